/*
 * Binds the ykfsdk_kf_menu_list_item layout, holding its RelativeLayout root with a selection
 * ImageView and a TextView found beneath it. Both inflate overloads end in bind, which resolves
 * the two views in order and throws for the first one not found, so a binding never holds a null
 * view.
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

public final class YkfsdkKfMenuListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivMenuSelect;

  @NonNull
  public final TextView tvMenuItem;

  private YkfsdkKfMenuListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivMenuSelect, @NonNull TextView tvMenuItem) {
    this.rootView = rootView;
    this.ivMenuSelect = ivMenuSelect;
    this.tvMenuItem = tvMenuItem;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkfsdkKfMenuListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root has no parent layout parameters and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkfsdkKfMenuListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is never attached during inflation; it is attached afterwards only if requested,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.ykfsdk_kf_menu_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkfsdkKfMenuListItemBinding bind(@NonNull View rootView) {
    // Set before each lookup, so the value left after a break identifies the view not found.
    // iv_menu_select is checked before tv_menu_item.
    int id;
    missingId: {
      id = R.id.iv_menu_select;
      ImageView ivMenuSelect = rootView.findViewById(id);
      if (ivMenuSelect == null) {
        break missingId;
      }

      id = R.id.tv_menu_item;
      TextView tvMenuItem = rootView.findViewById(id);
      if (tvMenuItem == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for this cast, or it throws a ClassCastException.
      return new YkfsdkKfMenuListItemBinding((RelativeLayout) rootView, ivMenuSelect, tvMenuItem);
    }
    // If iv_menu_select is absent, the second lookup is skipped and the message carries the
    // resource name of iv_menu_select.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
