package com.m7.imkfsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m7.imkfsdk.R;

/**
 * A view binding class for the layout 'ykfsdk_kf_dialog_recorder.xml'
 */
public final class YkfsdkKfDialogRecorderBinding {
  /**
   * The root must be a LinearLayout. The two image views and two text views below are all
   * required.
   */
  private final LinearLayout rootView;

  public final ImageView dialogRecorderIvRd;

  public final ImageView dialogRecorderIvVoice;

  public final TextView dialogRecorderTv;

  public final TextView dialogRecorderTvTime;

  private YkfsdkKfDialogRecorderBinding(LinearLayout rootView,
      ImageView dialogRecorderIvRd, ImageView dialogRecorderIvVoice,
      TextView dialogRecorderTv, TextView dialogRecorderTvTime) {
    this.rootView = rootView;
    this.dialogRecorderIvRd = dialogRecorderIvRd;
    this.dialogRecorderIvVoice = dialogRecorderIvVoice;
    this.dialogRecorderTv = dialogRecorderTv;
    this.dialogRecorderTvTime = dialogRecorderTvTime;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates the layout without a parent; same as {@code inflate(inflater, null, false)}.
   */
  public static YkfsdkKfDialogRecorderBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and, if {@code attachToParent} is set, adds it to {@code parent}.
   */
  public static YkfsdkKfDialogRecorderBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only, and attaching is done by addView. attachToParent
    // true requires a non-null parent, or addView throws.
    View root = inflater.inflate(R.layout.ykfsdk_kf_dialog_recorder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds prepared views within a new view hierarchy. The specified {@code rootView} is the root
   * of the prepared view hierarchy. No additional root view is added.
   */
  public static YkfsdkKfDialogRecorderBinding bind(View rootView) {
    int id;
    // id is updated before every lookup. On a null result the catch-all below turns the last ID
    // into a readable resource name for the exception.
    missingId: {
      id = R.id.dialog_recorder_iv_rd;
      // The result is cast to ImageView on assignment. A view with this ID but of another type
      // throws ClassCastException here rather than being reported as missing.
      ImageView dialogRecorderIvRd = rootView.findViewById(id);
      if (dialogRecorderIvRd == null) {
        break missingId;
      }

      id = R.id.dialog_recorder_iv_voice;
      ImageView dialogRecorderIvVoice = rootView.findViewById(id);
      if (dialogRecorderIvVoice == null) {
        break missingId;
      }

      id = R.id.dialog_recorder_tv;
      TextView dialogRecorderTv = rootView.findViewById(id);
      if (dialogRecorderTv == null) {
        break missingId;
      }

      id = R.id.dialog_recorder_tv_time;
      TextView dialogRecorderTvTime = rootView.findViewById(id);
      if (dialogRecorderTvTime == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout. No binding is
      // returned unless every lookup succeeded.
      return new YkfsdkKfDialogRecorderBinding((LinearLayout) rootView, dialogRecorderIvRd,
          dialogRecorderIvVoice, dialogRecorderTv, dialogRecorderTvTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
