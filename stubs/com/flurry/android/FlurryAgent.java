/* Stand-in for the Flurry analytics SDK (its served releases lack these calls): it only logs. */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {

	private static final String TAG = "FlurryAgent";

	/**
	 * The apiKey is ignored here, while the real agent uses it to identify the app's analytics
	 * project.
	 */
	public static void onStartSession(Context context, String apiKey) {
		Log.i(TAG, "session start");
	}

	public static void onEndSession(Context context) {
		Log.i(TAG, "session end");
	}

	public static void onEvent(String eventId, Map<String, String> parameters) {
		Log.i(TAG, "event: " + eventId + (parameters == null ? "" : " " + parameters));
	}
}
