/*
 * Holds typed references to the file-upload item layout under its RelativeLayout root: a
 * ProgressBar, three TextViews, an ImageView and a LinearLayout. inflate builds the tree and
 * always hands it to bind. bind tries each of the six ids in a fixed order and throws a
 * NullPointerException naming the first absent one, so every field of a returned instance refers
 * to a found view.
 */
package com.m7.imkfsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m7.imkfsdk.R;

/**
 * A view binding class for the layout 'ykfsdk_kf_field_file_uploading.xml'
 */
public final class YkfsdkKfFieldFileUploadingBinding {
  /**
   * Holds the very view passed to bind, and getRoot returns it, so adding or removing the root
   * acts on the inflated tree itself.
   */
  private final RelativeLayout rootView;

  public final ProgressBar erpFieldFileUploadPb;

  public final TextView erpFieldFileUploadTvFilename;

  public final TextView erpFieldFileUploadTvFilesize;

  public final TextView erpFieldFileUploadTvPrecent;

  public final ImageView ivKfCloseup;

  public final LinearLayout llKfUpbg;

  /**
   * Private; only bind calls it, after all six lookups have succeeded.
   */
  private YkfsdkKfFieldFileUploadingBinding(RelativeLayout rootView,
      ProgressBar erpFieldFileUploadPb, TextView erpFieldFileUploadTvFilename,
      TextView erpFieldFileUploadTvFilesize, TextView erpFieldFileUploadTvPrecent,
      ImageView ivKfCloseup, LinearLayout llKfUpbg) {
    this.rootView = rootView;
    this.erpFieldFileUploadPb = erpFieldFileUploadPb;
    this.erpFieldFileUploadTvFilename = erpFieldFileUploadTvFilename;
    this.erpFieldFileUploadTvFilesize = erpFieldFileUploadTvFilesize;
    this.erpFieldFileUploadTvPrecent = erpFieldFileUploadTvPrecent;
    this.ivKfCloseup = ivKfCloseup;
    this.llKfUpbg = llKfUpbg;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates the layout without a parent; same as {@code inflate(inflater, null, false)}.
   */
  public static YkfsdkKfFieldFileUploadingBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and, if {@code attachToParent} is set, adds it to {@code parent}.
   */
  public static YkfsdkKfFieldFileUploadingBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // false here defers attaching; parent, if given, only supplies layout parameters, and the
    // addView below needs it non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.ykfsdk_kf_field_file_uploading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds prepared views within a new view hierarchy. The specified {@code rootView} is the root
   * of the prepared view hierarchy. No additional root view is added.
   */
  public static YkfsdkKfFieldFileUploadingBinding bind(View rootView) {
    // id is overwritten before each lookup so that, after a break, it names the id that was not
    // found.
    int id;
    missingId: {
      // Check order decides what is reported: if both the progress bar and ll_kf_upbg are missing,
      // only erp_field_file_upload_pb appears in the message.
      id = R.id.erp_field_file_upload_pb;
      ProgressBar erpFieldFileUploadPb = rootView.findViewById(id);
      if (erpFieldFileUploadPb == null) {
        break missingId;
      }

      id = R.id.erp_field_file_upload_tv_filename;
      TextView erpFieldFileUploadTvFilename = rootView.findViewById(id);
      if (erpFieldFileUploadTvFilename == null) {
        break missingId;
      }

      id = R.id.erp_field_file_upload_tv_filesize;
      TextView erpFieldFileUploadTvFilesize = rootView.findViewById(id);
      if (erpFieldFileUploadTvFilesize == null) {
        break missingId;
      }

      id = R.id.erp_field_file_upload_tv_precent;
      TextView erpFieldFileUploadTvPrecent = rootView.findViewById(id);
      if (erpFieldFileUploadTvPrecent == null) {
        break missingId;
      }

      id = R.id.iv_kf_closeup;
      ImageView ivKfCloseup = rootView.findViewById(id);
      if (ivKfCloseup == null) {
        break missingId;
      }

      id = R.id.ll_kf_upbg;
      LinearLayout llKfUpbg = rootView.findViewById(id);
      if (llKfUpbg == null) {
        break missingId;
      }

      // The cast needs a RelativeLayout root; calling bind on a different root type throws
      // ClassCastException instead of the missing-view error.
      return new YkfsdkKfFieldFileUploadingBinding((RelativeLayout) rootView, erpFieldFileUploadPb,
          erpFieldFileUploadTvFilename, erpFieldFileUploadTvFilesize, erpFieldFileUploadTvPrecent,
          ivKfCloseup, llKfUpbg);
    }
    // Builds the message from the resource name of id, for example one ending in id/iv_kf_closeup
    // when that image view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
