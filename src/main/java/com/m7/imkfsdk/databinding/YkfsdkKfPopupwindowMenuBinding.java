/*
 * Binds the views of the ykfsdk_kf_popupwindow_menu layout to typed fields. inflate builds the
 * view tree from that layout and hands its root to bind. bind finds the ListView lv_menu and the
 * RelativeLayout rl_menu_shadow under it, and the private constructor stores both together with
 * the root. A layout missing either ID makes bind throw, so a partly filled binding is never
 * returned.
 */
package com.m7.imkfsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.m7.imkfsdk.R;

public final class YkfsdkKfPopupwindowMenuBinding implements ViewBinding {
    /**
     * The root layout.
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Found by R.id.lv_menu under the root. It is never null once bind has returned.
     */
    @NonNull
    public final ListView lvMenu;
    @NonNull
    public final RelativeLayout rlMenuShadow;

    /**
     * Only bind calls this, and only after every lookup has found its view.
     */
    private YkfsdkKfPopupwindowMenuBinding(@NonNull RelativeLayout rootView, @NonNull ListView lvMenu,
            @NonNull RelativeLayout rlMenuShadow) {
        this.rootView = rootView;
        this.lvMenu = lvMenu;
        this.rlMenuShadow = rlMenuShadow;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static YkfsdkKfPopupwindowMenuBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attachment, so the root gets no layout params from a
        // parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static YkfsdkKfPopupwindowMenuBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false returns the layout's own root rather than the parent,
        // and bind needs that root. Passing the parent still lets the root's layout params be made
        // for it. When attachToParent is true, parent must be non-null.
        View root = inflater.inflate(R.layout.ykfsdk_kf_popupwindow_menu, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static YkfsdkKfPopupwindowMenuBinding bind(@NonNull View rootView) {
        // Look up each required view; the first missing one is reported by its resource name.
        int id;
        missingId: {
            // id is declared outside the block so that after a break the throw below names the
            // exact ID that was not found.
            id = R.id.lv_menu;
            ListView lvMenu = rootView.findViewById(id);
            if (lvMenu == null) {
                break missingId;
            }

            id = R.id.rl_menu_shadow;
            RelativeLayout rlMenuShadow = rootView.findViewById(id);
            if (rlMenuShadow == null) {
                break missingId;
            }

            // The cast requires the root view itself to be a RelativeLayout; any other type throws
            // ClassCastException.
            return new YkfsdkKfPopupwindowMenuBinding((RelativeLayout) rootView, lvMenu, rlMenuShadow);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
