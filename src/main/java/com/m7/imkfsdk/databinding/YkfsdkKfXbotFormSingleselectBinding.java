/*
 * Holds the views of the single-select form row: a DropDownMenu and two TextViews inside a
 * RelativeLayout root. Callers get an instance from inflate, which creates the row from its
 * layout, or from bind on an existing tree. Both yield either a holder with every field non-null
 * or a NullPointerException naming the first absent id.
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
import com.m7.imkfsdk.view.dropdownmenu.DropDownMenu;

public final class YkfsdkKfXbotFormSingleselectBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final DropDownMenu dropSingle;

  @NonNull
  public final TextView tvRequired;

  @NonNull
  public final TextView tvTitle;

  private YkfsdkKfXbotFormSingleselectBinding(@NonNull RelativeLayout rootView,
      @NonNull DropDownMenu dropSingle, @NonNull TextView tvRequired, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.dropSingle = dropSingle;
    this.tvRequired = tvRequired;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkfsdkKfXbotFormSingleselectBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attaching; the row must later be placed in a
    // container by the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkfsdkKfXbotFormSingleselectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ykfsdk_kf_xbot_form_singleselect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkfsdkKfXbotFormSingleselectBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.drop_single;
      // Assigned as DropDownMenu, so the view under drop_single must be that class or a subclass;
      // otherwise the assignment throws before the null check.
      DropDownMenu dropSingle = rootView.findViewById(id);
      if (dropSingle == null) {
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

      return new YkfsdkKfXbotFormSingleselectBinding((RelativeLayout) rootView, dropSingle,
          tvRequired, tvTitle);
    }
    // The resource name is looked up from the root's Resources, so the thrown message reads as the
    // id's name, not its integer value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
