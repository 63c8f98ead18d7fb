/*
 * Binds the ykfsdk_kf_question_item layout to typed fields. inflate creates the tree with a
 * LayoutInflater and passes its root to bind. bind looks up the TextView tv_question and the View
 * view_line, in that order, and stores them with the LinearLayout root through the private
 * constructor. If either ID is absent, bind throws a NullPointerException that names the first one
 * missing.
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

public final class YkfsdkKfQuestionItemBinding implements ViewBinding {
    /**
     * The root LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Holds the view found by R.id.tv_question. It is set once in the constructor and is never
     * null afterwards.
     */
    @NonNull
    public final TextView tvQuestion;
    @NonNull
    public final View viewLine;

    /**
     * Private, so a binding can only come from bind with both lookups already checked.
     */
    private YkfsdkKfQuestionItemBinding(@NonNull LinearLayout rootView, @NonNull TextView tvQuestion,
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
    public static YkfsdkKfQuestionItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Equivalent to inflate(inflater, null, false): the new root is detached and has no
        // parent-derived layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static YkfsdkKfQuestionItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With attach set to false, the root of the layout is returned instead of the parent. A
        // true attachToParent then adds it by hand, which fails if parent is null.
        View root = inflater.inflate(R.layout.ykfsdk_kf_question_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static YkfsdkKfQuestionItemBinding bind(@NonNull View rootView) {
        // Look up each required view; the first missing one is reported by its resource name.
        int id;
        missingId: {
            // tv_question is tried first. If it and view_line are both missing, only tv_question
            // appears in the exception text.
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

            // The cast holds only when the root view passed in is a LinearLayout, as the inflated
            // layout's root must be.
            return new YkfsdkKfQuestionItemBinding((LinearLayout) rootView, tvQuestion, viewLine);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
