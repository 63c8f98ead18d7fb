/*
 * Binds the ykfsdk_kf_item_view_chatselect layout. It inflates the layout and resolves a
 * RelativeLayout and two TextViews beneath the LinearLayout root, so callers can reach them
 * without repeated findViewById calls. Each path into the class ends in bind, which looks up the
 * three views in field order and either builds the binding or throws for the first view it cannot
 * find.
 */
package com.m7.imkfsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.m7.imkfsdk.R;

public final class YkfsdkKfItemViewChatselectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout itemViewAddressLin;

  @NonNull
  public final TextView itemViewAddressName;

  @NonNull
  public final TextView itemViewAddressSelect;

  private YkfsdkKfItemViewChatselectBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout itemViewAddressLin, @NonNull TextView itemViewAddressName,
      @NonNull TextView itemViewAddressSelect) {
    this.rootView = rootView;
    this.itemViewAddressLin = itemViewAddressLin;
    this.itemViewAddressName = itemViewAddressName;
    this.itemViewAddressSelect = itemViewAddressSelect;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkfsdkKfItemViewChatselectBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand that inflates with no parent and no attachment, so the root gets no layout
    // parameters from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkfsdkKfItemViewChatselectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always false here so it can be done by addView below. When attachToParent is
    // true, parent must not be null.
    View root = inflater.inflate(R.layout.ykfsdk_kf_item_view_chatselect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkfsdkKfItemViewChatselectBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup, so the failure path can report which view was absent.
    int id;
    missingId: {
      id = R.id.item_view_address_lin;
      // findViewById returns a generic type, so a view declared in the layout with a different
      // class fails on this assignment with a ClassCastException.
      RelativeLayout itemViewAddressLin = rootView.findViewById(id);
      if (itemViewAddressLin == null) {
        break missingId;
      }

      id = R.id.item_view_address_name;
      TextView itemViewAddressName = rootView.findViewById(id);
      if (itemViewAddressName == null) {
        break missingId;
      }

      id = R.id.item_view_address_select;
      TextView itemViewAddressSelect = rootView.findViewById(id);
      if (itemViewAddressSelect == null) {
        break missingId;
      }

      return new YkfsdkKfItemViewChatselectBinding((LinearLayout) rootView, itemViewAddressLin,
          itemViewAddressName, itemViewAddressSelect);
    }
    // Turns the remembered id into its resource name for the message. For example, if
    // item_view_address_name is absent, the first lookup succeeds, the second breaks out, and the
    // exception names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
