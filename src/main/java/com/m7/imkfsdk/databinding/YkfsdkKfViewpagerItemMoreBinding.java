/*
 * Binds the ykfsdk_kf_viewpager_item_more layout to typed fields. inflate creates the tree and
 * forwards its root to bind. bind looks up, in order, the ImageView item_iv_more_img, the
 * LinearLayout item_iv_more_linear and the TextView item_iv_more_text. It then stores them with
 * the LinearLayout root through the private constructor. The first ID not found ends the lookups
 * and is named in a NullPointerException, so callers receive either a complete binding or an
 * exception.
 */
package com.m7.imkfsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.m7.imkfsdk.R;

public final class YkfsdkKfViewpagerItemMoreBinding implements ViewBinding {
    /**
     * The root LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Holds the view found by R.id.item_iv_more_img. It is never null after bind.
     */
    @NonNull
    public final ImageView itemIvMoreImg;
    /**
     * Holds the LinearLayout found by R.id.item_iv_more_linear. It is set once in the constructor.
     */
    @NonNull
    public final LinearLayout itemIvMoreLinear;
    /**
     * Holds the TextView found by R.id.item_iv_more_text. It is non-null once bind returns.
     */
    @NonNull
    public final TextView itemIvMoreText;

    /**
     * Private, so every instance comes from bind with all three views found.
     */
    private YkfsdkKfViewpagerItemMoreBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView itemIvMoreImg, @NonNull LinearLayout itemIvMoreLinear,
            @NonNull TextView itemIvMoreText) {
        this.rootView = rootView;
        this.itemIvMoreImg = itemIvMoreImg;
        this.itemIvMoreLinear = itemIvMoreLinear;
        this.itemIvMoreText = itemIvMoreText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static YkfsdkKfViewpagerItemMoreBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent and no attaching; the caller decides where the returned root
        // goes.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static YkfsdkKfViewpagerItemMoreBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false returns this layout's root instead of the parent. If
        // attachToParent is true, parent must be non-null for the addView.
        View root = inflater.inflate(R.layout.ykfsdk_kf_viewpager_item_more, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static YkfsdkKfViewpagerItemMoreBinding bind(@NonNull View rootView) {
        // Look up each required view; the first missing one is reported by its resource name.
        int id;
        missingId: {
            // Example: with item_iv_more_linear absent, this lookup succeeds, id becomes
            // R.id.item_iv_more_linear, and the break fires there. The message then names
            // item_iv_more_linear, and the item_iv_more_text lookup never runs.
            id = R.id.item_iv_more_img;
            ImageView itemIvMoreImg = rootView.findViewById(id);
            if (itemIvMoreImg == null) {
                break missingId;
            }

            id = R.id.item_iv_more_linear;
            LinearLayout itemIvMoreLinear = rootView.findViewById(id);
            if (itemIvMoreLinear == null) {
                break missingId;
            }

            id = R.id.item_iv_more_text;
            TextView itemIvMoreText = rootView.findViewById(id);
            if (itemIvMoreText == null) {
                break missingId;
            }

            // Requires rootView to be a LinearLayout; any other class throws ClassCastException.
            return new YkfsdkKfViewpagerItemMoreBinding((LinearLayout) rootView, itemIvMoreImg,
                    itemIvMoreLinear, itemIvMoreText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
