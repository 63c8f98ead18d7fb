/*
 * Binds the question bottom sheet, which has a close icon and a question RecyclerView under a
 * LinearLayout root. The inflate overloads create the view tree and pass its root to bind, which
 * looks up both children and fails with the first missing id. Callers therefore receive either a
 * complete binding or an exception, never a binding with a null view.
 */
package com.m7.imkfsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.m7.imkfsdk.R;

public final class YkfsdkLayoutQuestionBottomsheetBinding
    implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBottomClose;

  @NonNull
  public final RecyclerView rvQuestion;

  private YkfsdkLayoutQuestionBottomsheetBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivBottomClose, @NonNull RecyclerView rvQuestion) {
    this.rootView = rootView;
    this.ivBottomClose = ivBottomClose;
    this.rvQuestion = rvQuestion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkfsdkLayoutQuestionBottomsheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkfsdkLayoutQuestionBottomsheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Since attachToRoot is false, root is this
    // sheet's own view, which bind expects.
    View root = inflater.inflate(R.layout.ykfsdk_layout_question_bottomsheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkfsdkLayoutQuestionBottomsheetBinding bind(@NonNull View rootView) {
    int id;
    // A break from this block leaves id at the first lookup that failed. If iv_bottom_close is
    // absent, rv_question is never searched for.
    missingId: {
      id = R.id.iv_bottom_close;
      ImageView ivBottomClose = rootView.findViewById(id);
      if (ivBottomClose == null) {
        break missingId;
      }

      id = R.id.rv_question;
      RecyclerView rvQuestion = rootView.findViewById(id);
      if (rvQuestion == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new YkfsdkLayoutQuestionBottomsheetBinding((LinearLayout) rootView, ivBottomClose,
          rvQuestion);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
