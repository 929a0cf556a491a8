/*
 * Looks up resource IDs by name and type in the app's own package at runtime, so callers can refer
 * to resources without generated R fields.
 */
package com.galrovel.ui;

import android.content.Context;

public class IdentifierGetter {

	/**
	 * Resources.getIdentifier returns 0 when no resource matches both the name and the type.
	 */
	public static int getIndentifier(Context context, String pName, String defType) {
		return context.getResources().getIdentifier(pName, defType, context.getPackageName());
	}


	public static int getLayoutIndentifier(Context context, String pName){
		return getIndentifier(context, pName, "layout");
	}

	public static int getIDIndentifier(Context context, String pName){
		return getIndentifier(context, pName, "id");
	}

	public static int getStyleIdentifier(Context context, String pName){
		return getIndentifier(context, pName, "style");
	}

	public static int getDrawableIdentifier(Context context, String pName){
		return getIndentifier(context, pName, "drawable");
	}
}
