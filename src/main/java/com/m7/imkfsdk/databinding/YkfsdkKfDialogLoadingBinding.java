package com.m7.imkfsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m7.imkfsdk.R;

/**
 * A view binding class for the layout 'ykfsdk_kf_dialog_loading.xml'
 */
public final class YkfsdkKfDialogLoadingBinding {
  /**
   * The root must be a RelativeLayout. Only the message view is bound from it.
   */
  private final RelativeLayout rootView;

  /**
   * 消息内容
   */
  public final TextView idDialogLoadingMsg;

  private YkfsdkKfDialogLoadingBinding(RelativeLayout rootView,
      TextView idDialogLoadingMsg) {
    this.rootView = rootView;
    this.idDialogLoadingMsg = idDialogLoadingMsg;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates the layout without a parent; same as {@code inflate(inflater, null, false)}.
   */
  public static YkfsdkKfDialogLoadingBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and, if {@code attachToParent} is set, adds it to {@code parent}.
   */
  public static YkfsdkKfDialogLoadingBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent only resolves layout params, and addView does the attaching. attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.ykfsdk_kf_dialog_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds prepared views within a new view hierarchy. The specified {@code rootView} is the root
   * of the prepared view hierarchy. No additional root view is added.
   */
  public static YkfsdkKfDialogLoadingBinding bind(View rootView) {
    int id;
    missingId: {
      // If this view is absent, binding fails with the resource name of id_dialog_loading_msg in
      // the message. No partial binding is returned.
      id = R.id.id_dialog_loading_msg;
      TextView idDialogLoadingMsg = rootView.findViewById(id);
      if (idDialogLoadingMsg == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a RelativeLayout.
      return new YkfsdkKfDialogLoadingBinding((RelativeLayout) rootView, idDialogLoadingMsg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
