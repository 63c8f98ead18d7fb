/*
 * Wraps the RelativeLayout inflated from ykfsdk_titlebar and holds back and menu ImageViews plus
 * done and name TextViews. Both inflate overloads call bind, and bind can also be used on a title
 * bar that is already part of a larger inflated layout. bind finds the four children in a fixed
 * order and throws on the first one it cannot find.
 */
package com.m7.imkfsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.m7.imkfsdk.R;

public final class YkfsdkTitlebarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView titlebarBack;

  @NonNull
  public final TextView titlebarDone;

  @NonNull
  public final ImageView titlebarMenu;

  @NonNull
  public final TextView titlebarName;

  private YkfsdkTitlebarBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView titlebarBack, @NonNull TextView titlebarDone,
      @NonNull ImageView titlebarMenu, @NonNull TextView titlebarName) {
    this.rootView = rootView;
    this.titlebarBack = titlebarBack;
    this.titlebarDone = titlebarDone;
    this.titlebarMenu = titlebarMenu;
    this.titlebarName = titlebarName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkfsdkTitlebarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkfsdkTitlebarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false during inflation so the parent only supplies layout params; addView below
    // attaches the view when requested, and it throws for a null parent.
    View root = inflater.inflate(R.layout.ykfsdk_titlebar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkfsdkTitlebarBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run back, done, menu, name, and a null stops the sequence. For example, with
    // titlebar_done and titlebar_name both missing, the error names titlebar_done.
    missingId: {
      id = R.id.titlebar_back;
      ImageView titlebarBack = (ImageView) rootView.findViewById(id);
      if (titlebarBack == null) {
        break missingId;
      }

      id = R.id.titlebar_done;
      TextView titlebarDone = (TextView) rootView.findViewById(id);
      if (titlebarDone == null) {
        break missingId;
      }

      id = R.id.titlebar_menu;
      ImageView titlebarMenu = (ImageView) rootView.findViewById(id);
      if (titlebarMenu == null) {
        break missingId;
      }

      id = R.id.titlebar_name;
      TextView titlebarName = (TextView) rootView.findViewById(id);
      if (titlebarName == null) {
        break missingId;
      }

      // The root cast requires a RelativeLayout at the top of the tree, and a different root type
      // throws ClassCastException.
      return new YkfsdkTitlebarBinding((RelativeLayout) rootView, titlebarBack, titlebarDone,
          titlebarMenu, titlebarName);
    }
    // The failed id is turned into its resource name, so the message identifies the exact view
    // that could not be found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
