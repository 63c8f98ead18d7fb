/*
 * Binds the ykfsdk_kf_item_chataddress layout by inflating it, finding its image and text views by
 * id, and keeping them together with the root LinearLayout. Both inflate overloads end in bind,
 * which checks that each required view exists and builds the instance. The constructor is private,
 * so these static methods are the only way to get a binding.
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

public final class YkfsdkKfItemChataddressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView itemAddressImg;

  @NonNull
  public final TextView itemAddressTv;

  private YkfsdkKfItemChataddressBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView itemAddressImg, @NonNull TextView itemAddressTv) {
    this.rootView = rootView;
    this.itemAddressImg = itemAddressImg;
    this.itemAddressTv = itemAddressTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkfsdkKfItemChataddressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkfsdkKfItemChataddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated without attaching, so the parent only supplies layout parameters, and
    // attaching is done separately below. Because of that, parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.ykfsdk_kf_item_chataddress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkfsdkKfItemChataddressBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup, so after a break it holds the first id not found. The
    // image is looked up first.
    int id;
    missingId: {
      id = R.id.item_address_img;
      ImageView itemAddressImg = rootView.findViewById(id);
      if (itemAddressImg == null) {
        break missingId;
      }

      id = R.id.item_address_tv;
      TextView itemAddressTv = rootView.findViewById(id);
      if (itemAddressTv == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout. Any other root type fails here
      // with a ClassCastException instead of the missing-view message.
      return new YkfsdkKfItemChataddressBinding((LinearLayout) rootView, itemAddressImg,
          itemAddressTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
