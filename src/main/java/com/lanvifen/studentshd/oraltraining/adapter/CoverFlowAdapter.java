/*
 * Base adapter for FancyCoverFlow that wraps whatever view a subclass builds in a
 * FancyCoverFlowItemWrapper carrying the carousel's reflection settings. getView is final, so a
 * subclass supplies only getCoverFlowItem2, which receives the previously wrapped content view for
 * reuse.
 */
package com.lanvifen.studentshd.oraltraining.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lanvifen.studentshd.global.customview.FancyCoverFlow;
import com.lanvifen.studentshd.global.customview.FancyCoverFlowItemWrapper;

import java.util.Objects;

/**
 * @Description CoverFlow的基本适配器类
 */
public abstract class CoverFlowAdapter extends BaseAdapter {

	public final View getView(final int position, View convertView, final ViewGroup parent) {
		// Because of this cast, the adapter works only with a FancyCoverFlow parent. Any other
		// ViewGroup throws ClassCastException.
		FancyCoverFlow fancyCoverFlow = (FancyCoverFlow) parent;

		View rootView;
		View contentView;

		if(convertView == null) {
			rootView = new FancyCoverFlowItemWrapper(parent.getContext());
			contentView = null;
		} else {
			rootView = (FancyCoverFlowItemWrapper) convertView;
			// On reuse, the old content is taken out as the reusable view and the wrapper is
			// emptied, so the wrapper never holds more than the one child added below.
			contentView = ((FancyCoverFlowItemWrapper) rootView).getChildAt(0);
			((FancyCoverFlowItemWrapper) rootView).removeAllViews();
		}

		View newContentView = getCoverFlowItem2(position, contentView, parent);

		Objects.requireNonNull(newContentView,
				"getCoverFlowItem() was expected to return a view, but null was returned.");

		// Reflection state is copied on every bind, so changes made on the carousel reach recycled
		// wrappers. Gap and ratio are copied only while reflection is on.
		boolean isReflectionEnabled = fancyCoverFlow.isReflectionEnabled();

		((FancyCoverFlowItemWrapper) rootView).setReflectionEnabled(isReflectionEnabled);
		if(isReflectionEnabled) {
			((FancyCoverFlowItemWrapper) rootView).setReflectionGap(fancyCoverFlow.getReflectionGap());
			((FancyCoverFlowItemWrapper) rootView).setReflectionRatio(fancyCoverFlow.getReflectionRatio());
		}

		((FancyCoverFlowItemWrapper) rootView).addView(newContentView);
		((FancyCoverFlowItemWrapper) rootView).setLayoutParams(newContentView.getLayoutParams());

		// The wrapper has taken the content's layout params. That is how a size set by the
		// subclass, such as ChapterAdapter.setItemSize, becomes the item size in the carousel.
		return rootView;
	}

	public abstract View getCoverFlowItem2(int position, View reusableView, ViewGroup parent);

}
