/*
 * Turns the file-item layout into a holder of typed view references: the root RelativeLayout, two
 * ImageViews, a nested RelativeLayout and a TextView. Both inflate overloads end in bind, which
 * finds each child by id and builds the holder only when all four exist. If any view is absent, it
 * throws and names the first missing id.
 */
package com.m7.imkfsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.m7.imkfsdk.R;

public final class YkfsdkKfXbotFormFileitemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivDeleteFile;

  @NonNull
  public final ImageView ivXbotFileitemType;

  @NonNull
  public final RelativeLayout rlXbotFileitem;

  @NonNull
  public final TextView tvXbotFileitemName;

  private YkfsdkKfXbotFormFileitemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivDeleteFile, @NonNull ImageView ivXbotFileitemType,
      @NonNull RelativeLayout rlXbotFileitem, @NonNull TextView tvXbotFileitemName) {
    this.rootView = rootView;
    this.ivDeleteFile = ivDeleteFile;
    this.ivXbotFileitemType = ivXbotFileitemType;
    this.rlXbotFileitem = rlXbotFileitem;
    this.tvXbotFileitemName = tvXbotFileitemName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkfsdkKfXbotFormFileitemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkfsdkKfXbotFormFileitemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the inflater the parent but attach=false lets it size the root with the parent's
    // layout params while still returning the inflated root, which bind needs; attaching, when
    // asked, is done below.
    View root = inflater.inflate(R.layout.ykfsdk_kf_xbot_form_fileitem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkfsdkKfXbotFormFileitemBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this labeled block with id still set to the view that was
    // absent; lookups run top to bottom, so if both icons are missing the message names
    // iv_delete_file.
    missingId: {
      id = R.id.iv_delete_file;
      ImageView ivDeleteFile = rootView.findViewById(id);
      if (ivDeleteFile == null) {
        break missingId;
      }

      id = R.id.iv_xbot_fileitem_type;
      ImageView ivXbotFileitemType = rootView.findViewById(id);
      if (ivXbotFileitemType == null) {
        break missingId;
      }

      id = R.id.rl_xbot_fileitem;
      RelativeLayout rlXbotFileitem = rootView.findViewById(id);
      if (rlXbotFileitem == null) {
        break missingId;
      }

      id = R.id.tv_xbot_fileitem_name;
      TextView tvXbotFileitemName = rootView.findViewById(id);
      if (tvXbotFileitemName == null) {
        break missingId;
      }

      return new YkfsdkKfXbotFormFileitemBinding((RelativeLayout) rootView, ivDeleteFile,
          ivXbotFileitemType, rlXbotFileitem, tvXbotFileitemName);
    }
    // Only reached by a break; the resource name makes the error readable instead of showing a
    // bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
