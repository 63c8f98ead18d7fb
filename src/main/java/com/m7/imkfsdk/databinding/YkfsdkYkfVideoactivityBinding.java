/*
 * Holds typed references into the ykfsdk_ykf_videoactivity layout: a RelativeLayout root with an
 * ImageView, a nested RelativeLayout and a VideoView. inflate creates the tree and forwards it to
 * bind. bind resolves the three children in a fixed order and constructs the holder only when all
 * are present, so every public field is non-null once an instance exists.
 */
package com.m7.imkfsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.m7.imkfsdk.R;

public final class YkfsdkYkfVideoactivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivClosevideo;

  @NonNull
  public final RelativeLayout rlVideoProgress;

  @NonNull
  public final VideoView ykfVideoview;

  private YkfsdkYkfVideoactivityBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivClosevideo, @NonNull RelativeLayout rlVideoProgress,
      @NonNull VideoView ykfVideoview) {
    this.rootView = rootView;
    this.ivClosevideo = ivClosevideo;
    this.rlVideoProgress = rlVideoProgress;
    this.ykfVideoview = ykfVideoview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkfsdkYkfVideoactivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkfsdkYkfVideoactivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent, if any, is used only for layout params at this point. The root joins it below only
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.ykfsdk_ykf_videoactivity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkfsdkYkfVideoactivityBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first one missing is reported by its resource name.
    int id;
    // A labeled block stands in for nested ifs. Each miss breaks out with id left at the failed
    // lookup, skipping the later ones.
    missingId: {
      id = R.id.iv_closevideo;
      ImageView ivClosevideo = rootView.findViewById(id);
      if (ivClosevideo == null) {
        break missingId;
      }

      id = R.id.rl_video_progress;
      RelativeLayout rlVideoProgress = rootView.findViewById(id);
      if (rlVideoProgress == null) {
        break missingId;
      }

      // Example: with iv_closevideo and rl_video_progress present but ykf_videoview absent, id is
      // R.id.ykf_videoview at the break and the exception names it.
      id = R.id.ykf_videoview;
      VideoView ykfVideoview = rootView.findViewById(id);
      if (ykfVideoview == null) {
        break missingId;
      }

      return new YkfsdkYkfVideoactivityBinding((RelativeLayout) rootView, ivClosevideo,
          rlVideoProgress, ykfVideoview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
