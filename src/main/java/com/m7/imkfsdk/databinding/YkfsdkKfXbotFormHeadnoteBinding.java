/*
 * Inflates or wraps the headnote layout, a RelativeLayout root holding one TextView, and exposes
 * that TextView as tvFormNotes. Inflation always goes through bind, which throws if tv_formNotes
 * is not found under the root.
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

public final class YkfsdkKfXbotFormHeadnoteBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView tvFormNotes;

  private YkfsdkKfXbotFormHeadnoteBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView tvFormNotes) {
    this.rootView = rootView;
    this.tvFormNotes = tvFormNotes;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkfsdkKfXbotFormHeadnoteBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the view comes back detached and without parent-derived layout
    // params; the caller adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkfsdkKfXbotFormHeadnoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ykfsdk_kf_xbot_form_headnote, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkfsdkKfXbotFormHeadnoteBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_formNotes;
      TextView tvFormNotes = rootView.findViewById(id);
      if (tvFormNotes == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; a different root type fails with a ClassCastException
      // here after the child lookup has succeeded.
      return new YkfsdkKfXbotFormHeadnoteBinding((RelativeLayout) rootView, tvFormNotes);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
