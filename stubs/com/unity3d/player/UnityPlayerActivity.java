package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity player: a plain activity in which the game runs. The game's scripts
 * create the SDK wrapper on it.
 */
public class UnityPlayerActivity extends Activity {
}
