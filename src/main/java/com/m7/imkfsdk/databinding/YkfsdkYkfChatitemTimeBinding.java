/*
 * Holds typed references into the ykfsdk_ykf_chatitem_time layout: a RelativeLayout root and one
 * TextView. Both inflate overloads build the tree and pass it to bind, which looks the TextView up
 * and returns a holder whose fields never change. bind can also be called on its own for a tree
 * inflated elsewhere.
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

public final class YkfsdkYkfChatitemTimeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView chattingTimeTv;

  private YkfsdkYkfChatitemTimeBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView chattingTimeTv) {
    this.rootView = rootView;
    this.chattingTimeTv = chattingTimeTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkfsdkYkfChatitemTimeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkfsdkYkfChatitemTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent without attaching still lets it supply layout params for the root. Attaching
    // happens in the next step, so attachToParent true with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.ykfsdk_ykf_chatitem_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkfsdkYkfChatitemTimeBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first one missing is reported by its resource name.
    int id;
    missingId: {
      id = R.id.chatting_time_tv;
      TextView chattingTimeTv = rootView.findViewById(id);
      if (chattingTimeTv == null) {
        break missingId;
      }

      return new YkfsdkYkfChatitemTimeBinding((RelativeLayout) rootView, chattingTimeTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through the break, with id still naming the lookup that failed; a missing
    // TextView gives a message ending in "id/chatting_time_tv".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
