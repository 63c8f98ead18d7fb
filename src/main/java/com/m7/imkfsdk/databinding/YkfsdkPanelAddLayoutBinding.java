/*
 * Wraps the LinearLayout inflated from ykfsdk_panel_add_layout and holds four child LinearLayouts:
 * file, invite, photo and question. Callers can get a holder in two ways: through the inflate
 * overloads, which build the view tree and pass it to bind, or by calling bind on a tree they
 * already have. Each field is set only after all four lookups succeed, because a null aborts
 * construction.
 */
package com.m7.imkfsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.m7.imkfsdk.R;

public final class YkfsdkPanelAddLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llFile;

  @NonNull
  public final LinearLayout llInvite;

  @NonNull
  public final LinearLayout llPhoto;

  @NonNull
  public final LinearLayout llQuestion;

  private YkfsdkPanelAddLayoutBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llFile,
      @NonNull LinearLayout llInvite, @NonNull LinearLayout llPhoto,
      @NonNull LinearLayout llQuestion) {
    this.rootView = rootView;
    this.llFile = llFile;
    this.llInvite = llInvite;
    this.llPhoto = llPhoto;
    this.llQuestion = llQuestion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkfsdkPanelAddLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no parent layout params and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkfsdkPanelAddLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here even when the caller asks for attachment, so that the parent's layout
    // params are applied first and the addView below is the single place where the view is
    // attached.
    View root = inflater.inflate(R.layout.ykfsdk_panel_add_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkfsdkPanelAddLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Lookups go in the order file, invite, photo, question. For example, with ll_invite and
    // ll_photo both missing, the loop breaks at ll_invite and ll_photo is never searched.
    missingId: {
      id = R.id.ll_file;
      LinearLayout llFile = (LinearLayout) rootView.findViewById(id);
      if (llFile == null) {
        break missingId;
      }

      id = R.id.ll_invite;
      LinearLayout llInvite = (LinearLayout) rootView.findViewById(id);
      if (llInvite == null) {
        break missingId;
      }

      id = R.id.ll_photo;
      LinearLayout llPhoto = (LinearLayout) rootView.findViewById(id);
      if (llPhoto == null) {
        break missingId;
      }

      id = R.id.ll_question;
      LinearLayout llQuestion = (LinearLayout) rootView.findViewById(id);
      if (llQuestion == null) {
        break missingId;
      }

      return new YkfsdkPanelAddLayoutBinding((LinearLayout) rootView, llFile, llInvite, llPhoto,
          llQuestion);
    }
    // Resolves the failed id to its resource name for the message, which is why id is declared
    // outside the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
