/*
 * Holds typed references into the ykfsdk_ykf_textrx_video layout: a RelativeLayout root and one
 * ImageView. Both inflate overloads end in bind, so a layout missing the ImageView fails the same
 * way whichever entry point is used.
 */
package com.m7.imkfsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.m7.imkfsdk.R;

public final class YkfsdkYkfTextrxVideoBinding implements ViewBinding {
  /**
   * Kept private and typed as RelativeLayout, so getRoot can return the narrower type rather than
   * plain View.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivTextrxVideo;

  private YkfsdkYkfTextrxVideoBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivTextrxVideo) {
    this.rootView = rootView;
    this.ivTextrxVideo = ivTextrxVideo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkfsdkYkfTextrxVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkfsdkYkfTextrxVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ykfsdk_ykf_textrx_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkfsdkYkfTextrxVideoBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first one missing is reported by its resource name.
    int id;
    missingId: {
      id = R.id.iv_textrx_video;
      ImageView ivTextrxVideo = rootView.findViewById(id);
      if (ivTextrxVideo == null) {
        break missingId;
      }

      // If the top-level element is not a RelativeLayout, the cast throws ClassCastException even
      // though the ImageView was found.
      return new YkfsdkYkfTextrxVideoBinding((RelativeLayout) rootView, ivTextrxVideo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // When the ImageView is absent, the message ends in "id/iv_textrx_video".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
