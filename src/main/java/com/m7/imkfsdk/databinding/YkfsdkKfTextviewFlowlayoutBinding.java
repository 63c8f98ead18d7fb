/*
 * Binds the ykfsdk_kf_textview_flowlayout layout, whose RelativeLayout root contains the
 * AlignTextView tv_title. inflate builds the tree and hands its root to bind. bind looks up
 * tv_title, stores it with the root, and throws when it is missing.
 */
package com.m7.imkfsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.m7.imkfsdk.R;
import com.m7.imkfsdk.view.AlignTextView;

public final class YkfsdkKfTextviewFlowlayoutBinding implements ViewBinding {
    /**
     * The root layout.
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Holds the view found by R.id.tv_title, typed as AlignTextView. It is never null after bind.
     */
    @NonNull
    public final AlignTextView tvTitle;

    /**
     * Private; bind supplies both arguments after its lookup succeeds.
     */
    private YkfsdkKfTextviewFlowlayoutBinding(@NonNull RelativeLayout rootView,
            @NonNull AlignTextView tvTitle) {
        this.rootView = rootView;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static YkfsdkKfTextviewFlowlayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent and no attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static YkfsdkKfTextviewFlowlayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The root of the layout is returned rather than the parent, because attach is false.
        // attachToParent set to true then adds it manually, which needs a non-null parent.
        View root = inflater.inflate(R.layout.ykfsdk_kf_textview_flowlayout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static YkfsdkKfTextviewFlowlayoutBinding bind(@NonNull View rootView) {
        // Look up the required view; if missing, it is reported by its resource name.
        int id;
        missingId: {
            id = R.id.tv_title;
            // The found view is assigned as AlignTextView, so a tv_title of another class would
            // throw ClassCastException here rather than being reported as missing.
            AlignTextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            // rootView must be a RelativeLayout for this cast to succeed.
            return new YkfsdkKfTextviewFlowlayoutBinding((RelativeLayout) rootView, tvTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
