/*
 * The length and order of this array fix the number and order of the pager pages.
 */
package com.oblebex.blue;

public class Config {

	/** Asset subfolders, one per emoji set and pager page, in page order. */
	public static final String[] EMOJI_ASSET_FOLDERS = { "smileys", "more_smileys" };
}
