/*
 * Binds the common bottom-sheet layout, with a close icon, left and right text buttons and a
 * title, to typed fields. Callers either inflate the layout through one of the inflate overloads
 * or pass an existing root to bind. bind resolves the four children in a fixed order and stops at
 * the first one it cannot find, so any instance that is created holds four non-null views.
 */
package com.m7.imkfsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.m7.imkfsdk.R;

/**
 * 常用的底部弹窗
 */
public final class YkfsdkLayoutCommonBottomsheetBinding
    implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBottomClose;

  @NonNull
  public final TextView tvCommonLeft;

  @NonNull
  public final TextView tvCommonRight;

  @NonNull
  public final TextView tvCommonTitle;

  private YkfsdkLayoutCommonBottomsheetBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivBottomClose, @NonNull TextView tvCommonLeft,
      @NonNull TextView tvCommonRight, @NonNull TextView tvCommonTitle) {
    this.rootView = rootView;
    this.ivBottomClose = ivBottomClose;
    this.tvCommonLeft = tvCommonLeft;
    this.tvCommonRight = tvCommonRight;
    this.tvCommonTitle = tvCommonTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkfsdkLayoutCommonBottomsheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkfsdkLayoutCommonBottomsheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while not attaching lets the root take its layout params from the parent,
    // and keeps inflate's return value as the root that bind needs.
    View root = inflater.inflate(R.layout.ykfsdk_layout_common_bottomsheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkfsdkLayoutCommonBottomsheetBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order close icon, left, right, title. Each break leaves id at the failing
    // lookup, so if both tv_common_left and tv_common_title are missing, only tv_common_left is
    // named in the exception.
    missingId: {
      id = R.id.iv_bottom_close;
      ImageView ivBottomClose = rootView.findViewById(id);
      if (ivBottomClose == null) {
        break missingId;
      }

      id = R.id.tv_common_left;
      TextView tvCommonLeft = rootView.findViewById(id);
      if (tvCommonLeft == null) {
        break missingId;
      }

      id = R.id.tv_common_right;
      TextView tvCommonRight = rootView.findViewById(id);
      if (tvCommonRight == null) {
        break missingId;
      }

      id = R.id.tv_common_title;
      TextView tvCommonTitle = rootView.findViewById(id);
      if (tvCommonTitle == null) {
        break missingId;
      }

      // Only reached when all four lookups succeeded. The root has to be a LinearLayout, or the
      // cast throws ClassCastException.
      return new YkfsdkLayoutCommonBottomsheetBinding((LinearLayout) rootView, ivBottomClose,
          tvCommonLeft, tvCommonRight, tvCommonTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
