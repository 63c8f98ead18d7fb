/*
 * Binds the refresh footer layout, which has an end-of-list container, a ProgressBar and a loading
 * text, under a LinearLayout root. inflate creates the footer and bind resolves its three children
 * by id in a fixed order. If any child is absent, bind throws a NullPointerException naming the
 * first missing id, so a constructed binding never has null fields.
 */
package com.m7.imkfsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.m7.imkfsdk.R;

/**
 * 刷新的布局
 */
public final class YkfsdkLayoutRefreshFooterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llEnd;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final TextView tvLoading;

  private YkfsdkLayoutRefreshFooterBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llEnd, @NonNull ProgressBar pbLoading, @NonNull TextView tvLoading) {
    this.rootView = rootView;
    this.llEnd = llEnd;
    this.pbLoading = pbLoading;
    this.tvLoading = tvLoading;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkfsdkLayoutRefreshFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkfsdkLayoutRefreshFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching during inflate keeps the returned view as the footer root. The later addView
    // is what places it in the parent when attachToParent is true.
    View root = inflater.inflate(R.layout.ykfsdk_layout_refresh_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkfsdkLayoutRefreshFooterBinding bind(@NonNull View rootView) {
    int id;
    // The checks run in the order ll_end, pb_loading, tv_loading. For example, a layout without
    // pb_loading fails on the second check and the message names pb_loading.
    missingId: {
      id = R.id.ll_end;
      LinearLayout llEnd = rootView.findViewById(id);
      if (llEnd == null) {
        break missingId;
      }

      id = R.id.pb_loading;
      ProgressBar pbLoading = rootView.findViewById(id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.tv_loading;
      TextView tvLoading = rootView.findViewById(id);
      if (tvLoading == null) {
        break missingId;
      }

      // The cast requires the footer root to be a LinearLayout, or it throws ClassCastException.
      return new YkfsdkLayoutRefreshFooterBinding((LinearLayout) rootView, llEnd, pbLoading,
          tvLoading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
