/*
 * Binds the voice-to-text layout: a RelativeLayout root containing a LinearLayout, a ProgressBar,
 * a nested RelativeLayout and a TextView. inflate builds the tree and calls bind, which resolves
 * the four ids in order. bind builds the holder only when every view is found and otherwise throws
 * with the resource name of the first missing id.
 */
package com.m7.imkfsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.m7.imkfsdk.R;

public final class YkfsdkLayVoiceToTextBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout llTextOk;

  @NonNull
  public final ProgressBar pbVoiceText;

  @NonNull
  public final RelativeLayout rlPb;

  @NonNull
  public final TextView tvVototx;

  private YkfsdkLayVoiceToTextBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout llTextOk, @NonNull ProgressBar pbVoiceText,
      @NonNull RelativeLayout rlPb, @NonNull TextView tvVototx) {
    this.rootView = rootView;
    this.llTextOk = llTextOk;
    this.pbVoiceText = pbVoiceText;
    this.rlPb = rlPb;
    this.tvVototx = tvVototx;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkfsdkLayVoiceToTextBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the three-argument form with no parent, so the returned root is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkfsdkLayVoiceToTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ykfsdk_lay_voice_to_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkfsdkLayVoiceToTextBinding bind(@NonNull View rootView) {
    int id;
    // Four lookups share one exit: the break leaves id on the failing view, so a tree missing both
    // pb_voice_text and tv_vototx reports pb_voice_text, the earlier of the two.
    missingId: {
      id = R.id.ll_text_ok;
      LinearLayout llTextOk = rootView.findViewById(id);
      if (llTextOk == null) {
        break missingId;
      }

      id = R.id.pb_voice_text;
      ProgressBar pbVoiceText = rootView.findViewById(id);
      if (pbVoiceText == null) {
        break missingId;
      }

      id = R.id.rl_pb;
      RelativeLayout rlPb = rootView.findViewById(id);
      if (rlPb == null) {
        break missingId;
      }

      id = R.id.tv_vototx;
      TextView tvVototx = rootView.findViewById(id);
      if (tvVototx == null) {
        break missingId;
      }

      // Every field is set from a non-null lookup, matching the @NonNull annotations; the root
      // cast requires a RelativeLayout.
      return new YkfsdkLayVoiceToTextBinding((RelativeLayout) rootView, llTextOk, pbVoiceText, rlPb,
          tvVototx);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
