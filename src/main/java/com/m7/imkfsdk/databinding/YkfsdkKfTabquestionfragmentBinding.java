/*
 * Gives typed access to the single RecyclerView reclcle_question in the
 * ykfsdk_kf_tabquestionfragment layout, whose root is a LinearLayout. inflate creates the tree and
 * forwards its root to bind. bind finds the RecyclerView, or throws with the ID's resource name
 * when it is absent.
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

public final class YkfsdkKfTabquestionfragmentBinding implements ViewBinding {
    /**
     * The root LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Holds the view found by R.id.reclcle_question. It is set once and is non-null after bind.
     */
    @NonNull
    public final RecyclerView reclcleQuestion;

    /**
     * Private; bind is the only path in, after its lookup succeeds.
     */
    private YkfsdkKfTabquestionfragmentBinding(@NonNull LinearLayout rootView,
            @NonNull RecyclerView reclcleQuestion) {
        this.rootView = rootView;
        this.reclcleQuestion = reclcleQuestion;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static YkfsdkKfTabquestionfragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // Builds the tree without a parent and without attaching it anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static YkfsdkKfTabquestionfragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attach is always false here, so the returned view is the layout root that bind expects.
        // A true attachToParent adds it afterwards and then needs a non-null parent.
        View root = inflater.inflate(R.layout.ykfsdk_kf_tabquestionfragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static YkfsdkKfTabquestionfragmentBinding bind(@NonNull View rootView) {
        // Look up the required view; if missing, it is reported by its resource name.
        int id;
        missingId: {
            // There is only one lookup, so a break always reports reclcle_question.
            id = R.id.reclcle_question;
            RecyclerView reclcleQuestion = rootView.findViewById(id);
            if (reclcleQuestion == null) {
                break missingId;
            }

            // The cast fails with ClassCastException if rootView is not a LinearLayout.
            return new YkfsdkKfTabquestionfragmentBinding((LinearLayout) rootView, reclcleQuestion);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
