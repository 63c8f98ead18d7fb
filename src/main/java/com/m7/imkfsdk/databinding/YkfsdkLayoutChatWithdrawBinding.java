/*
 * Binds a layout whose root is itself the withdrawal TextView, so there are no child lookups that
 * could fail. The inflate overloads inflate the layout and hand the root to bind, and bind only
 * casts it.
 */
package com.m7.imkfsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.m7.imkfsdk.R;

import java.util.Objects;

/**
 * 消息撤回
 */
public final class YkfsdkLayoutChatWithdrawBinding
    implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView chattingWithdrawTv;

  private YkfsdkLayoutChatWithdrawBinding(@NonNull TextView rootView,
      @NonNull TextView chattingWithdrawTv) {
    this.rootView = rootView;
    this.chattingWithdrawTv = chattingWithdrawTv;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static YkfsdkLayoutChatWithdrawBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkfsdkLayoutChatWithdrawBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ykfsdk_layout_chat_withdraw, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkfsdkLayoutChatWithdrawBinding bind(@NonNull View rootView) {
    // Rejects a null root up front with a NullPointerException whose message is "rootView".
    Objects.requireNonNull(rootView, "rootView");

    TextView chattingWithdrawTv = (TextView) rootView;

    // The same TextView object is passed twice, so getRoot() and chattingWithdrawTv always refer
    // to one view. The cast on the line above throws ClassCastException if the root is not a
    // TextView.
    return new YkfsdkLayoutChatWithdrawBinding(chattingWithdrawTv, chattingWithdrawTv);
  }
}
