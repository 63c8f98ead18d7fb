/*
 * Binds a sent-file chat row from R.layout.ykfsdk_kf_chat_row_file_tx. Besides file name, size,
 * status and a CircleProgressView, it holds both a from and a to container, a state icon, an
 * upload ProgressBar and an included time section. bind looks up thirteen direct ids plus the
 * include in sorted id order, stopping at the first missing one, and wraps the include in its own
 * YkfsdkYkfChatitemTimeBinding. Both inflate overloads build the tree and leave every check to
 * bind.
 */
package com.m7.imkfsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.m7.imkfsdk.R;
import com.m7.imkfsdk.view.CircleProgressView;

public final class YkfsdkKfChatRowFileTxBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout chartFromContainer;

  @NonNull
  public final RelativeLayout chartToContainer;

  /**
   * CircleProgressView here and the ProgressBar in uploadingPb are different widget types under
   * different ids, so each lookup's declared type must match its layout entry.
   */
  @NonNull
  public final CircleProgressView chatContentPbProgress;

  @NonNull
  public final TextView chatContentTvName;

  @NonNull
  public final TextView chatContentTvSize;

  @NonNull
  public final TextView chatContentTvStatus;

  @NonNull
  public final FrameLayout chatToLayoutImg;

  @NonNull
  public final ImageView chattingAvatarIv;

  @NonNull
  public final ImageView chattingStateIv;

  @NonNull
  public final RelativeLayout chattoContentLayout;

  @NonNull
  public final RelativeLayout fileIcon;

  @NonNull
  public final YkfsdkYkfChatitemTimeBinding includeTime;

  @NonNull
  public final ProgressBar uploadingPb;

  @NonNull
  public final ImageView ykfChatFileIcon;

  private YkfsdkKfChatRowFileTxBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout chartFromContainer, @NonNull RelativeLayout chartToContainer,
      @NonNull CircleProgressView chatContentPbProgress, @NonNull TextView chatContentTvName,
      @NonNull TextView chatContentTvSize, @NonNull TextView chatContentTvStatus,
      @NonNull FrameLayout chatToLayoutImg, @NonNull ImageView chattingAvatarIv,
      @NonNull ImageView chattingStateIv, @NonNull RelativeLayout chattoContentLayout,
      @NonNull RelativeLayout fileIcon, @NonNull YkfsdkYkfChatitemTimeBinding includeTime,
      @NonNull ProgressBar uploadingPb, @NonNull ImageView ykfChatFileIcon) {
    this.rootView = rootView;
    this.chartFromContainer = chartFromContainer;
    this.chartToContainer = chartToContainer;
    this.chatContentPbProgress = chatContentPbProgress;
    this.chatContentTvName = chatContentTvName;
    this.chatContentTvSize = chatContentTvSize;
    this.chatContentTvStatus = chatContentTvStatus;
    this.chatToLayoutImg = chatToLayoutImg;
    this.chattingAvatarIv = chattingAvatarIv;
    this.chattingStateIv = chattingStateIv;
    this.chattoContentLayout = chattoContentLayout;
    this.fileIcon = fileIcon;
    this.includeTime = includeTime;
    this.uploadingPb = uploadingPb;
    this.ykfChatFileIcon = ykfChatFileIcon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkfsdkKfChatRowFileTxBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload gives the root no parent layout params and never attaches it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkfsdkKfChatRowFileTxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeping false in the inflater call makes it return the row root itself. Attaching later
    // through addView needs a non-null parent.
    View root = inflater.inflate(R.layout.ykfsdk_kf_chat_row_file_tx, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkfsdkKfChatRowFileTxBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so the error names the missing one.
    int id;
    missingId: {
      id = R.id.chart_from_container;
      // Each typed local casts findViewById's result, so a wrong widget class under an id throws
      // ClassCastException instead of taking the missing-view branch.
      RelativeLayout chartFromContainer = rootView.findViewById(id);
      if (chartFromContainer == null) {
        break missingId;
      }

      id = R.id.chart_to_container;
      RelativeLayout chartToContainer = rootView.findViewById(id);
      if (chartToContainer == null) {
        break missingId;
      }

      id = R.id.chat_content_pb_progress;
      CircleProgressView chatContentPbProgress = rootView.findViewById(id);
      if (chatContentPbProgress == null) {
        break missingId;
      }

      id = R.id.chat_content_tv_name;
      TextView chatContentTvName = rootView.findViewById(id);
      if (chatContentTvName == null) {
        break missingId;
      }

      id = R.id.chat_content_tv_size;
      TextView chatContentTvSize = rootView.findViewById(id);
      if (chatContentTvSize == null) {
        break missingId;
      }

      id = R.id.chat_content_tv_status;
      TextView chatContentTvStatus = rootView.findViewById(id);
      if (chatContentTvStatus == null) {
        break missingId;
      }

      id = R.id.chat_to_layout_img;
      FrameLayout chatToLayoutImg = rootView.findViewById(id);
      if (chatToLayoutImg == null) {
        break missingId;
      }

      id = R.id.chatting_avatar_iv;
      ImageView chattingAvatarIv = rootView.findViewById(id);
      if (chattingAvatarIv == null) {
        break missingId;
      }

      id = R.id.chatting_state_iv;
      ImageView chattingStateIv = rootView.findViewById(id);
      if (chattingStateIv == null) {
        break missingId;
      }

      id = R.id.chatto_content_layout;
      RelativeLayout chattoContentLayout = rootView.findViewById(id);
      if (chattoContentLayout == null) {
        break missingId;
      }

      id = R.id.file_icon;
      RelativeLayout fileIcon = rootView.findViewById(id);
      if (fileIcon == null) {
        break missingId;
      }

      id = R.id.include_time;
      // Typed as View because the id sits on the included layout's root; the nested binding
      // receives it next.
      View includeTime = rootView.findViewById(id);
      if (includeTime == null) {
        break missingId;
      }
      // The nested bind runs before uploading_pb and ykf_chat_file_icon are checked, so its own
      // failure is reported ahead of theirs.
      YkfsdkYkfChatitemTimeBinding binding_includeTime = YkfsdkYkfChatitemTimeBinding.bind(includeTime);

      id = R.id.uploading_pb;
      ProgressBar uploadingPb = rootView.findViewById(id);
      if (uploadingPb == null) {
        break missingId;
      }

      id = R.id.ykf_chat_file_icon;
      ImageView ykfChatFileIcon = rootView.findViewById(id);
      if (ykfChatFileIcon == null) {
        break missingId;
      }

      // Arguments are listed in field order. With four RelativeLayout parameters after the root
      // and three each of TextView and ImageView, a misordering would still compile but bind the
      // wrong views.
      return new YkfsdkKfChatRowFileTxBinding((RelativeLayout) rootView, chartFromContainer,
          chartToContainer, chatContentPbProgress, chatContentTvName, chatContentTvSize,
          chatContentTvStatus, chatToLayoutImg, chattingAvatarIv, chattingStateIv,
          chattoContentLayout, fileIcon, binding_includeTime, uploadingPb, ykfChatFileIcon);
    }
    // Example: if chat_to_layout_img is absent, six lookups succeed and id is left at
    // R.id.chat_to_layout_img. getResourceName turns it into the package:id/chat_to_layout_img
    // form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
