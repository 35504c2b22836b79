/*
 * Makes one EmojiSetFragment per folder, in the given order, and records each page the pager
 * instantiates so that notifyStyleChanged can repaint them all. mDarkBg only reaches pages that
 * getItem creates afterwards.
 */
package com.oblebex.blue;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

/** One EmojiSetFragment page per asset folder. */
public class EmojiSetsAdapter extends FragmentPagerAdapter {

	private final String[] mFolders;
	private final SparseArray<EmojiSetFragment> mPages = new SparseArray<>();
	private boolean mDarkBg;

	public EmojiSetsAdapter(Context context, FragmentManager fm, String[] folders, boolean darkBg) {
		super(fm);
		mFolders = folders;
		mDarkBg = darkBg;
	}

	@Override
	public Fragment getItem(int position) {
		return EmojiSetFragment.newInstance(mFolders[position], mDarkBg);
	}

	@Override
	public int getCount() {
		return mFolders.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		EmojiSetFragment page = (EmojiSetFragment) super.instantiateItem(container, position);
		// instantiateItem also returns fragments that the FragmentManager restored without
		// getItem, so recording them here catches those too. Entries are never removed.
		mPages.put(position, page);
		return page;
	}

	/** Takes the new background flag for later pages and repaints the made ones. */
	public void notifyStyleChanged(boolean darkBg) {
		mDarkBg = darkBg;
		for (int i = 0; i < mPages.size(); i++) {
			mPages.valueAt(i).setDarkBackground(darkBg);
		}
	}
}
