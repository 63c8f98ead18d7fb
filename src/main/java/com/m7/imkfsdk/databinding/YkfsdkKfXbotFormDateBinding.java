/*
 * Binds the ykfsdk_kf_xbot_form_date layout, a RelativeLayout root holding the TextViews tv_date,
 * tv_required and tv_title. inflate builds the tree and hands its root to bind. bind finds those
 * views in that order and passes them with the root to the private constructor. The first missing
 * ID ends bind with a NullPointerException carrying its resource name.
 */
package com.m7.imkfsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.m7.imkfsdk.R;

public final class YkfsdkKfXbotFormDateBinding implements ViewBinding {
    /**
     * The root layout.
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Holds the view found by R.id.tv_date inside this root. It is non-null after bind.
     */
    @NonNull
    public final TextView tvDate;
    /**
     * Holds the view found by R.id.tv_required. It is set once in the constructor.
     */
    @NonNull
    public final TextView tvRequired;
    /**
     * Holds the view found by R.id.tv_title, searched only within this layout's tree.
     */
    @NonNull
    public final TextView tvTitle;

    /**
     * Private; bind creates the binding only after every lookup has succeeded.
     */
    private YkfsdkKfXbotFormDateBinding(@NonNull RelativeLayout rootView, @NonNull TextView tvDate,
            @NonNull TextView tvRequired, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.tvDate = tvDate;
        this.tvRequired = tvRequired;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static YkfsdkKfXbotFormDateBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent, so the root is unattached and has no parent-derived layout
        // params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static YkfsdkKfXbotFormDateBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Keeping attach false makes the inflater return the root that bind needs. attachToParent
        // true then needs a non-null parent for the addView.
        View root = inflater.inflate(R.layout.ykfsdk_kf_xbot_form_date, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static YkfsdkKfXbotFormDateBinding bind(@NonNull View rootView) {
        // Look up each required view; the first missing one is reported by its resource name.
        int id;
        missingId: {
            // For example, if only tv_required is missing, tv_date is found first, id moves to
            // R.id.tv_required, and the break reports that ID.
            id = R.id.tv_date;
            TextView tvDate = rootView.findViewById(id);
            if (tvDate == null) {
                break missingId;
            }

            id = R.id.tv_required;
            TextView tvRequired = rootView.findViewById(id);
            if (tvRequired == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            // The root view must be a RelativeLayout, or this cast throws ClassCastException.
            return new YkfsdkKfXbotFormDateBinding((RelativeLayout) rootView, tvDate, tvRequired,
                    tvTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
