/*
 * Binds the layout ykfsdk_layout_video_big_empty: a RelativeLayout root with a tip text and an
 * ImageView. inflate creates the view and bind looks up both children by id. If either is missing,
 * bind throws a NullPointerException carrying that id's resource name, so a binding only exists
 * when both views are present.
 */
package com.m7.imkfsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.m7.imkfsdk.R;

public final class YkfsdkLayoutVideoBigEmptyBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView tvBigTip;

  @NonNull
  public final ImageView videoBig;

  private YkfsdkLayoutVideoBigEmptyBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView tvBigTip, @NonNull ImageView videoBig) {
    this.rootView = rootView;
    this.tvBigTip = tvBigTip;
    this.videoBig = videoBig;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkfsdkLayoutVideoBigEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkfsdkLayoutVideoBigEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return this layout's root, with the parent used only for
    // layout params.
    View root = inflater.inflate(R.layout.ykfsdk_layout_video_big_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkfsdkLayoutVideoBigEmptyBinding bind(@NonNull View rootView) {
    int id;
    // The text is looked up before the image, so when both are missing the exception names
    // tv_big_tip.
    missingId: {
      id = R.id.tv_big_tip;
      TextView tvBigTip = rootView.findViewById(id);
      if (tvBigTip == null) {
        break missingId;
      }

      id = R.id.video_big;
      ImageView videoBig = rootView.findViewById(id);
      if (videoBig == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root, or it throws ClassCastException.
      return new YkfsdkLayoutVideoBigEmptyBinding((RelativeLayout) rootView, tvBigTip, videoBig);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
