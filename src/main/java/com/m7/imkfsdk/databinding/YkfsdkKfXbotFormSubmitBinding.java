/*
 * Binds the form submit row: a RelativeLayout root with one Button, bt_form_submit; inflate
 * creates the row and calls bind, which throws if the button is absent.
 */
package com.m7.imkfsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.m7.imkfsdk.R;

public final class YkfsdkKfXbotFormSubmitBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btFormSubmit;

  private YkfsdkKfXbotFormSubmitBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btFormSubmit) {
    this.rootView = rootView;
    this.btFormSubmit = btFormSubmit;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkfsdkKfXbotFormSubmitBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the row is returned unattached and the caller must add it to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkfsdkKfXbotFormSubmitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ykfsdk_kf_xbot_form_submit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs only after any requested attach, so a missing button throws while the row is
    // already in the parent.
    return bind(root);
  }

  @NonNull
  public static YkfsdkKfXbotFormSubmitBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bt_form_submit;
      Button btFormSubmit = rootView.findViewById(id);
      if (btFormSubmit == null) {
        break missingId;
      }

      return new YkfsdkKfXbotFormSubmitBinding((RelativeLayout) rootView, btFormSubmit);
    }
    // Reached only when the button lookup returns null; id still holds bt_form_submit, the sole id
    // checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
