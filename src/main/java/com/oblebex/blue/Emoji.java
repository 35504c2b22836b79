/*
 * An immutable pair of asset subfolder and file name for one tapped emoji, built by
 * EmojiSetFragment from the grid item and its folder.
 */
package com.oblebex.blue;

/** One emoji: an image file in an asset subfolder. */
public class Emoji {

	private final String mAssetSubFolder;
	private final String mFileName;

	public Emoji(String assetSubFolder, String fileName) {
		mAssetSubFolder = assetSubFolder;
		mFileName = fileName;
	}

	public String getAssetSubFolder() {
		return mAssetSubFolder;
	}

	public String getFileName() {
		return mFileName;
	}
}
