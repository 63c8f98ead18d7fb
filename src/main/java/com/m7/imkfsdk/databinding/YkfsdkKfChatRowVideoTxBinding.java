/*
 * Holds typed references to the views of the ykfsdk_kf_chat_row_video_tx layout, so callers can
 * use them without repeated lookups. Both inflate overloads end in bind. bind finds every required
 * view by id under the root, wraps the included time row in its own YkfsdkYkfChatitemTimeBinding,
 * and hands everything to the private constructor. Every field is final and set once, so an
 * instance always describes one fixed view tree.
 */
package com.m7.imkfsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.m7.imkfsdk.R;

public final class YkfsdkKfChatRowVideoTxBinding implements ViewBinding {
    /**
     * Private and exposed only through getRoot. bind casts the root view to RelativeLayout after
     * all lookups, so a layout whose top element is another type fails there with
     * ClassCastException.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RelativeLayout chartToContainer;

    @NonNull
    public final TextView chatContentTv;

    @NonNull
    public final RelativeLayout chatToTextLayout;

    @NonNull
    public final ImageView chatToVideoIcon;

    @NonNull
    public final ImageView chattingAvatarIv;

    @NonNull
    public final ImageView chattingStateIv;

    @NonNull
    public final RelativeLayout chattoContentLayout;

    /**
     * A nested binding for the included time row rather than a bare View; the row's own child
     * views are reached through this object.
     */
    @NonNull
    public final YkfsdkYkfChatitemTimeBinding includeTime;

    @NonNull
    public final ProgressBar uploadingPb;

    private YkfsdkKfChatRowVideoTxBinding(@NonNull RelativeLayout rootView,
            @NonNull RelativeLayout chartToContainer, @NonNull TextView chatContentTv,
            @NonNull RelativeLayout chatToTextLayout, @NonNull ImageView chatToVideoIcon,
            @NonNull ImageView chattingAvatarIv, @NonNull ImageView chattingStateIv,
            @NonNull RelativeLayout chattoContentLayout,
            @NonNull YkfsdkYkfChatitemTimeBinding includeTime, @NonNull ProgressBar uploadingPb) {
        this.rootView = rootView;
        this.chartToContainer = chartToContainer;
        this.chatContentTv = chatContentTv;
        this.chatToTextLayout = chatToTextLayout;
        this.chatToVideoIcon = chatToVideoIcon;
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

    /**
     * Inflates with no parent, so the layout_* attributes of the root element are not turned into
     * layout params. Use the three-argument form when the row will sit inside a known ViewGroup.
     */
    @NonNull
    public static YkfsdkKfChatRowVideoTxBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static YkfsdkKfChatRowVideoTxBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is never told to attach. Passing parent still lets it build matching layout
        // params, while attaching here would make inflate return the parent instead of the row's
        // root, which bind needs.
        View root = inflater.inflate(R.layout.ykfsdk_kf_chat_row_video_tx, parent, false);
        if (attachToParent) {
            // Requires a non-null parent whenever attachToParent is true; with a null parent this
            // call throws NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static YkfsdkKfChatRowVideoTxBinding bind(@NonNull View rootView) {
        // Updated before each lookup, so after a break it holds the id of the first view that was
        // not found.
        int id;
        // Every lookup breaks out of this labeled block on null, so only reaching the return
        // inside means all views exist. A view found under the right id but with another type
        // fails its cast with ClassCastException instead of reaching the error below.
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
            RelativeLayout chatToTextLayout = (RelativeLayout) rootView.findViewById(id);
            if (chatToTextLayout == null) {
                break missingId;
            }

            id = R.id.chat_to_video_icon;
            ImageView chatToVideoIcon = (ImageView) rootView.findViewById(id);
            if (chatToVideoIcon == null) {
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
            // Runs only after the null check above, so the nested binding is always built over an
            // existing view.
            YkfsdkYkfChatitemTimeBinding binding_includeTime = YkfsdkYkfChatitemTimeBinding.bind(includeTime);

            id = R.id.uploading_pb;
            ProgressBar uploadingPb = (ProgressBar) rootView.findViewById(id);
            if (uploadingPb == null) {
                break missingId;
            }

            return new YkfsdkKfChatRowVideoTxBinding((RelativeLayout) rootView, chartToContainer,
                    chatContentTv, chatToTextLayout, chatToVideoIcon, chattingAvatarIv,
                    chattingStateIv, chattoContentLayout, binding_includeTime, uploadingPb);
        }
        // Turns the failing numeric id into its resource name, in the form package:id/entry, so
        // the exception message points at the exact id in the layout.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
