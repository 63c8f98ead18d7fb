package com.m7.imkfsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m7.imkfsdk.R;

/**
 * A view binding class for the layout 'ykfsdk_kf_investigate_item.xml'
 */
public final class YkfsdkKfInvestigateItemBinding {
  /**
   * The root must be a LinearLayout. Its single name text view is required.
   */
  private final LinearLayout rootView;

  public final TextView investigateItemTvName;

  private YkfsdkKfInvestigateItemBinding(LinearLayout rootView,
      TextView investigateItemTvName) {
    this.rootView = rootView;
    this.investigateItemTvName = investigateItemTvName;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates the layout without a parent; same as {@code inflate(inflater, null, false)}.
   */
  public static YkfsdkKfInvestigateItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and, if {@code attachToParent} is set, adds it to {@code parent}.
   */
  public static YkfsdkKfInvestigateItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only, and attaching is done by addView below.
    // attachToParent true with a null parent throws a NullPointerException.
    View root = inflater.inflate(R.layout.ykfsdk_kf_investigate_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds prepared views within a new view hierarchy. The specified {@code rootView} is the root
   * of the prepared view hierarchy. No additional root view is added.
   */
  public static YkfsdkKfInvestigateItemBinding bind(View rootView) {
    int id;
    // If the name view is absent, the block is left early. The exception then carries the resource
    // name of investigate_item_tv_name.
    missingId: {
      id = R.id.investigate_item_tv_name;
      TextView investigateItemTvName = rootView.findViewById(id);
      if (investigateItemTvName == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a LinearLayout.
      return new YkfsdkKfInvestigateItemBinding((LinearLayout) rootView, investigateItemTvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
