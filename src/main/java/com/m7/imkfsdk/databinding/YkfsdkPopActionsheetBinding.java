/*
 * Wraps the LinearLayout inflated from ykfsdk_pop_actionsheet and holds a content LinearLayout
 * plus cancel and title TextViews. The inflate overloads create the tree and delegate to bind,
 * which resolves lLayout_content, txt_cancel and txt_title in that order. It throws on the first
 * one it cannot find, so a holder it returns has all three set.
 */
package com.m7.imkfsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.m7.imkfsdk.R;

public final class YkfsdkPopActionsheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout lLayoutContent;

  @NonNull
  public final TextView txtCancel;

  @NonNull
  public final TextView txtTitle;

  private YkfsdkPopActionsheetBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout lLayoutContent, @NonNull TextView txtCancel,
      @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.lLayoutContent = lLayoutContent;
    this.txtCancel = txtCancel;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkfsdkPopActionsheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkfsdkPopActionsheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and then calling addView keeps attachment under this method's
    // control, while the parent, if given, still supplies layout params.
    View root = inflater.inflate(R.layout.ykfsdk_pop_actionsheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkfsdkPopActionsheetBinding bind(@NonNull View rootView) {
    int id;
    // Each miss jumps straight out of the block, so any lookups after the failed one are skipped.
    // If txt_cancel and txt_title are both absent, only txt_cancel is reported.
    missingId: {
      id = R.id.lLayout_content;
      LinearLayout lLayoutContent = (LinearLayout) rootView.findViewById(id);
      if (lLayoutContent == null) {
        break missingId;
      }

      id = R.id.txt_cancel;
      TextView txtCancel = (TextView) rootView.findViewById(id);
      if (txtCancel == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = (TextView) rootView.findViewById(id);
      if (txtTitle == null) {
        break missingId;
      }

      // The root is cast without a check, so a differently typed top-level view fails with
      // ClassCastException.
      return new YkfsdkPopActionsheetBinding((LinearLayout) rootView, lLayoutContent, txtCancel,
          txtTitle);
    }
    // Reached only by a break, so id is the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
