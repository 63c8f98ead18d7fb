/*
 * Wraps the multi-select form row, whose RelativeLayout root holds a MulitTagView and two
 * TextViews, in a holder with one final field per view. inflate builds the tree from its layout
 * and calls bind. bind checks the three ids in order and either returns the filled holder or
 * throws for the first id with no matching view.
 */
package com.m7.imkfsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.m7.imkfsdk.R;
import com.m7.imkfsdk.view.MulitTagView;

public final class YkfsdkKfXbotFormMulitselectBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MulitTagView mtvTagview;

  @NonNull
  public final TextView tvRequired;

  @NonNull
  public final TextView tvTitle;

  private YkfsdkKfXbotFormMulitselectBinding(@NonNull RelativeLayout rootView,
      @NonNull MulitTagView mtvTagview, @NonNull TextView tvRequired, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.mtvTagview = mtvTagview;
    this.tvRequired = tvRequired;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkfsdkKfXbotFormMulitselectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkfsdkKfXbotFormMulitselectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ykfsdk_kf_xbot_form_mulitselect, parent, false);
    // The view is added only after inflation, which keeps root as the returned object instead of
    // the parent that an attaching inflate would return.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkfsdkKfXbotFormMulitselectBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.mtv_tagview;
      // The lookup's generic result is assigned as MulitTagView, so a view of another class under
      // mtv_tagview fails with a ClassCastException rather than reaching the null check.
      MulitTagView mtvTagview = rootView.findViewById(id);
      if (mtvTagview == null) {
        break missingId;
      }

      id = R.id.tv_required;
      TextView tvRequired = rootView.findViewById(id);
      if (tvRequired == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      return new YkfsdkKfXbotFormMulitselectBinding((RelativeLayout) rootView, mtvTagview,
          tvRequired, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
