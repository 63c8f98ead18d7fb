package com.m7.imkfsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m7.imkfsdk.R;

/**
 * A view binding class for the layout 'ykfsdk_kf_investigate_list.xml'
 */
public final class YkfsdkKfInvestigateListBinding {
  /**
   * The root must be a RelativeLayout, unlike the LinearLayout root of the item layout. Its single
   * name text view is required.
   */
  private final RelativeLayout rootView;

  public final TextView investigateListTvName;

  private YkfsdkKfInvestigateListBinding(RelativeLayout rootView,
      TextView investigateListTvName) {
    this.rootView = rootView;
    this.investigateListTvName = investigateListTvName;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates the layout without a parent; same as {@code inflate(inflater, null, false)}.
   */
  public static YkfsdkKfInvestigateListBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and, if {@code attachToParent} is set, adds it to {@code parent}.
   */
  public static YkfsdkKfInvestigateListBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only, and addView does the attaching. attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.ykfsdk_kf_investigate_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds prepared views within a new view hierarchy. The specified {@code rootView} is the root
   * of the prepared view hierarchy. No additional root view is added.
   */
  public static YkfsdkKfInvestigateListBinding bind(View rootView) {
    int id;
    // If the name view is absent, the block is left early. The exception then carries the resource
    // name of investigate_list_tv_name.
    missingId: {
      id = R.id.investigate_list_tv_name;
      TextView investigateListTvName = rootView.findViewById(id);
      if (investigateListTvName == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a RelativeLayout.
      return new YkfsdkKfInvestigateListBinding((RelativeLayout) rootView, investigateListTvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
