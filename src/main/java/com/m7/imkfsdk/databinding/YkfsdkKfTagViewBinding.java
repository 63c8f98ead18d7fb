/*
 * Binds the ykfsdk_kf_tag_view layout, a LinearLayout root holding one RecyclerView, rv_tagName.
 * inflate creates the view tree and passes its root to bind. bind finds the RecyclerView and
 * builds the binding, or throws when the ID is absent.
 */
package com.m7.imkfsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.m7.imkfsdk.R;

public final class YkfsdkKfTagViewBinding implements ViewBinding {
    /**
     * The root LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Holds the view found by R.id.rv_tagName inside this root. It is never null once constructed.
     */
    @NonNull
    public final RecyclerView rvTagName;

    /**
     * Only bind creates instances, after the single lookup has found its view.
     */
    private YkfsdkKfTagViewBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvTagName) {
        this.rootView = rootView;
        this.rvTagName = rvTagName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static YkfsdkKfTagViewBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses a null parent, so the returned root is unattached and its layout params come from
        // the layout alone.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static YkfsdkKfTagViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so the root, not the parent, comes back. When attachToParent
        // is true, parent must be non-null for the add.
        View root = inflater.inflate(R.layout.ykfsdk_kf_tag_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static YkfsdkKfTagViewBinding bind(@NonNull View rootView) {
        // Look up the required view; if missing, it is reported by its resource name.
        int id;
        missingId: {
            // If no view carries this ID, the break leads to an exception naming rv_tagName.
            id = R.id.rv_tagName;
            RecyclerView rvTagName = rootView.findViewById(id);
            if (rvTagName == null) {
                break missingId;
            }

            // This cast requires the root passed in to be a LinearLayout; otherwise
            // ClassCastException is thrown.
            return new YkfsdkKfTagViewBinding((LinearLayout) rootView, rvTagName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
