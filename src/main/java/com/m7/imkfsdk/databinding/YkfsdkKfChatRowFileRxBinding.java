/*
 * Binds a received-file chat row from R.layout.ykfsdk_kf_chat_row_file_rx. The row covers the
 * sender container, avatar and name, the file's name, size and status text, a download icon, a
 * CircleProgressView, the file-icon holders and an included time section. bind checks eleven
 * direct ids and the include in sorted id order and leaves at the first absent one. When the
 * include is found, the nested time binding is built in place. The inflate overloads only create
 * the tree and leave all checking to bind. The private constructor is the only place the final
 * fields are set.
 */
package com.m7.imkfsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.m7.imkfsdk.R;
import com.m7.imkfsdk.view.CircleProgressView;

public final class YkfsdkKfChatRowFileRxBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout chartFromContainer;

  @NonNull
  public final ImageView chatContentIvDownload;

  /**
   * CircleProgressView comes from this package's view classes and is looked up by id like the
   * platform widgets.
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
  public final FrameLayout chatFromLayoutImg;

  @NonNull
  public final TextView chatfromTvName;

  @NonNull
  public final ImageView chattingAvatarIv;

  @NonNull
  public final RelativeLayout fileIcon;

  @NonNull
  public final YkfsdkYkfChatitemTimeBinding includeTime;

  @NonNull
  public final ImageView ykfChatFileIcon;

  private YkfsdkKfChatRowFileRxBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout chartFromContainer, @NonNull ImageView chatContentIvDownload,
      @NonNull CircleProgressView chatContentPbProgress, @NonNull TextView chatContentTvName,
      @NonNull TextView chatContentTvSize, @NonNull TextView chatContentTvStatus,
      @NonNull FrameLayout chatFromLayoutImg, @NonNull TextView chatfromTvName,
      @NonNull ImageView chattingAvatarIv, @NonNull RelativeLayout fileIcon,
      @NonNull YkfsdkYkfChatitemTimeBinding includeTime, @NonNull ImageView ykfChatFileIcon) {
    this.rootView = rootView;
    this.chartFromContainer = chartFromContainer;
    this.chatContentIvDownload = chatContentIvDownload;
    this.chatContentPbProgress = chatContentPbProgress;
    this.chatContentTvName = chatContentTvName;
    this.chatContentTvSize = chatContentTvSize;
    this.chatContentTvStatus = chatContentTvStatus;
    this.chatFromLayoutImg = chatFromLayoutImg;
    this.chatfromTvName = chatfromTvName;
    this.chattingAvatarIv = chattingAvatarIv;
    this.fileIcon = fileIcon;
    this.includeTime = includeTime;
    this.ykfChatFileIcon = ykfChatFileIcon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkfsdkKfChatRowFileRxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkfsdkKfChatRowFileRxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params here. Attaching is done afterwards by addView, and only
    // when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.ykfsdk_kf_chat_row_file_rx, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkfsdkKfChatRowFileRxBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so the error names the missing one.
    int id;
    missingId: {
      id = R.id.chart_from_container;
      RelativeLayout chartFromContainer = rootView.findViewById(id);
      if (chartFromContainer == null) {
        break missingId;
      }

      id = R.id.chat_content_iv_download;
      ImageView chatContentIvDownload = rootView.findViewById(id);
      if (chatContentIvDownload == null) {
        break missingId;
      }

      id = R.id.chat_content_pb_progress;
      // The local is typed CircleProgressView, so findViewById's generic result is cast to it on
      // assignment. A different widget under this id throws ClassCastException instead of reaching
      // the null check.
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

      id = R.id.chat_from_layout_img;
      FrameLayout chatFromLayoutImg = rootView.findViewById(id);
      if (chatFromLayoutImg == null) {
        break missingId;
      }

      id = R.id.chatfrom_tv_name;
      TextView chatfromTvName = rootView.findViewById(id);
      if (chatfromTvName == null) {
        break missingId;
      }

      id = R.id.chatting_avatar_iv;
      ImageView chattingAvatarIv = rootView.findViewById(id);
      if (chattingAvatarIv == null) {
        break missingId;
      }

      id = R.id.file_icon;
      RelativeLayout fileIcon = rootView.findViewById(id);
      if (fileIcon == null) {
        break missingId;
      }

      id = R.id.include_time;
      // The include's id resolves to the included layout's root. That is why this lookup is typed
      // as View and passed to the nested bind.
      View includeTime = rootView.findViewById(id);
      if (includeTime == null) {
        break missingId;
      }
      // Failures inside the nested bind are not caught, and they escape before ykf_chat_file_icon
      // is looked up.
      YkfsdkYkfChatitemTimeBinding binding_includeTime = YkfsdkYkfChatitemTimeBinding.bind(includeTime);

      id = R.id.ykf_chat_file_icon;
      ImageView ykfChatFileIcon = rootView.findViewById(id);
      if (ykfChatFileIcon == null) {
        break missingId;
      }

      // Arguments go in the constructor's parameter order, which matches the field order.
      // Reordering one without the other would silently swap same-typed views, such as the name,
      // size and status TextViews.
      return new YkfsdkKfChatRowFileRxBinding((RelativeLayout) rootView, chartFromContainer,
          chatContentIvDownload, chatContentPbProgress, chatContentTvName, chatContentTvSize,
          chatContentTvStatus, chatFromLayoutImg, chatfromTvName, chattingAvatarIv, fileIcon,
          binding_includeTime, ykfChatFileIcon);
    }
    // Example: a layout without file_icon passes the first nine lookups and leaves id at
    // R.id.file_icon, so the thrown message names that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
