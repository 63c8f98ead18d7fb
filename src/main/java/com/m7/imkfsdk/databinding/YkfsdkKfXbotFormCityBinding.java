/*
 * Binds the ykfsdk_kf_xbot_form_city layout, a RelativeLayout root with three TextViews: tv_city,
 * tv_required and tv_title. inflate builds the tree and passes its root to bind. bind looks up the
 * three views in that order and stores them through the private constructor. It throws a
 * NullPointerException naming the first ID absent from the tree.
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

public final class YkfsdkKfXbotFormCityBinding implements ViewBinding {
    /**
     * The root layout.
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Holds the view found by R.id.tv_city under this root. It is never null once constructed.
     */
    @NonNull
    public final TextView tvCity;
    /**
     * Holds the view found by R.id.tv_required. It is set once and is not null afterwards.
     */
    @NonNull
    public final TextView tvRequired;
    /**
     * Holds the view found by R.id.tv_title. Only this root's subtree is searched, so other
     * layouts using tv_title do not interfere.
     */
    @NonNull
    public final TextView tvTitle;

    /**
     * Only bind calls this, after all three lookups have found their views.
     */
    private YkfsdkKfXbotFormCityBinding(@NonNull RelativeLayout rootView, @NonNull TextView tvCity,
            @NonNull TextView tvRequired, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.tvCity = tvCity;
        this.tvRequired = tvRequired;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static YkfsdkKfXbotFormCityBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent and without attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static YkfsdkKfXbotFormCityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With attach false the inflater returns the layout's own root for bind. A true
        // attachToParent then adds it to parent, which must be non-null.
        View root = inflater.inflate(R.layout.ykfsdk_kf_xbot_form_city, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static YkfsdkKfXbotFormCityBinding bind(@NonNull View rootView) {
        // Look up each required view; the first missing one is reported by its resource name.
        int id;
        missingId: {
            // tv_city is checked first. If tv_city and tv_title are both missing, only tv_city is
            // reported.
            id = R.id.tv_city;
            TextView tvCity = rootView.findViewById(id);
            if (tvCity == null) {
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

            // The cast throws ClassCastException if rootView is not a RelativeLayout.
            return new YkfsdkKfXbotFormCityBinding((RelativeLayout) rootView, tvCity, tvRequired,
                    tvTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
