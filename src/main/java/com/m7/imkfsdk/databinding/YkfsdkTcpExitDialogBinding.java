/*
 * Wraps the FrameLayout inflated from ykfsdk_tcp_exit_dialog and holds a title, a message
 * TextView, negative, positive and single button TextViews, and two LinearLayouts,
 * singleButtonLayout and twoButtonLayout. All seven children are required: bind searches for them
 * in turn and throws on the first that is absent. A layout that includes only one of the two
 * button layouts therefore cannot be bound. The inflate overloads create the tree and feed it into
 * bind.
 */
package com.m7.imkfsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.m7.imkfsdk.R;

public final class YkfsdkTcpExitDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView messageContent;

  @NonNull
  public final TextView negativeButton;

  @NonNull
  public final TextView positiveButton;

  @NonNull
  public final TextView singleButton;

  @NonNull
  public final LinearLayout singleButtonLayout;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final LinearLayout twoButtonLayout;

  private YkfsdkTcpExitDialogBinding(@NonNull FrameLayout rootView,
      @NonNull TextView messageContent, @NonNull TextView negativeButton,
      @NonNull TextView positiveButton, @NonNull TextView singleButton,
      @NonNull LinearLayout singleButtonLayout, @NonNull TextView tvTitle,
      @NonNull LinearLayout twoButtonLayout) {
    this.rootView = rootView;
    this.messageContent = messageContent;
    this.negativeButton = negativeButton;
    this.positiveButton = positiveButton;
    this.singleButton = singleButton;
    this.singleButtonLayout = singleButtonLayout;
    this.tvTitle = tvTitle;
    this.twoButtonLayout = twoButtonLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkfsdkTcpExitDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkfsdkTcpExitDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params while attach is kept false, and attaching happens
    // below. Asking to attach with a null parent throws on addView.
    View root = inflater.inflate(R.layout.ykfsdk_tcp_exit_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkfsdkTcpExitDialogBinding bind(@NonNull View rootView) {
    int id;
    // The search order is message_content, negativeButton, positiveButton, singleButton,
    // singleButtonLayout, tv_title, twoButtonLayout. For example, if singleButton and
    // twoButtonLayout are both missing, the block exits at singleButton with id set to it, and the
    // last four lookups never run.
    missingId: {
      id = R.id.message_content;
      TextView messageContent = (TextView) rootView.findViewById(id);
      if (messageContent == null) {
        break missingId;
      }

      id = R.id.negativeButton;
      TextView negativeButton = (TextView) rootView.findViewById(id);
      if (negativeButton == null) {
        break missingId;
      }

      id = R.id.positiveButton;
      TextView positiveButton = (TextView) rootView.findViewById(id);
      if (positiveButton == null) {
        break missingId;
      }

      id = R.id.singleButton;
      TextView singleButton = (TextView) rootView.findViewById(id);
      if (singleButton == null) {
        break missingId;
      }

      id = R.id.singleButtonLayout;
      LinearLayout singleButtonLayout = (LinearLayout) rootView.findViewById(id);
      if (singleButtonLayout == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = (TextView) rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.twoButtonLayout;
      LinearLayout twoButtonLayout = (LinearLayout) rootView.findViewById(id);
      if (twoButtonLayout == null) {
        break missingId;
      }

      // The root must be a FrameLayout, otherwise this cast throws. The constructor only stores
      // references and does not change any view's visibility or text.
      return new YkfsdkTcpExitDialogBinding((FrameLayout) rootView, messageContent, negativeButton,
          positiveButton, singleButton, singleButtonLayout, tvTitle, twoButtonLayout);
    }
    // id is declared before the labeled block so that the value it had when the break happened is
    // still available here for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
