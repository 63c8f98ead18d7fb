/*
 * Binds the multi-line text form row: a RelativeLayout root with an EditText and the TextViews
 * tvRequired and tvTitle. The static inflate methods create the view tree and hand it to bind,
 * which resolves the three children in turn. It stops at the first child it cannot find and throws
 * with that id's resource name.
 */
package com.m7.imkfsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.m7.imkfsdk.R;

public final class YkfsdkKfXbotFormMulitetextBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText etMulit;

  @NonNull
  public final TextView tvRequired;

  @NonNull
  public final TextView tvTitle;

  private YkfsdkKfXbotFormMulitetextBinding(@NonNull RelativeLayout rootView,
      @NonNull EditText etMulit, @NonNull TextView tvRequired, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.etMulit = etMulit;
    this.tvRequired = tvRequired;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkfsdkKfXbotFormMulitetextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkfsdkKfXbotFormMulitetextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ykfsdk_kf_xbot_form_mulitetext, parent, false);
    // attachToParent true with a null parent fails at addView, so callers passing true must supply
    // a container.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkfsdkKfXbotFormMulitetextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is overwritten before every lookup so that, after a break, it identifies exactly the
      // view that was missing, for example tv_required when et_mulit was found but tv_required was
      // not.
      id = R.id.et_mulit;
      EditText etMulit = rootView.findViewById(id);
      if (etMulit == null) {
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

      return new YkfsdkKfXbotFormMulitetextBinding((RelativeLayout) rootView, etMulit, tvRequired,
          tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
