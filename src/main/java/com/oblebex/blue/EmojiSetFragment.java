/*
 * Shows every file of one asset folder as a grid of images and reports a tapped one to the hosting
 * activity, which must implement OnEmojiSelectedListener or the tap throws ClassCastException. The
 * folder and the background flag live in the fragment arguments, so they survive recreation.
 * setDarkBackground writes the flag back there and repaints the grid once it exists.
 */
package com.oblebex.blue;

import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/** One pager page: the emojis of one asset folder in a grid. */
public class EmojiSetFragment extends Fragment {

	/** Told of each tapped emoji. */
	public interface OnEmojiSelectedListener {
		void onEmojiSelected(Emoji e);
	}

	private static final String ARG_FOLDER = "folder";
	private static final String ARG_DARK_BG = "dark_bg";

	private GridView mGrid;

	static EmojiSetFragment newInstance(String assetSubFolder, boolean darkBg) {
		Bundle args = new Bundle();
		args.putString(ARG_FOLDER, assetSubFolder);
		args.putBoolean(ARG_DARK_BG, darkBg);
		EmojiSetFragment fragment = new EmojiSetFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final String folder = getArguments().getString(ARG_FOLDER);
		final AssetManager assets = getActivity().getAssets();
		// Columns are 64 dp wide, which is 128 pixels at density 2, and AUTO_FIT puts in as many
		// as the width allows.
		final int edge = (int) (64 * getResources().getDisplayMetrics().density);
		mGrid = new GridView(getActivity());
		mGrid.setNumColumns(GridView.AUTO_FIT);
		mGrid.setColumnWidth(edge);
		try {
			final String[] names = assets.list(folder);
			// Each drawable is decoded on first display and cached by position for the life of
			// this view, so scrolling back does not reopen the asset.
			final Drawable[] icons = new Drawable[names.length];
			// Layout resource 0 is never inflated, because getView is overridden and builds its
			// ImageViews itself.
			mGrid.setAdapter(new ArrayAdapter<String>(getActivity(), 0, names) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					ImageView image = convertView != null ? (ImageView) convertView : new ImageView(getContext());
					if (icons[position] == null) {
						try (InputStream in = assets.open(folder + "/" + names[position])) {
							icons[position] = Drawable.createFromStream(in, null);
						} catch (IOException e) {
							// A missing or unreadable asset becomes an unchecked exception that
							// ends the app instead of leaving an empty cell.
							throw new IllegalStateException(e);
						}
					}
					image.setImageDrawable(icons[position]);
					return image;
				}
			});
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		mGrid.setOnItemClickListener((parent, view, position, id) -> ((OnEmojiSelectedListener) getActivity())
				.onEmojiSelected(new Emoji(folder, (String) parent.getItemAtPosition(position))));
		// This call comes after mGrid is set, so the stored flag is painted right away.
		setDarkBackground(getArguments().getBoolean(ARG_DARK_BG));
		return mGrid;
	}

	/** Repaints a shown page and keeps the flag for its next view. */
	void setDarkBackground(boolean darkBg) {
		getArguments().putBoolean(ARG_DARK_BG, darkBg);
		// mGrid is null until onCreateView runs, and until then only the argument changes.
		if (mGrid != null) {
			mGrid.setBackgroundColor(darkBg ? Color.BLACK : Color.WHITE);
		}
	}
}
