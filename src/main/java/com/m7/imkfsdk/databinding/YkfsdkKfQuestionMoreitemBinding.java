/*
 * Maps the ykfsdk_kf_question_moreitem layout onto fields. Either inflate overload builds the
 * tree, then bind searches it for the TextView tv_question and the View view_line. bind keeps the
 * LinearLayout root beside them through the private constructor. A missing ID stops bind with a
 * NullPointerException carrying that ID's resource name, so callers get either a full binding or
 * an exception.
 */
package com.m7.imkfsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.m7.imkfsdk.R;

public final class YkfsdkKfQuestionMoreitemBinding implements ViewBinding {
    /**
     * The root LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Taken from R.id.tv_question inside this root's subtree. The same ID used by another layout
     * does not affect it, because findViewById only searches below rootView.
     */
    @NonNull
    public final TextView tvQuestion;
    @NonNull
    public final View viewLine;

    /**
     * Reached only from bind, once each view is known to be present.
     */
    private YkfsdkKfQuestionMoreitemBinding(@NonNull LinearLayout rootView, @NonNull TextView tvQuestion,
            @NonNull View viewLine) {
        this.rootView = rootView;
        this.tvQuestion = tvQuestion;
        this.viewLine = viewLine;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static YkfsdkKfQuestionMoreitemBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attaching, leaving the caller to place the returned
        // root.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static YkfsdkKfQuestionMoreitemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach false gives the root layout params sized for that parent
        // while still returning the root itself. If attachToParent is true, parent may not be
        // null.
        View root = inflater.inflate(R.layout.ykfsdk_kf_question_moreitem, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static YkfsdkKfQuestionMoreitemBinding bind(@NonNull View rootView) {
        // Look up each required view; the first missing one is reported by its resource name.
        int id;
        missingId: {
            // For example, if view_line is missing, this lookup succeeds, id becomes
            // R.id.view_line, the break fires, and the message names view_line.
            id = R.id.tv_question;
            TextView tvQuestion = rootView.findViewById(id);
            if (tvQuestion == null) {
                break missingId;
            }

            id = R.id.view_line;
            View viewLine = rootView.findViewById(id);
            if (viewLine == null) {
                break missingId;
            }

            // Throws ClassCastException unless rootView is a LinearLayout.
            return new YkfsdkKfQuestionMoreitemBinding((LinearLayout) rootView, tvQuestion, viewLine);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
