package com.m7.imkfsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.m7.imkfsdk.R;

import java.util.Objects;

/**
 * A view binding class for the layout 'ykfsdk_kf_head_private_letter.xml'
 */
public final class YkfsdkKfHeadPrivateLetterBinding {
  /**
   * No child views are bound from this layout, so the binding holds only the root LinearLayout.
   */
  private final LinearLayout rootView;

  private YkfsdkKfHeadPrivateLetterBinding(LinearLayout rootView) {
    this.rootView = rootView;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates the layout without a parent; same as {@code inflate(inflater, null, false)}.
   */
  public static YkfsdkKfHeadPrivateLetterBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and, if {@code attachToParent} is set, adds it to {@code parent}.
   */
  public static YkfsdkKfHeadPrivateLetterBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ykfsdk_kf_head_private_letter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds prepared views within a new view hierarchy. The specified {@code rootView} is the root
   * of the prepared view hierarchy. No additional root view is added.
   */
  public static YkfsdkKfHeadPrivateLetterBinding bind(View rootView) {
    // With no child lookups that could fail, this is the only check on the argument. Casting null
    // would succeed and produce a binding with a null root.
    Objects.requireNonNull(rootView, "rootView");

    // The cast throws ClassCastException if rootView is not a LinearLayout.
    return new YkfsdkKfHeadPrivateLetterBinding((LinearLayout) rootView);
  }
}
