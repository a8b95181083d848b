package com.solvoRix;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pager adapter of the app's screens: pages are cached under the "android:switcher:<id>:<pos>"
 * tags, and are asked for again after notifyDataSetChanged.
 */
public abstract class MainFragmentAdapter extends FragmentPagerAdapter {

	/**
	 * Every page's view is rebuilt on notifyDataSetChanged, so a page never keeps stale content.
	 */
	public MainFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager drop and re-add every page; the fragments are re-attached
		// from their tags and build their views again.
		return POSITION_NONE;
	}
}
