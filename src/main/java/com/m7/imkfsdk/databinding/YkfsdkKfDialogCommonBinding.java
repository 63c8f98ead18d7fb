package com.m7.imkfsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.m7.imkfsdk.R;

/**
 * A view binding class for the layout 'ykfsdk_kf_dialog_common.xml'
 */
public final class YkfsdkKfDialogCommonBinding {
  /**
   * The root must be a LinearLayout. Both child views below are required.
   */
  private final LinearLayout rootView;

  /**
   * ListView控件
   */
  public final ListView investigateList;

  public final TextView investigateTitle;

  private YkfsdkKfDialogCommonBinding(LinearLayout rootView,
      ListView investigateList, TextView investigateTitle) {
    this.rootView = rootView;
    this.investigateList = investigateList;
    this.investigateTitle = investigateTitle;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates the layout without a parent; same as {@code inflate(inflater, null, false)}.
   */
  public static YkfsdkKfDialogCommonBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and, if {@code attachToParent} is set, adds it to {@code parent}.
   */
  public static YkfsdkKfDialogCommonBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here, and addView does the attaching. So
    // attachToParent true with a null parent throws a NullPointerException.
    View root = inflater.inflate(R.layout.ykfsdk_kf_dialog_common, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds prepared views within a new view hierarchy. The specified {@code rootView} is the root
   * of the prepared view hierarchy. No additional root view is added.
   */
  public static YkfsdkKfDialogCommonBinding bind(View rootView) {
    int id;
    // Lookups run in field order and stop at the first null. The message therefore reports only
    // the first missing ID, and later missing views show up only after that one is present.
    missingId: {
      id = R.id.investigate_list;
      ListView investigateList = rootView.findViewById(id);
      if (investigateList == null) {
        break missingId;
      }

      id = R.id.investigate_title;
      TextView investigateTitle = rootView.findViewById(id);
      if (investigateTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a LinearLayout.
      return new YkfsdkKfDialogCommonBinding((LinearLayout) rootView, investigateList,
          investigateTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
