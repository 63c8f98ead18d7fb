/*
 * Binds a small chat row layout made of a TextView and the shared time include. inflate loads it
 * and calls bind, which checks those two ids in order. The instance is built only when both exist;
 * otherwise bind throws with the missing id's resource name.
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

public final class YkfsdkKfChatRowInvestigateCanlelRxBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView chattingTvToInvestigate;

  @NonNull
  public final YkfsdkYkfChatitemTimeBinding includeTime;

  private YkfsdkKfChatRowInvestigateCanlelRxBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView chattingTvToInvestigate, @NonNull YkfsdkYkfChatitemTimeBinding includeTime) {
    this.rootView = rootView;
    this.chattingTvToInvestigate = chattingTvToInvestigate;
    this.includeTime = includeTime;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkfsdkKfChatRowInvestigateCanlelRxBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkfsdkKfChatRowInvestigateCanlelRxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ykfsdk_kf_chat_row_investigate_canlel_rx, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkfsdkKfChatRowInvestigateCanlelRxBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.chatting_tv_to_investigate;
      // Checked first, so a layout missing both ids reports chatting_tv_to_investigate.
      TextView chattingTvToInvestigate = rootView.findViewById(id);
      if (chattingTvToInvestigate == null) {
        break missingId;
      }

      id = R.id.include_time;
      View includeTime = rootView.findViewById(id);
      if (includeTime == null) {
        break missingId;
      }
      YkfsdkYkfChatitemTimeBinding binding_includeTime = YkfsdkYkfChatitemTimeBinding.bind(includeTime);

      // rootView must be a RelativeLayout for this cast, matching the root type that getRoot
      // returns.
      return new YkfsdkKfChatRowInvestigateCanlelRxBinding((RelativeLayout) rootView,
          chattingTvToInvestigate, binding_includeTime);
    }
    // getResourceName resolves id to its full package:id/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
