package com.flurry.android;

import android.content.Context;

/**
 * Stand-in for the Flurry analytics SDK (an outside service): the two calls the app makes, doing
 * nothing.
 */
public class FlurryAgent {
	/**
	 * The real SDK starts an analytics session here; this body sends nothing.
	 */
	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onEndSession(Context context) {
	}
}
