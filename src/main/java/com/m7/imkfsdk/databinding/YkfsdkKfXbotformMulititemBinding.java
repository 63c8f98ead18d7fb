/*
 * Wraps the multi-select option item layout, a RelativeLayout root holding a CheckBox and a nested
 * RelativeLayout, exposing both as final fields. inflate creates the item and routes it to bind,
 * which resolves mulit_checkbox then rl_checkbg and throws for the first it cannot find.
 */
package com.m7.imkfsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.m7.imkfsdk.R;

public final class YkfsdkKfXbotformMulititemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CheckBox mulitCheckbox;

  @NonNull
  public final RelativeLayout rlCheckbg;

  private YkfsdkKfXbotformMulititemBinding(@NonNull RelativeLayout rootView,
      @NonNull CheckBox mulitCheckbox, @NonNull RelativeLayout rlCheckbg) {
    this.rootView = rootView;
    this.mulitCheckbox = mulitCheckbox;
    this.rlCheckbg = rlCheckbg;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkfsdkKfXbotformMulititemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkfsdkKfXbotformMulititemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach=false keeps the returned view as the item's own root, which bind casts
    // to RelativeLayout.
    View root = inflater.inflate(R.layout.ykfsdk_kf_xbotform_mulititem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkfsdkKfXbotformMulititemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.mulit_checkbox;
      CheckBox mulitCheckbox = rootView.findViewById(id);
      if (mulitCheckbox == null) {
        break missingId;
      }

      id = R.id.rl_checkbg;
      // findViewById includes the view it is called on in its search, so rl_checkbg would match
      // the root itself if the root carried that id.
      RelativeLayout rlCheckbg = rootView.findViewById(id);
      if (rlCheckbg == null) {
        break missingId;
      }

      return new YkfsdkKfXbotformMulititemBinding((RelativeLayout) rootView, mulitCheckbox,
          rlCheckbg);
    }
    // Holds whichever id broke out of the block: mulit_checkbox if the checkbox is missing, or
    // rl_checkbg if only the second lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
