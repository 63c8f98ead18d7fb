/*
 * Maps the ykfsdk_kf_chat_row_voice_tx layout onto typed fields: containers, avatar and state
 * images, a VoiceAnimImageView, two text views, a progress bar, a LinearLayout and the included
 * time row. Data flows one way, from inflate to bind to the private constructor. bind searches the
 * root view for each required id and either returns a fully populated binding or throws naming the
 * first id it could not find. Every field is final and public, so callers read views directly
 * after construction.
 */
package com.m7.imkfsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.m7.imkfsdk.R;
import com.m7.imkfsdk.view.VoiceAnimImageView;

public final class YkfsdkKfChatRowVoiceTxBinding implements ViewBinding {
    /**
     * Private and returned by getRoot as a RelativeLayout. bind performs that cast last, so a root
     * of another type fails only after every child lookup has passed.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RelativeLayout chartToContainer;

    @NonNull
    public final ImageView chattingAvatarIv;

    @NonNull
    public final TextView chattingContentItv;

    @NonNull
    public final ImageView chattingStateIv;

    /**
     * Declared with the custom VoiceAnimImageView type, so bind's cast requires that exact class
     * or a subclass in the layout.
     */
    @NonNull
    public final VoiceAnimImageView chattingVoiceAnim;

    @NonNull
    public final TextView chattingVoicePlayAnimTv;

    @NonNull
    public final TextView chattingVoiceSecondTv;

    /**
     * A FrameLayout in this layout, unlike the RelativeLayout bound under the same id in the video
     * row.
     */
    @NonNull
    public final FrameLayout chattoContentLayout;

    /**
     * A nested binding instead of a plain View, giving typed access to the included time row's
     * children.
     */
    @NonNull
    public final YkfsdkYkfChatitemTimeBinding includeTime;

    @NonNull
    public final LinearLayout llVoiceTotext;

    /**
     * Present in this binding but absent from the voice_rx binding, which has no uploading_pb
     * lookup.
     */
    @NonNull
    public final ProgressBar uploadingPb;

    /**
     * Only bind calls this, and only after every view was found, so callers never see a partially
     * filled binding.
     */
    private YkfsdkKfChatRowVoiceTxBinding(@NonNull RelativeLayout rootView,
            @NonNull RelativeLayout chartToContainer, @NonNull ImageView chattingAvatarIv,
            @NonNull TextView chattingContentItv, @NonNull ImageView chattingStateIv,
            @NonNull VoiceAnimImageView chattingVoiceAnim,
            @NonNull TextView chattingVoicePlayAnimTv, @NonNull TextView chattingVoiceSecondTv,
            @NonNull FrameLayout chattoContentLayout,
            @NonNull YkfsdkYkfChatitemTimeBinding includeTime, @NonNull LinearLayout llVoiceTotext,
            @NonNull ProgressBar uploadingPb) {
        this.rootView = rootView;
        this.chartToContainer = chartToContainer;
        this.chattingAvatarIv = chattingAvatarIv;
        this.chattingContentItv = chattingContentItv;
        this.chattingStateIv = chattingStateIv;
        this.chattingVoiceAnim = chattingVoiceAnim;
        this.chattingVoicePlayAnimTv = chattingVoicePlayAnimTv;
        this.chattingVoiceSecondTv = chattingVoiceSecondTv;
        this.chattoContentLayout = chattoContentLayout;
        this.includeTime = includeTime;
        this.llVoiceTotext = llVoiceTotext;
        this.uploadingPb = uploadingPb;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Delegates with a null parent and no attach, so the root element's layout_* attributes are
     * not applied as layout params.
     */
    @NonNull
    public static YkfsdkKfChatRowVoiceTxBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static YkfsdkKfChatRowVoiceTxBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates detached, even when attaching is requested. This keeps the return value
        // the row's root, which bind must receive, while still letting parent shape the layout
        // params.
        View root = inflater.inflate(R.layout.ykfsdk_kf_chat_row_voice_tx, parent, false);
        if (attachToParent) {
            // Needs a non-null parent when attachToParent is true; otherwise it throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static YkfsdkKfChatRowVoiceTxBinding bind(@NonNull View rootView) {
        // Overwritten before every lookup. On a break it still holds the id that returned null.
        int id;
        // Labeled block used as an early exit: a null from any lookup jumps past the return to the
        // exception. A view with the right id but the wrong class throws ClassCastException from
        // its cast instead.
        missingId: {
            id = R.id.chart_to_container;
            RelativeLayout chartToContainer = (RelativeLayout) rootView.findViewById(id);
            if (chartToContainer == null) {
                break missingId;
            }

            id = R.id.chatting_avatar_iv;
            ImageView chattingAvatarIv = (ImageView) rootView.findViewById(id);
            if (chattingAvatarIv == null) {
                break missingId;
            }

            id = R.id.chatting_content_itv;
            TextView chattingContentItv = (TextView) rootView.findViewById(id);
            if (chattingContentItv == null) {
                break missingId;
            }

            id = R.id.chatting_state_iv;
            ImageView chattingStateIv = (ImageView) rootView.findViewById(id);
            if (chattingStateIv == null) {
                break missingId;
            }

            id = R.id.chatting_voice_anim;
            VoiceAnimImageView chattingVoiceAnim = (VoiceAnimImageView) rootView.findViewById(id);
            if (chattingVoiceAnim == null) {
                break missingId;
            }

            id = R.id.chatting_voice_play_anim_tv;
            TextView chattingVoicePlayAnimTv = (TextView) rootView.findViewById(id);
            if (chattingVoicePlayAnimTv == null) {
                break missingId;
            }

            id = R.id.chatting_voice_second_tv;
            TextView chattingVoiceSecondTv = (TextView) rootView.findViewById(id);
            if (chattingVoiceSecondTv == null) {
                break missingId;
            }

            id = R.id.chatto_content_layout;
            FrameLayout chattoContentLayout = (FrameLayout) rootView.findViewById(id);
            if (chattoContentLayout == null) {
                break missingId;
            }

            id = R.id.include_time;
            View includeTime = rootView.findViewById(id);
            if (includeTime == null) {
                break missingId;
            }
            // Safe only because of the null check just above; YkfsdkYkfChatitemTimeBinding.bind
            // receives the included root view.
            YkfsdkYkfChatitemTimeBinding binding_includeTime = YkfsdkYkfChatitemTimeBinding.bind(includeTime);

            id = R.id.ll_voiceTotext;
            LinearLayout llVoiceTotext = (LinearLayout) rootView.findViewById(id);
            if (llVoiceTotext == null) {
                break missingId;
            }

            // Checked last, so if both ll_voiceTotext and uploading_pb are missing, the message
            // names ll_voiceTotext.
            id = R.id.uploading_pb;
            ProgressBar uploadingPb = (ProgressBar) rootView.findViewById(id);
            if (uploadingPb == null) {
                break missingId;
            }

            return new YkfsdkKfChatRowVoiceTxBinding((RelativeLayout) rootView, chartToContainer,
                    chattingAvatarIv, chattingContentItv, chattingStateIv, chattingVoiceAnim,
                    chattingVoicePlayAnimTv, chattingVoiceSecondTv, chattoContentLayout,
                    binding_includeTime, llVoiceTotext, uploadingPb);
        }
        // Converts the failed id into its package:id/entry resource name for the exception
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
