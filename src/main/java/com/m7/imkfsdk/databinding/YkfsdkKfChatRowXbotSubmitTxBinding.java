/*
 * Gives typed, final access to the views of the ykfsdk_kf_chat_row_xbot_submit_tx layout:
 * containers, a text view, avatar and state images, a progress bar and the included time row. The
 * inflate overloads build the tree, and bind resolves each id under its root before handing the
 * views to the private constructor. If any id does not resolve, bind throws NullPointerException
 * naming the first one checked that is absent. No instance is ever created with a missing view.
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

public final class YkfsdkKfChatRowXbotSubmitTxBinding implements ViewBinding {
    /**
     * Kept private behind getRoot. The RelativeLayout cast in bind means the layout's top element
     * must be a RelativeLayout.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RelativeLayout chartToContainer;

    @NonNull
    public final TextView chatContentTv;

    /**
     * A FrameLayout here, while the video row binding casts the same chat_to_text_layout id to
     * RelativeLayout; each binding fits only its own layout file.
     */
    @NonNull
    public final FrameLayout chatToTextLayout;

    @NonNull
    public final ImageView chattingAvatarIv;

    @NonNull
    public final ImageView chattingStateIv;

    @NonNull
    public final RelativeLayout chattoContentLayout;

    /**
     * A nested binding for the included time row, giving typed access to its children.
     */
    @NonNull
    public final YkfsdkYkfChatitemTimeBinding includeTime;

    @NonNull
    public final ProgressBar uploadingPb;

    /**
     * Only bind calls this, after all nine lookups succeed, so every field is non-null from the
     * start.
     */
    private YkfsdkKfChatRowXbotSubmitTxBinding(@NonNull RelativeLayout rootView,
            @NonNull RelativeLayout chartToContainer, @NonNull TextView chatContentTv,
            @NonNull FrameLayout chatToTextLayout, @NonNull ImageView chattingAvatarIv,
            @NonNull ImageView chattingStateIv, @NonNull RelativeLayout chattoContentLayout,
            @NonNull YkfsdkYkfChatitemTimeBinding includeTime, @NonNull ProgressBar uploadingPb) {
        this.rootView = rootView;
        this.chartToContainer = chartToContainer;
        this.chatContentTv = chatContentTv;
        this.chatToTextLayout = chatToTextLayout;
        this.chattingAvatarIv = chattingAvatarIv;
        this.chattingStateIv = chattingStateIv;
        this.chattoContentLayout = chattoContentLayout;
        this.includeTime = includeTime;
        this.uploadingPb = uploadingPb;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static YkfsdkKfChatRowXbotSubmitTxBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates detached with no parent, so the root's layout_* attributes produce no layout
        // params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static YkfsdkKfChatRowXbotSubmitTxBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches. That way inflate returns this row's root for bind instead
        // of the parent, and parent still provides layout params.
        View root = inflater.inflate(R.layout.ykfsdk_kf_chat_row_xbot_submit_tx, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must not be null, or this line throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static YkfsdkKfChatRowXbotSubmitTxBinding bind(@NonNull View rootView) {
        // Set before each findViewById call, so after a break it identifies the lookup that
        // failed.
        int id;
        // Each null result jumps out of this labeled block to the exception. Lookups run in a
        // fixed order, so with several ids missing the earliest one in this sequence is reported.
        // A view of the wrong class under a right id throws ClassCastException at its cast.
        missingId: {
            id = R.id.chart_to_container;
            RelativeLayout chartToContainer = (RelativeLayout) rootView.findViewById(id);
            if (chartToContainer == null) {
                break missingId;
            }

            id = R.id.chat_content_tv;
            TextView chatContentTv = (TextView) rootView.findViewById(id);
            if (chatContentTv == null) {
                break missingId;
            }

            id = R.id.chat_to_text_layout;
            FrameLayout chatToTextLayout = (FrameLayout) rootView.findViewById(id);
            if (chatToTextLayout == null) {
                break missingId;
            }

            id = R.id.chatting_avatar_iv;
            ImageView chattingAvatarIv = (ImageView) rootView.findViewById(id);
            if (chattingAvatarIv == null) {
                break missingId;
            }

            id = R.id.chatting_state_iv;
            ImageView chattingStateIv = (ImageView) rootView.findViewById(id);
            if (chattingStateIv == null) {
                break missingId;
            }

            id = R.id.chatto_content_layout;
            RelativeLayout chattoContentLayout = (RelativeLayout) rootView.findViewById(id);
            if (chattoContentLayout == null) {
                break missingId;
            }

            id = R.id.include_time;
            View includeTime = rootView.findViewById(id);
            if (includeTime == null) {
                break missingId;
            }
            // The nested binding is created only after include_time passed its null check.
            YkfsdkYkfChatitemTimeBinding binding_includeTime = YkfsdkYkfChatitemTimeBinding.bind(includeTime);

            id = R.id.uploading_pb;
            ProgressBar uploadingPb = (ProgressBar) rootView.findViewById(id);
            if (uploadingPb == null) {
                break missingId;
            }

            return new YkfsdkKfChatRowXbotSubmitTxBinding((RelativeLayout) rootView, chartToContainer,
                    chatContentTv, chatToTextLayout, chattingAvatarIv, chattingStateIv,
                    chattoContentLayout, binding_includeTime, uploadingPb);
        }
        // Turns the numeric id into a package:id/entry resource name so the message shows which
        // layout id is missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
