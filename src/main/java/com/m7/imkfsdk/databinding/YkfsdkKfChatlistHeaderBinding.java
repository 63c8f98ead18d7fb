/*
 * Wraps an inflated chat-list header view tree and exposes its root LinearLayout and the
 * ProgressBar found under imgCycle; inflate builds the tree and always passes it to bind, which
 * returns an instance only after that view is found.
 */
package com.m7.imkfsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.m7.imkfsdk.R;

public final class YkfsdkKfChatlistHeaderBinding {
  private final LinearLayout rootView;

  public final ProgressBar imgCycle;

  private YkfsdkKfChatlistHeaderBinding(LinearLayout rootView, ProgressBar imgCycle) {
    this.rootView = rootView;
    this.imgCycle = imgCycle;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static YkfsdkKfChatlistHeaderBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static YkfsdkKfChatlistHeaderBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here, and attaching is done separately below, so
    // parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.ykfsdk_kf_chatlist_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static YkfsdkKfChatlistHeaderBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.imgCycle;
      ProgressBar imgCycle = rootView.findViewById(id);
      if (imgCycle == null) {
        break missingId;
      }

      return new YkfsdkKfChatlistHeaderBinding((LinearLayout) rootView, imgCycle);
    }
    // id still holds imgCycle's id here, so the message names the view that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
