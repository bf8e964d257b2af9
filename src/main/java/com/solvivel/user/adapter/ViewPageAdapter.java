/*
 * Pages through a fixed list of ready-made views. Each view is added to the container when its
 * page is created and removed when the page is destroyed, and page titles come from a parallel
 * list that must have at least as many entries.
 */
package com.solvivel.user.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewPageAdapter extends PagerAdapter {
	private List<View> images;
	private List<String> titles;

	public ViewPageAdapter(List<String> titles, List<View> images) {
		this.titles = titles;
		this.images = images;
	}

	public int getCount() {
		return images.size();
	}

	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(images.get(position));
		return images.get(position);
	}

	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(images.get(position));
	}

	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}

	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key, so an identity comparison is
		// enough.
		return view == object;
	}

}
