/*
 * Runs off the main thread to delete PNGs from the share temp folder, then stores the time of the
 * sweep in the app preferences. The constructor throws when the folder cannot be had, and
 * isTimeToDeleteOldFiles lets a caller skip a run that is not yet due.
 */
package com.oblebex.blue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.format.DateUtils;

import java.io.File;
import java.io.IOException;

/** Deletes the PNGs left in the temp folder by earlier shares, at most once a day. */
public class EmojiTmpFolderHousekeeper extends AsyncTask<Void, Void, Void> {

	private static final long DELETE_INTERVAL = DateUtils.DAY_IN_MILLIS;

	private final File mFolder;
	private final SharedPreferences mSharedPrefs;

	public EmojiTmpFolderHousekeeper(Context context) throws IOException {
		mFolder = Emoji2Share.getTmpFolder(context);
		mSharedPrefs = context.getSharedPreferences(Preferences.PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	/** True on a first run, and when a day has passed since the last cleanup. */
	public boolean isTimeToDeleteOldFiles() {
		// With no stored time, the default 0 makes the difference the whole epoch, so the first
		// check always passes.
		return System.currentTimeMillis() - mSharedPrefs.getLong(Preferences.KEY_OLD_FILES_DELETE_TIME, 0) >= DELETE_INTERVAL;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Only names ending in .png are removed, other entries stay, and a failed delete is
		// ignored.
		for (File file : mFolder.listFiles()) {
			if (file.getName().endsWith(".png")) {
				file.delete();
			}
		}
		// The time is stored even when some deletions failed, which puts the next attempt off by a
		// day.
		mSharedPrefs.edit().putLong(Preferences.KEY_OLD_FILES_DELETE_TIME, System.currentTimeMillis()).commit();
		return null;
	}
}
