/*
 * Binds the layout ykfsdk_layout_item: a RelativeLayout root holding a choose icon and one text
 * view. inflate produces the view tree and bind resolves both children by id, throwing a
 * NullPointerException that names the first missing id. The private constructor means an instance
 * only comes from bind, after both lookups have succeeded.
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

public final class YkfsdkLayoutItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivChooseFlow;

  @NonNull
  public final TextView tvFlowItem;

  private YkfsdkLayoutItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivChooseFlow,
      @NonNull TextView tvFlowItem) {
    this.rootView = rootView;
    this.ivChooseFlow = ivChooseFlow;
    this.tvFlowItem = tvFlowItem;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkfsdkLayoutItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkfsdkLayoutItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params while attachToRoot stays false, so the returned view is
    // this item's root and can be passed to bind.
    View root = inflater.inflate(R.layout.ykfsdk_layout_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkfsdkLayoutItemBinding bind(@NonNull View rootView) {
    int id;
    // The icon is looked up before the text, so when both are missing the exception names
    // iv_choose_flow.
    missingId: {
      id = R.id.iv_choose_flow;
      ImageView ivChooseFlow = rootView.findViewById(id);
      if (ivChooseFlow == null) {
        break missingId;
      }

      id = R.id.tv_flowItem;
      TextView tvFlowItem = rootView.findViewById(id);
      if (tvFlowItem == null) {
        break missingId;
      }

      // The cast requires the root to be a RelativeLayout, or it throws ClassCastException.
      return new YkfsdkLayoutItemBinding((RelativeLayout) rootView, ivChooseFlow, tvFlowItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
