/*
 * Holds typed references into the ykfsdk_ykf_numclicklay layout: a LinearLayout root and four
 * TextViews. The inflate overloads create the tree and delegate to bind. bind must find all four
 * views before it builds the holder, so a caller never receives a partly bound instance.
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

public final class YkfsdkYkfNumclicklayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvBacknum;

  @NonNull
  public final TextView tvCallnum;

  @NonNull
  public final TextView tvCopynum;

  @NonNull
  public final TextView tvNumPopNum;

  private YkfsdkYkfNumclicklayBinding(@NonNull LinearLayout rootView, @NonNull TextView tvBacknum,
      @NonNull TextView tvCallnum, @NonNull TextView tvCopynum, @NonNull TextView tvNumPopNum) {
    this.rootView = rootView;
    this.tvBacknum = tvBacknum;
    this.tvCallnum = tvCallnum;
    this.tvCopynum = tvCopynum;
    this.tvNumPopNum = tvNumPopNum;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkfsdkYkfNumclicklayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkfsdkYkfNumclicklayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only supplies layout params here. Adding happens in the next step, which
    // needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.ykfsdk_ykf_numclicklay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkfsdkYkfNumclicklayBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first one missing is reported by its resource name.
    int id;
    missingId: {
      // Lookups run in declaration order and stop at the first miss. id is reassigned before each
      // one, so the error path below can name exactly that view.
      id = R.id.tv_backnum;
      TextView tvBacknum = rootView.findViewById(id);
      if (tvBacknum == null) {
        break missingId;
      }

      // Example: if tv_backnum is present but tv_callnum is missing, the break leaves id =
      // R.id.tv_callnum, and tv_copynum and tv_num_pop_num are never searched.
      id = R.id.tv_callnum;
      TextView tvCallnum = rootView.findViewById(id);
      if (tvCallnum == null) {
        break missingId;
      }

      id = R.id.tv_copynum;
      TextView tvCopynum = rootView.findViewById(id);
      if (tvCopynum == null) {
        break missingId;
      }

      id = R.id.tv_num_pop_num;
      TextView tvNumPopNum = rootView.findViewById(id);
      if (tvNumPopNum == null) {
        break missingId;
      }

      return new YkfsdkYkfNumclicklayBinding((LinearLayout) rootView, tvBacknum, tvCallnum,
          tvCopynum, tvNumPopNum);
    }
    // getResourceName turns the int id into its package:type/entry name for the message, so it
    // ends in "id/tv_callnum" in the case above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
