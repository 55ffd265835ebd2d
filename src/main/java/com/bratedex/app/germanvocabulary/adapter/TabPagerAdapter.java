/*
 * Pager adapter for three fixed tabs (phrase, review, practice), each fragment taken from its own
 * getInstance. It keeps a static map from position to fragment for the pages currently created.
 * Titles come from the list passed in.
 */
package com.bratedex.app.germanvocabulary.adapter;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.bratedex.app.germanvocabulary.fragment.PhraseFragment;
import com.bratedex.app.germanvocabulary.fragment.PracticeFragment;
import com.bratedex.app.germanvocabulary.fragment.ReviewFragment;

import java.util.ArrayList;

public class TabPagerAdapter extends FragmentStatePagerAdapter {

	/**
	 * Static and replaced by each constructor, so it holds the pages of the adapter built most
	 * recently.
	 */
	static SparseArray<Fragment> fragments;
	ArrayList<String> tags, titles;
	
	public TabPagerAdapter(FragmentManager fm, ArrayList<String> titles, ArrayList<String> tags) {
		super(fm);
		this.tags = tags;
		this.titles = titles;
		fragments = new SparseArray<Fragment>();
	}

	@Override
	public Parcelable saveState() {
		// Returning null means the pager saves no fragment state.
		return null;
	}
	
	@Override
	public Fragment getItem(int position) {
		switch (position) {
        case 0:
            return PhraseFragment.getInstance();
        case 1:
            return ReviewFragment.getInstance();
        case 2:
            return PracticeFragment.getInstance();
        }
		// Positions outside 0 to 2 give null, and getCount keeps the pager within that range.
		return null;
	}

	@Override
    public Object instantiateItem(ViewGroup container, int position) {
		Fragment f = (Fragment) super.instantiateItem(container, position);
		// Recorded after the superclass creates or reuses the fragment.
		fragments.put(position, f);
		return f;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		try {
			fragments.remove(position);
			super.destroyItem(container, position, object);
		} catch(IllegalStateException e) {}	}
	
	@Override
	public int getCount() {
		return 3;
	}
	 
	@Override
	public CharSequence getPageTitle(int position) {
		// Positions past the end of the titles list get no title.
		if(position<titles.size()) 
			return titles.get(position);
		else
			return null;
	}
}
