/*
 * Holds typed references into the ykfsdk_ykf_read_unreadtext layout: a RelativeLayout root and one
 * TextView, tvReadUn. Inflating and binding are separate steps, so bind can also wrap a tree
 * produced by some other inflation, as long as it has a RelativeLayout root and a view with the
 * expected id.
 */
package com.m7.imkfsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.m7.imkfsdk.R;

public final class YkfsdkYkfReadUnreadtextBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView tvReadUn;

  private YkfsdkYkfReadUnreadtextBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView tvReadUn) {
    this.rootView = rootView;
    this.tvReadUn = tvReadUn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkfsdkYkfReadUnreadtextBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root carries no container layout params until it is added
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkfsdkYkfReadUnreadtextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ykfsdk_ykf_read_unreadtext, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkfsdkYkfReadUnreadtextBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first one missing is reported by its resource name.
    int id;
    missingId: {
      id = R.id.tv_read_un;
      // findViewById searches the root itself and all its descendants, so the view may sit at any
      // depth inside the RelativeLayout.
      TextView tvReadUn = rootView.findViewById(id);
      if (tvReadUn == null) {
        break missingId;
      }

      return new YkfsdkYkfReadUnreadtextBinding((RelativeLayout) rootView, tvReadUn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
