/*
 * Wraps the RelativeLayout inflated from ykfsdk_newinclude_pickerview_topbar and holds two
 * Buttons, a title TextView and the root itself as rvTopbar. The inflate overloads create the view
 * and hand it to bind, which finds btnCancel, btnSubmit and tvTitle in that order. It throws on
 * the first one it cannot find, so a holder it returns has every field set.
 */
package com.m7.imkfsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.m7.imkfsdk.R;

public final class YkfsdkNewincludePickerviewTopbarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final RelativeLayout rvTopbar;

  @NonNull
  public final TextView tvTitle;

  private YkfsdkNewincludePickerviewTopbarBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnCancel, @NonNull Button btnSubmit, @NonNull RelativeLayout rvTopbar,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnSubmit = btnSubmit;
    this.rvTopbar = rvTopbar;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkfsdkNewincludePickerviewTopbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkfsdkNewincludePickerviewTopbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is kept false at inflate time, so the parent only supplies layout params; the
    // optional addView afterwards adds the view, and it throws if the flag is true while parent is
    // null.
    View root = inflater.inflate(R.layout.ykfsdk_newinclude_pickerview_topbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkfsdkNewincludePickerviewTopbarBinding bind(@NonNull View rootView) {
    int id;
    // The single labeled block replaces a separate error branch for each child. Any null lookup
    // jumps past the constructor call to the shared throw, carrying the current id.
    missingId: {
      id = R.id.btnCancel;
      Button btnCancel = (Button) rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnSubmit;
      Button btnSubmit = (Button) rootView.findViewById(id);
      if (btnSubmit == null) {
        break missingId;
      }

      // rvTopbar is the root cast again, not a child, so it and getRoot() return the same view.
      RelativeLayout rvTopbar = (RelativeLayout) rootView;

      id = R.id.tvTitle;
      TextView tvTitle = (TextView) rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      return new YkfsdkNewincludePickerviewTopbarBinding((RelativeLayout) rootView, btnCancel,
          btnSubmit, rvTopbar, tvTitle);
    }
    // For example, if the layout has btnCancel but no btnSubmit, id was last set to btnSubmit, and
    // that name is the one reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
