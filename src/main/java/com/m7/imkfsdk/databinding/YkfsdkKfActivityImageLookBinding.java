/*
 * Binds the image viewer layout. inflate builds it from R.layout.ykfsdk_kf_activity_image_look and
 * delegates to bind, which finds the single TouchImageView child and throws if it is absent.
 * Unlike the child view, the layout field is not looked up by id: it is the root itself.
 */
package com.m7.imkfsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.m7.imkfsdk.R;
import com.m7.imkfsdk.view.TouchImageView;

public final class YkfsdkKfActivityImageLookBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final TouchImageView matrixImageView;

  private YkfsdkKfActivityImageLookBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout layout, @NonNull TouchImageView matrixImageView) {
    this.rootView = rootView;
    this.layout = layout;
    this.matrixImageView = matrixImageView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkfsdkKfActivityImageLookBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is supplied, so the root is inflated without parent layout params and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkfsdkKfActivityImageLookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ykfsdk_kf_activity_image_look, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkfsdkKfActivityImageLookBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so the error names the missing one.
    int id;
    missingId: {
      // layout is just the root view cast, so layout and getRoot() return the same object. A root
      // that is not a RelativeLayout throws ClassCastException here, before any lookup runs.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.matrixImageView;
      TouchImageView matrixImageView = rootView.findViewById(id);
      if (matrixImageView == null) {
        break missingId;
      }

      return new YkfsdkKfActivityImageLookBinding((RelativeLayout) rootView, layout,
          matrixImageView);
    }
    // matrixImageView is the only required id. When it is missing, the message ends with its full
    // resource name in the package:id/matrixImageView form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
