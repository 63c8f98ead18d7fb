/*
 * Builds and binds the incoming video call layout. inflate creates the view tree from
 * R.layout.ykfsdk_kf_activity_chat_incoming_video and hands it to bind. bind looks up the accept
 * and end image views by id and throws if either is absent. Both inflate overloads end in bind, so
 * its checks apply on every path, and the result keeps the root and both views as final fields.
 */
package com.m7.imkfsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.m7.imkfsdk.R;

public final class YkfsdkKfActivityChatIncomingVideoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivAcceptCall;

  @NonNull
  public final ImageView ivEndCall;

  private YkfsdkKfActivityChatIncomingVideoBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivAcceptCall, @NonNull ImageView ivEndCall) {
    this.rootView = rootView;
    this.ivAcceptCall = ivAcceptCall;
    this.ivEndCall = ivEndCall;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkfsdkKfActivityChatIncomingVideoBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With a null parent, the inflated root gets no layout params from a parent and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkfsdkKfActivityChatIncomingVideoBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false to the inflater makes it return the layout's own root rather than the parent,
    // so bind gets the right tree. A true attachToParent then needs a non-null parent, because
    // addView is called on it directly.
    View root = inflater.inflate(R.layout.ykfsdk_kf_activity_chat_incoming_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkfsdkKfActivityChatIncomingVideoBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so the error names the missing one.
    int id;
    missingId: {
      id = R.id.iv_accept_call;
      ImageView ivAcceptCall = rootView.findViewById(id);
      if (ivAcceptCall == null) {
        break missingId;
      }

      id = R.id.iv_end_call;
      ImageView ivEndCall = rootView.findViewById(id);
      if (ivEndCall == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout; any other root type fails here
      // with ClassCastException.
      return new YkfsdkKfActivityChatIncomingVideoBinding((RelativeLayout) rootView, ivAcceptCall,
          ivEndCall);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
