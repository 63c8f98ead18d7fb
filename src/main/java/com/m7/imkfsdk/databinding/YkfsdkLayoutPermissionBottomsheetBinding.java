/*
 * Binds the permission bottom-sheet layout, which has a message text, a right-hand text button and
 * a title, to typed fields. Both inflate overloads finish in bind, which looks up the three ids in
 * order and throws at the first one that is missing. A returned binding therefore always has all
 * three TextViews, and getRoot returns their LinearLayout container.
 */
package com.m7.imkfsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.m7.imkfsdk.R;

/**
 * 权限申请
 */
public final class YkfsdkLayoutPermissionBottomsheetBinding
    implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvCommonMsg;

  @NonNull
  public final TextView tvCommonRight;

  @NonNull
  public final TextView tvCommonTitle;

  private YkfsdkLayoutPermissionBottomsheetBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvCommonMsg, @NonNull TextView tvCommonRight,
      @NonNull TextView tvCommonTitle) {
    this.rootView = rootView;
    this.tvCommonMsg = tvCommonMsg;
    this.tvCommonRight = tvCommonRight;
    this.tvCommonTitle = tvCommonTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkfsdkLayoutPermissionBottomsheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkfsdkLayoutPermissionBottomsheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns this sheet's root rather than the parent, and
    // addView attaches it only on request.
    View root = inflater.inflate(R.layout.ykfsdk_layout_permission_bottomsheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkfsdkLayoutPermissionBottomsheetBinding bind(@NonNull View rootView) {
    int id;
    // Each null check breaks to the error path with id left at the failing lookup. For example, if
    // tv_common_msg is present but tv_common_right is not, the exception names tv_common_right,
    // and tv_common_title is never searched for.
    missingId: {
      id = R.id.tv_common_msg;
      TextView tvCommonMsg = rootView.findViewById(id);
      if (tvCommonMsg == null) {
        break missingId;
      }

      id = R.id.tv_common_right;
      TextView tvCommonRight = rootView.findViewById(id);
      if (tvCommonRight == null) {
        break missingId;
      }

      id = R.id.tv_common_title;
      TextView tvCommonTitle = rootView.findViewById(id);
      if (tvCommonTitle == null) {
        break missingId;
      }

      return new YkfsdkLayoutPermissionBottomsheetBinding((LinearLayout) rootView, tvCommonMsg,
          tvCommonRight, tvCommonTitle);
    }
    // getResourceName converts the int id into its package:type/entry name so that the error
    // message shows which view was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
