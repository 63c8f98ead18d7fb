/*
 * Binds the ykfsdk_kf_viewpager_item_face layout to fields. inflate builds the tree and gives its
 * root to bind. bind searches for the ImageView item_iv_face and then the LinearLayout
 * item_linear_face, and the private constructor stores them with the RelativeLayout root. Lookups
 * run in that fixed order, and a missing ID stops bind with a NullPointerException naming it.
 */
package com.m7.imkfsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.m7.imkfsdk.R;

public final class YkfsdkKfViewpagerItemFaceBinding implements ViewBinding {
    /**
     * The root layout.
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Holds the view found by R.id.item_iv_face. It is set once and is non-null afterwards.
     */
    @NonNull
    public final ImageView itemIvFace;
    /**
     * Holds the LinearLayout found by R.id.item_linear_face. It is not null once bind returns.
     */
    @NonNull
    public final LinearLayout itemLinearFace;

    /**
     * Called only from bind, after both lookups have found their views.
     */
    private YkfsdkKfViewpagerItemFaceBinding(@NonNull RelativeLayout rootView,
            @NonNull ImageView itemIvFace, @NonNull LinearLayout itemLinearFace) {
        this.rootView = rootView;
        this.itemIvFace = itemIvFace;
        this.itemLinearFace = itemLinearFace;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static YkfsdkKfViewpagerItemFaceBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflate(inflater, null, false): the root is not attached and takes no layout
        // params from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static YkfsdkKfViewpagerItemFaceBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With attach false the inflater returns the new root, which bind needs. The parent
        // argument only shapes its layout params, and attachToParent true requires parent to be
        // non-null.
        View root = inflater.inflate(R.layout.ykfsdk_kf_viewpager_item_face, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static YkfsdkKfViewpagerItemFaceBinding bind(@NonNull View rootView) {
        // Look up each required view; the first missing one is reported by its resource name.
        int id;
        missingId: {
            // Checked first. If both IDs are missing, the message names item_iv_face only.
            id = R.id.item_iv_face;
            ImageView itemIvFace = rootView.findViewById(id);
            if (itemIvFace == null) {
                break missingId;
            }

            id = R.id.item_linear_face;
            LinearLayout itemLinearFace = rootView.findViewById(id);
            if (itemLinearFace == null) {
                break missingId;
            }

            // The cast throws ClassCastException unless rootView is a RelativeLayout.
            return new YkfsdkKfViewpagerItemFaceBinding((RelativeLayout) rootView, itemIvFace,
                    itemLinearFace);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
