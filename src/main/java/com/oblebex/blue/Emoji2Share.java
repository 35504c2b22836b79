/*
 * Draws one emoji asset into a square PNG of the chosen edge over a solid black or white fill and
 * writes it to an emojis folder in the external cache. Its file Uri then goes either to a share
 * chooser or back to the calling activity as its result. share and returnImage both go through
 * writePng, which turns any IO failure into a toast and a null, so neither caller acts.
 * getTmpFolder is also used by the housekeeper that later deletes these PNGs.
 */
package com.oblebex.blue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** An emoji as a PNG at a size's edge on a black or white background, to share or to return. */
public class Emoji2Share {

	/** Saved by ordinal: keep the order. */
	public enum Size {
		Small, Medium, Large;

		/** Edge of the square PNG in pixels: 64, 128, 256. */
		final int edge = 64 << ordinal();
	}

	private static final String TMP_FOLDER = "emojis";

	private final Context mContext;
	private final String mAssetSubFolder;
	private final String mFileName;
	private final Size mSize;
	private final boolean mDarkBg;

	public Emoji2Share(Context context, String assetSubFolder, String fileName, Size size, boolean darkBg) {
		mContext = context;
		mAssetSubFolder = assetSubFolder;
		mFileName = fileName;
		mSize = size;
		mDarkBg = darkBg;
	}

	/** The temp folder under the external cache dir, made when missing. */
	static File getTmpFolder(Context context) throws IOException {
		File cacheDir = context.getExternalCacheDir();
		if (cacheDir == null) {
			throw new IOException("No external cache dir");
		}
		File folder = new File(cacheDir, TMP_FOLDER);
		// mkdirs runs only when no directory is there; if a plain file holds the name, mkdirs
		// fails and the call throws.
		if (!folder.isDirectory() && !folder.mkdirs()) {
			throw new IOException("Cannot make " + folder);
		}
		return folder;
	}

	public void share() {
		Uri uri = writePng();
		if (uri != null) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/png");
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			mContext.startActivity(Intent.createChooser(intent, "Share Emoji:"));
		}
	}

	public void returnImage(Activity activity) {
		Uri uri = writePng();
		if (uri != null) {
			activity.setResult(Activity.RESULT_OK, new Intent().setData(uri));
			activity.finish();
		}
	}

	/** The PNG's Uri, or null after the error toast. */
	private Uri writePng() {
		try {
			Bitmap emoji;
			// The asset path is the subfolder and file name joined by a slash, the same names
			// EmojiSetFragment listed.
			try (InputStream in = mContext.getAssets().open(mAssetSubFolder + "/" + mFileName)) {
				emoji = BitmapFactory.decodeStream(in);
			}
			Bitmap png = Bitmap.createBitmap(mSize.edge, mSize.edge, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(png);
			// The fill goes down first so transparent parts of the emoji show black or white
			// instead of staying transparent.
			canvas.drawColor(mDarkBg ? Color.BLACK : Color.WHITE);
			// The emoji is stretched to the full edge with no regard to its aspect ratio; at
			// Medium, a 100 by 80 asset becomes 128 by 128.
			canvas.drawBitmap(Bitmap.createScaledBitmap(emoji, mSize.edge, mSize.edge, true), 0, 0, null);
			// Prefixing the folder keeps same-named files from two sets apart, while sharing the
			// same emoji again overwrites the earlier PNG.
			File file = new File(getTmpFolder(mContext), mAssetSubFolder + "_" + mFileName);
			try (FileOutputStream out = new FileOutputStream(file)) {
				png.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			return Uri.fromFile(file);
		} catch (IOException e) {
			// The toast text is the error string followed directly by the exception message.
			Toast.makeText(mContext, mContext.getString(R.string.error_has_occured) + e.getMessage(), Toast.LENGTH_SHORT).show();
			return null;
		}
	}
}
