/*
 * Wraps the LinearLayout inflated from ykfsdk_layout_xbot_formfragment and keeps typed references
 * to a title TextView, a RelativeLayout close area and a RecyclerView. The inflate overloads
 * delegate to bind, which looks up each child in a fixed order and stops at the first one that is
 * absent. The root is exposed twice, as getRoot() and as llXbotForm, so both fields point to the
 * same object.
 */
package com.m7.imkfsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.m7.imkfsdk.R;

public final class YkfsdkLayoutXbotFormfragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView idDialogQuestionTitle;

  @NonNull
  public final RelativeLayout ivBottomClose;

  @NonNull
  public final LinearLayout llXbotForm;

  @NonNull
  public final RecyclerView rvXbotform;

  private YkfsdkLayoutXbotFormfragmentBinding(@NonNull LinearLayout rootView,
      @NonNull TextView idDialogQuestionTitle, @NonNull RelativeLayout ivBottomClose,
      @NonNull LinearLayout llXbotForm, @NonNull RecyclerView rvXbotform) {
    this.rootView = rootView;
    this.idDialogQuestionTitle = idDialogQuestionTitle;
    this.ivBottomClose = ivBottomClose;
    this.llXbotForm = llXbotForm;
    this.rvXbotform = rvXbotform;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkfsdkLayoutXbotFormfragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkfsdkLayoutXbotFormfragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the parent with attach set to false lets its layout params shape the root, while the
    // addView below controls whether the root actually joins the parent. A true flag with a null
    // parent throws on addView.
    View root = inflater.inflate(R.layout.ykfsdk_layout_xbot_formfragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkfsdkLayoutXbotFormfragmentBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run title, then close area, then list, and each miss breaks out with id still set to
    // the failing lookup. For example, if both iv_bottom_close and rv_xbotform are absent, the
    // error names iv_bottom_close, because the list is never searched.
    missingId: {
      id = R.id.id_dialog_question_title;
      TextView idDialogQuestionTitle = (TextView) rootView.findViewById(id);
      if (idDialogQuestionTitle == null) {
        break missingId;
      }

      id = R.id.iv_bottom_close;
      RelativeLayout ivBottomClose = (RelativeLayout) rootView.findViewById(id);
      if (ivBottomClose == null) {
        break missingId;
      }

      // This needs no lookup because it is the root view itself. It cannot be missing, but a root
      // that is not a LinearLayout throws ClassCastException here.
      LinearLayout llXbotForm = (LinearLayout) rootView;

      id = R.id.rv_xbotform;
      RecyclerView rvXbotform = (RecyclerView) rootView.findViewById(id);
      if (rvXbotform == null) {
        break missingId;
      }

      return new YkfsdkLayoutXbotFormfragmentBinding((LinearLayout) rootView, idDialogQuestionTitle,
          ivBottomClose, llXbotForm, rvXbotform);
    }
    // Only reached through a break, so id is always the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
