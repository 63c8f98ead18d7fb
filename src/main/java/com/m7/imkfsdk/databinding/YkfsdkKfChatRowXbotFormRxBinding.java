/*
 * Binds the ykfsdk_kf_chat_row_xbot_form_rx layout: a LinearLayout content area, the
 * from-container, name and avatar views, two text views tv_formName and tv_formPrompt, and the
 * included time row. inflate creates the tree and calls bind. bind finds each id in turn and
 * either builds the binding or throws NullPointerException naming the first id that is missing.
 * All fields are final and non-null once built.
 */
package com.m7.imkfsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.m7.imkfsdk.R;

public final class YkfsdkKfChatRowXbotFormRxBinding implements ViewBinding {
    /**
     * Private and reached through getRoot; bind casts the root to RelativeLayout only when
     * building the instance.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final LinearLayout chartContentLin;

    @NonNull
    public final RelativeLayout chartFromContainer;

    @NonNull
    public final TextView chatfromTvName;

    @NonNull
    public final ImageView chattingAvatarIv;

    /**
     * A nested binding over the included time row, created in bind from the include_time view.
     */
    @NonNull
    public final YkfsdkYkfChatitemTimeBinding includeTime;

    @NonNull
    public final TextView tvFormName;

    @NonNull
    public final TextView tvFormPrompt;

    /**
     * Private, so instances come only from bind, which guarantees that every argument is non-null.
     */
    private YkfsdkKfChatRowXbotFormRxBinding(@NonNull RelativeLayout rootView,
            @NonNull LinearLayout chartContentLin, @NonNull RelativeLayout chartFromContainer,
            @NonNull TextView chatfromTvName, @NonNull ImageView chattingAvatarIv,
            @NonNull YkfsdkYkfChatitemTimeBinding includeTime, @NonNull TextView tvFormName,
            @NonNull TextView tvFormPrompt) {
        this.rootView = rootView;
        this.chartContentLin = chartContentLin;
        this.chartFromContainer = chartFromContainer;
        this.chatfromTvName = chatfromTvName;
        this.chattingAvatarIv = chattingAvatarIv;
        this.includeTime = includeTime;
        this.tvFormName = tvFormName;
        this.tvFormPrompt = tvFormPrompt;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static YkfsdkKfChatRowXbotFormRxBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attach, so the root element's layout_* attributes are not turned into
        // layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static YkfsdkKfChatRowXbotFormRxBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attachment is handled below and not by the inflater, so the returned view is the row
        // root that bind expects rather than the parent.
        View root = inflater.inflate(R.layout.ykfsdk_kf_chat_row_xbot_form_rx, parent, false);
        if (attachToParent) {
            // Throws NullPointerException if parent is null while attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static YkfsdkKfChatRowXbotFormRxBinding bind(@NonNull View rootView) {
        // Records the id of the current lookup so the error path can name the first missing view.
        int id;
        // Any null lookup breaks out to the exception below; the return inside is reached only
        // when every view exists. A wrong view type under a right id throws ClassCastException
        // from the cast instead.
        missingId: {
            id = R.id.chart_content_lin;
            LinearLayout chartContentLin = (LinearLayout) rootView.findViewById(id);
            if (chartContentLin == null) {
                break missingId;
            }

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

            id = R.id.include_time;
            View includeTime = rootView.findViewById(id);
            if (includeTime == null) {
                break missingId;
            }
            // Runs only once include_time is known to be present.
            YkfsdkYkfChatitemTimeBinding binding_includeTime = YkfsdkYkfChatitemTimeBinding.bind(includeTime);

            id = R.id.tv_formName;
            TextView tvFormName = (TextView) rootView.findViewById(id);
            if (tvFormName == null) {
                break missingId;
            }

            id = R.id.tv_formPrompt;
            TextView tvFormPrompt = (TextView) rootView.findViewById(id);
            if (tvFormPrompt == null) {
                break missingId;
            }

            return new YkfsdkKfChatRowXbotFormRxBinding((RelativeLayout) rootView, chartContentLin,
                    chartFromContainer, chatfromTvName, chattingAvatarIv, binding_includeTime,
                    tvFormName, tvFormPrompt);
        }
        // Converts the numeric id into its package:id/entry name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
