/*
 * Binds the ykfsdk_kf_xbot_form_file layout to fields. inflate builds the tree and gives its root
 * to bind. bind looks up four views in a fixed order: the LinearLayout ll_xbot_file, the
 * RelativeLayout rl_xbot_form_addfile, and the TextViews tv_required and tv_title. The private
 * constructor then stores them with the RelativeLayout root. As soon as one ID is not found, bind
 * stops and throws a NullPointerException naming it, so later lookups never run.
 */
package com.m7.imkfsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.m7.imkfsdk.R;

public final class YkfsdkKfXbotFormFileBinding implements ViewBinding {
    /**
     * The root layout.
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Holds the LinearLayout found by R.id.ll_xbot_file. It is never null after bind.
     */
    @NonNull
    public final LinearLayout llXbotFile;
    /**
     * Holds the RelativeLayout found by R.id.rl_xbot_form_addfile. It is set once in the
     * constructor.
     */
    @NonNull
    public final RelativeLayout rlXbotFormAddfile;
    /**
     * Holds the view found by R.id.tv_required within this root's subtree.
     */
    @NonNull
    public final TextView tvRequired;
    /**
     * Holds the view found by R.id.tv_title. It is not null once bind returns.
     */
    @NonNull
    public final TextView tvTitle;

    /**
     * Reached only through bind, once all four views are found.
     */
    private YkfsdkKfXbotFormFileBinding(@NonNull RelativeLayout rootView,
            @NonNull LinearLayout llXbotFile, @NonNull RelativeLayout rlXbotFormAddfile,
            @NonNull TextView tvRequired, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.llXbotFile = llXbotFile;
        this.rlXbotFormAddfile = rlXbotFormAddfile;
        this.tvRequired = tvRequired;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static YkfsdkKfXbotFormFileBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent and no attaching, so the caller places the returned root.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static YkfsdkKfXbotFormFileBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With attach false the returned view is this layout's root rather than the parent. The
        // parent argument still shapes its layout params, and attachToParent true requires parent
        // to be non-null.
        View root = inflater.inflate(R.layout.ykfsdk_kf_xbot_form_file, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static YkfsdkKfXbotFormFileBinding bind(@NonNull View rootView) {
        // Look up each required view; the first missing one is reported by its resource name.
        int id;
        missingId: {
            // Lookups stop at the first failure. For example, with rl_xbot_form_addfile absent, id
            // holds R.id.rl_xbot_form_addfile at the break, and tv_required and tv_title are never
            // searched.
            id = R.id.ll_xbot_file;
            LinearLayout llXbotFile = rootView.findViewById(id);
            if (llXbotFile == null) {
                break missingId;
            }

            id = R.id.rl_xbot_form_addfile;
            RelativeLayout rlXbotFormAddfile = rootView.findViewById(id);
            if (rlXbotFormAddfile == null) {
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

            // The cast requires rootView to be a RelativeLayout; otherwise ClassCastException is
            // thrown.
            return new YkfsdkKfXbotFormFileBinding((RelativeLayout) rootView, llXbotFile,
                    rlXbotFormAddfile, tvRequired, tvTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
