/*
 * Gives typed access to the single-line text form row: an EditText and two TextViews under a
 * RelativeLayout root. inflate creates the row and passes it to bind. bind needs all three
 * children present, returning the holder when they are and otherwise throwing with the name of the
 * first id not found.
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

public final class YkfsdkKfXbotFormSingletextBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText etSingle;

  @NonNull
  public final TextView tvRequired;

  @NonNull
  public final TextView tvTitle;

  private YkfsdkKfXbotFormSingletextBinding(@NonNull RelativeLayout rootView,
      @NonNull EditText etSingle, @NonNull TextView tvRequired, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.etSingle = etSingle;
    this.tvRequired = tvRequired;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkfsdkKfXbotFormSingletextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkfsdkKfXbotFormSingletextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching keeps the parent's layout params on the root
    // yet returns the root itself, so bind sees the expected view.
    View root = inflater.inflate(R.layout.ykfsdk_kf_xbot_form_singletext, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkfsdkKfXbotFormSingletextBinding bind(@NonNull View rootView) {
    int id;
    // Checks run et_single, tv_required, tv_title; only the earliest missing one is reported,
    // because the first break skips the rest.
    missingId: {
      id = R.id.et_single;
      EditText etSingle = rootView.findViewById(id);
      if (etSingle == null) {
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

      // Casting the root to RelativeLayout means bind rejects a tree whose root is another layout
      // type, even when all three children exist.
      return new YkfsdkKfXbotFormSingletextBinding((RelativeLayout) rootView, etSingle,
          tvRequired, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
