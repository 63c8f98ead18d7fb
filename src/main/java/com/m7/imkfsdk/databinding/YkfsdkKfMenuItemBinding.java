/*
 * Binds the ykfsdk_kf_menu_item layout, which has a RelativeLayout root, an arrow ImageView and a
 * title TextView. rlMenuHead is not looked up; bind takes it to be the root itself. The static
 * inflate overloads and bind are the only way to build an instance, and bind throws a
 * NullPointerException naming the first required id it cannot find.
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

public final class YkfsdkKfMenuItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivMenuArrow;

  /**
   * The same object as rootView, assigned from the root in bind.
   */
  @NonNull
  public final RelativeLayout rlMenuHead;

  @NonNull
  public final TextView tvMenuTitle;

  private YkfsdkKfMenuItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivMenuArrow, @NonNull RelativeLayout rlMenuHead,
      @NonNull TextView tvMenuTitle) {
    this.rootView = rootView;
    this.ivMenuArrow = ivMenuArrow;
    this.rlMenuHead = rlMenuHead;
    this.tvMenuTitle = tvMenuTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkfsdkKfMenuItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkfsdkKfMenuItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added below only when requested. A null parent with attachToParent
    // true is not allowed.
    View root = inflater.inflate(R.layout.ykfsdk_kf_menu_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkfsdkKfMenuItemBinding bind(@NonNull View rootView) {
    // Records the id being looked up, so the exception names the first absent view: iv_menu_arrow,
    // then tv_menu_title.
    int id;
    missingId: {
      id = R.id.iv_menu_arrow;
      ImageView ivMenuArrow = rootView.findViewById(id);
      if (ivMenuArrow == null) {
        break missingId;
      }

      // The root is cast here, before tv_menu_title is looked up. A root that is not a
      // RelativeLayout therefore throws a ClassCastException even when the title view is also
      // absent.
      RelativeLayout rlMenuHead = (RelativeLayout) rootView;

      id = R.id.tv_menu_title;
      TextView tvMenuTitle = rootView.findViewById(id);
      if (tvMenuTitle == null) {
        break missingId;
      }

      return new YkfsdkKfMenuItemBinding((RelativeLayout) rootView, ivMenuArrow, rlMenuHead,
          tvMenuTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
