/*
 * Wraps the RelativeLayout inflated from ykfsdk_layout_video_small_empty and holds a direct
 * reference to its ImageView video_big. Both inflate overloads end in bind, and bind can also be
 * called on a view that was inflated elsewhere. On every path bind either finds the child and
 * builds the holder, or throws with the name of the ID it could not find.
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

public final class YkfsdkLayoutVideoSmallEmptyBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView videoBig;

  private YkfsdkLayoutVideoSmallEmptyBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView videoBig) {
    this.rootView = rootView;
    this.videoBig = videoBig;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkfsdkLayoutVideoSmallEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkfsdkLayoutVideoSmallEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false, so the inflater can take layout params from
    // the parent without adding the view to it; attaching happens separately below. If
    // attachToParent is true and parent is null, the addView call throws.
    View root = inflater.inflate(R.layout.ykfsdk_layout_video_small_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkfsdkLayoutVideoSmallEmptyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.video_big;
      ImageView videoBig = (ImageView) rootView.findViewById(id);
      if (videoBig == null) {
        break missingId;
      }

      // The root is cast without a check, so a view whose root is not a RelativeLayout fails here
      // with ClassCastException rather than with the missing-ID error.
      return new YkfsdkLayoutVideoSmallEmptyBinding((RelativeLayout) rootView, videoBig);
    }
    // The id variable still holds the lookup that failed, so the message gives that resource's
    // full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
