// Stand-in for the Unity player: a plain activity in which the game runs. The game's scripts create
// the SDK wrapper on it.
package com.unity3d.player;

import android.app.Activity;

/**
 * Empty here, while Unity's own creates the player view and forwards lifecycle events to it.
 */
public class UnityPlayerActivity extends Activity {
}
