/*
 * Binds the views of the ykfsdk_kf_chat_row_voice_rx layout to final, typed fields, including a
 * custom VoiceAnimImageView and the included time row. The inflate overloads build the view tree
 * and pass its root to bind. bind looks up each required id in a fixed order and builds the
 * binding only if all of them resolve; otherwise it throws with the name of the first missing id.
 * Callers then read the public fields directly and reach the tree itself through getRoot.
 */
package com.m7.imkfsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.m7.imkfsdk.R;
import com.m7.imkfsdk.view.VoiceAnimImageView;

public final class YkfsdkKfChatRowVoiceRxBinding implements ViewBinding {
    /**
     * Not public. Callers get it through getRoot, which returns it typed as RelativeLayout because
     * bind casts the root to that class.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RelativeLayout chartFromContainer;

    @NonNull
    public final TextView chatfromTvName;

    @NonNull
    public final ImageView chattingAvatarIv;

    @NonNull
    public final TextView chattingContentItv;

    @NonNull
    public final ImageView chattingUnreadFlag;

    /**
     * Typed as the custom VoiceAnimImageView, so the layout element with this id must be that
     * class or a subclass, or the cast in bind fails.
     */
    @NonNull
    public final VoiceAnimImageView chattingVoiceAnim;

    @NonNull
    public final TextView chattingVoicePlayAnimTv;

    @NonNull
    public final TextView chattingVoiceSecondTv;

    /**
     * A FrameLayout in this layout. The same id is cast to RelativeLayout in the video row
     * binding, so each binding class matches only its own layout file.
     */
    @NonNull
    public final FrameLayout chattoContentLayout;

    /**
     * The time row is exposed as its own binding object, built by
     * YkfsdkYkfChatitemTimeBinding.bind over the included view.
     */
    @NonNull
    public final YkfsdkYkfChatitemTimeBinding includeTime;

    @NonNull
    public final LinearLayout llVoiceTotext;

    private YkfsdkKfChatRowVoiceRxBinding(@NonNull RelativeLayout rootView,
            @NonNull RelativeLayout chartFromContainer, @NonNull TextView chatfromTvName,
            @NonNull ImageView chattingAvatarIv, @NonNull TextView chattingContentItv,
            @NonNull ImageView chattingUnreadFlag, @NonNull VoiceAnimImageView chattingVoiceAnim,
            @NonNull TextView chattingVoicePlayAnimTv, @NonNull TextView chattingVoiceSecondTv,
            @NonNull FrameLayout chattoContentLayout,
            @NonNull YkfsdkYkfChatitemTimeBinding includeTime, @NonNull LinearLayout llVoiceTotext) {
        this.rootView = rootView;
        this.chartFromContainer = chartFromContainer;
        this.chatfromTvName = chatfromTvName;
        this.chattingAvatarIv = chattingAvatarIv;
        this.chattingContentItv = chattingContentItv;
        this.chattingUnreadFlag = chattingUnreadFlag;
        this.chattingVoiceAnim = chattingVoiceAnim;
        this.chattingVoicePlayAnimTv = chattingVoicePlayAnimTv;
        this.chattingVoiceSecondTv = chattingVoiceSecondTv;
        this.chattoContentLayout = chattoContentLayout;
        this.includeTime = includeTime;
        this.llVoiceTotext = llVoiceTotext;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Shorthand for a detached row: no parent and no attach. The root element's layout_*
     * attributes get no parent to build layout params from.
     */
    @NonNull
    public static YkfsdkKfChatRowVoiceRxBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static YkfsdkKfChatRowVoiceRxBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is applied after inflation rather than passed to the inflater, so the
        // returned view is the row's own root and not the parent. The parent argument still
        // supplies layout params.
        View root = inflater.inflate(R.layout.ykfsdk_kf_chat_row_voice_rx, parent, false);
        if (attachToParent) {
            // A null parent combined with attachToParent true throws NullPointerException here.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static YkfsdkKfChatRowVoiceRxBinding bind(@NonNull View rootView) {
        // Tracks the id being looked up so the failure path below can report the one that was
        // absent.
        int id;
        // Breaking out of this block is the only way to reach the exception; a complete set of
        // views returns from inside it. When several ids are missing, the order of the lookups
        // decides which one is reported: the earliest in this sequence.
        missingId: {
            id = R.id.chart_from_container;
            RelativeLayout chartFromContainer = (RelativeLayout) rootView.findViewById(id);
            if (chartFromContainer == null) {
                break missingId;
            }

            id = R.id.chatfrom_tv_name;
            TextView chatfromTvName = (TextView) rootView.findViewById(id);
            if (chatfromTvName == null) {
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

            id = R.id.chatting_unread_flag;
            ImageView chattingUnreadFlag = (ImageView) rootView.findViewById(id);
            if (chattingUnreadFlag == null) {
                break missingId;
            }

            id = R.id.chatting_voice_anim;
            // findViewById returns whatever view carries this id. If that view is not a
            // VoiceAnimImageView, this line throws ClassCastException rather than taking the
            // missing-id path.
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
            // Built only after the include_time view is known to exist, so the nested bind
            // receives a non-null view.
            YkfsdkYkfChatitemTimeBinding binding_includeTime = YkfsdkYkfChatitemTimeBinding.bind(includeTime);

            id = R.id.ll_voiceTotext;
            LinearLayout llVoiceTotext = (LinearLayout) rootView.findViewById(id);
            if (llVoiceTotext == null) {
                break missingId;
            }

            return new YkfsdkKfChatRowVoiceRxBinding((RelativeLayout) rootView, chartFromContainer,
                    chatfromTvName, chattingAvatarIv, chattingContentItv, chattingUnreadFlag,
                    chattingVoiceAnim, chattingVoicePlayAnimTv, chattingVoiceSecondTv,
                    chattoContentLayout, binding_includeTime, llVoiceTotext);
        }
        // getResourceName turns the numeric id back into its package:id/entry name for a readable
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
