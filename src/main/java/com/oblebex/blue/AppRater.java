/*
 * Each call to app_launched counts one launch in a private preferences file and, once both the
 * launch limit and the day limit since the first launch are met, shows a three-button dialog.
 * Rating opens the store page and, like declining, sets a flag that makes every later call return
 * at once. Remind me later stores nothing, so the dialog comes back on the next launch.
 */
package com.oblebex.blue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.format.DateUtils;

/** Asks for a rating once the app has been launched often enough over enough days. */
public class AppRater {

	private static final int LAUNCHES_UNTIL_PROMPT = 7;
	private static final int DAYS_UNTIL_PROMPT = 3;

	private static final String PREFERENCES_NAME = "apprater";
	private static final String KEY_DONT_SHOW_AGAIN = "dont_show_again";
	private static final String KEY_LAUNCH_COUNT = "launch_count";
	private static final String KEY_FIRST_LAUNCH = "first_launch";

	public static void app_launched(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		if (prefs.getBoolean(KEY_DONT_SHOW_AGAIN, false)) {
			return;
		}
		long launchCount = prefs.getLong(KEY_LAUNCH_COUNT, 0) + 1;
		// The first call stores the current time as the first launch, and later calls read that
		// value back, so the day window counts from the earliest launch.
		long firstLaunch = prefs.getLong(KEY_FIRST_LAUNCH, System.currentTimeMillis());
		prefs.edit().putLong(KEY_LAUNCH_COUNT, launchCount).putLong(KEY_FIRST_LAUNCH, firstLaunch).commit();
		// Both limits must hold. For example, the seventh launch on day two shows nothing, while
		// the eighth launch after day three shows the dialog, and so does every later launch until
		// a button other than Remind me later is pressed.
		if (launchCount >= LAUNCHES_UNTIL_PROMPT
				&& System.currentTimeMillis() >= firstLaunch + DAYS_UNTIL_PROMPT * DateUtils.DAY_IN_MILLIS) {
			showRateDialog(context, prefs);
		}
	}

	private static void showRateDialog(final Context context, final SharedPreferences prefs) {
		new AlertDialog.Builder(context)
				.setTitle("Rate " + MainActivity.APP_TITLE)
				.setMessage("If you enjoy " + MainActivity.APP_TITLE + ", please rate it. Thanks!")
				.setPositiveButton("Rate " + MainActivity.APP_TITLE, (dialog, which) -> {
					prefs.edit().putBoolean(KEY_DONT_SHOW_AGAIN, true).commit();
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + MainActivity.APP_NAME)));
				})
				.setNeutralButton("Remind me later", null)
				.setNegativeButton("No, thanks", (dialog, which) -> prefs.edit().putBoolean(KEY_DONT_SHOW_AGAIN, true).commit())
				.show();
	}
}
