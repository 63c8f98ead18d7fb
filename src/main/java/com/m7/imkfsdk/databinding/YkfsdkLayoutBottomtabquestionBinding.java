/*
 * Wraps the layout ykfsdk_layout_bottomtabquestion and exposes its title text, close icon and
 * RecyclerView as typed fields. Both inflate overloads inflate the layout and then pass the root
 * to bind. bind checks the three ids in order and throws as soon as one is absent, so a returned
 * binding always holds all three views.
 */
package com.m7.imkfsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.m7.imkfsdk.R;

public final class YkfsdkLayoutBottomtabquestionBinding
    implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView idDialogQuestionTitle;

  @NonNull
  public final ImageView ivBottomClose;

  @NonNull
  public final RecyclerView rvSwitch;

  private YkfsdkLayoutBottomtabquestionBinding(@NonNull LinearLayout rootView,
      @NonNull TextView idDialogQuestionTitle, @NonNull ImageView ivBottomClose,
      @NonNull RecyclerView rvSwitch) {
    this.rootView = rootView;
    this.idDialogQuestionTitle = idDialogQuestionTitle;
    this.ivBottomClose = ivBottomClose;
    this.rvSwitch = rvSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkfsdkLayoutBottomtabquestionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkfsdkLayoutBottomtabquestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the call return this layout's root instead of the
    // parent. The parent is still used to size the root's layout params, and addView then attaches
    // the root only when asked.
    View root = inflater.inflate(R.layout.ykfsdk_layout_bottomtabquestion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkfsdkLayoutBottomtabquestionBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each null check jump straight to the error path with id set to the
    // lookup that failed. For example, a layout that lacks id_dialog_question_title fails at the
    // first check and never looks for the other two views.
    missingId: {
      id = R.id.id_dialog_question_title;
      TextView idDialogQuestionTitle = rootView.findViewById(id);
      if (idDialogQuestionTitle == null) {
        break missingId;
      }

      id = R.id.iv_bottom_close;
      ImageView ivBottomClose = rootView.findViewById(id);
      if (ivBottomClose == null) {
        break missingId;
      }

      id = R.id.rv_switch;
      RecyclerView rvSwitch = rootView.findViewById(id);
      if (rvSwitch == null) {
        break missingId;
      }

      return new YkfsdkLayoutBottomtabquestionBinding((LinearLayout) rootView, idDialogQuestionTitle,
          ivBottomClose, rvSwitch);
    }
    // getResourceName turns the numeric id into a readable package:type/entry name for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
