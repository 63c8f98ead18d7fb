/*
 * Feeds a ViewPager a fixed list of prebuilt views. Each view serves as its own page key, added to
 * the container when shown and removed when dropped.
 */
package cn.xiaoneng.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * The pages (emotion or plus-function grids) of the chat input's panel.
 */
public class ViewPagerAdapter extends PagerAdapter {
	private final List<View> pageViews;

	public ViewPagerAdapter(List<View> pageViews) {
		this.pageViews = pageViews;
	}

	public int getCount() {
		return pageViews.size();
	}

	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * Adding a view that still has a parent throws, so destroyItem must remove it before the page
	 * is added again.
	 */
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(pageViews.get(position));
		return pageViews.get(position);
	}

	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
