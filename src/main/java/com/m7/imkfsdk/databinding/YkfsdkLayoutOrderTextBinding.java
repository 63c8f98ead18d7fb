/*
 * Binds the layout ykfsdk_layout_order_text, whose whole content is one TextView root with no
 * child views to look up. inflate creates the view and bind wraps it, so getRoot is the only
 * access to the text view.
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
 * 订单文本
 */
public final class YkfsdkLayoutOrderTextBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private YkfsdkLayoutOrderTextBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static YkfsdkLayoutOrderTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkfsdkLayoutOrderTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ykfsdk_layout_order_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkfsdkLayoutOrderTextBinding bind(@NonNull View rootView) {
    // A null root fails here with message "rootView" before the cast is reached.
    Objects.requireNonNull(rootView, "rootView");

    // Throws ClassCastException if the root of the layout is anything other than a TextView.
    return new YkfsdkLayoutOrderTextBinding((TextView) rootView);
  }
}
