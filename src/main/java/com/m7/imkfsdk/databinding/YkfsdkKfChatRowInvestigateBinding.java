/*
 * Holds typed references to the views of a chat row layout with a LinearLayout, a TextView, a
 * plain View and the shared time include. inflate loads the layout and delegates to bind, which
 * verifies four ids in order before building the instance.
 */
package com.m7.imkfsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.m7.imkfsdk.R;

public final class YkfsdkKfChatRowInvestigateBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout chatInvestigateLl;

  @NonNull
  public final YkfsdkYkfChatitemTimeBinding includeTime;

  @NonNull
  public final TextView tv;

  /**
   * Typed as a plain View, so any widget class under id vi passes bind without a cast failure.
   */
  @NonNull
  public final View vi;

  private YkfsdkKfChatRowInvestigateBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout chatInvestigateLl, @NonNull YkfsdkYkfChatitemTimeBinding includeTime,
      @NonNull TextView tv, @NonNull View vi) {
    this.rootView = rootView;
    this.chatInvestigateLl = chatInvestigateLl;
    this.includeTime = includeTime;
    this.tv = tv;
    this.vi = vi;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkfsdkKfChatRowInvestigateBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so the returned root is unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkfsdkKfChatRowInvestigateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ykfsdk_kf_chat_row_investigate, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true, which therefore needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkfsdkKfChatRowInvestigateBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.chat_investigate_ll;
      LinearLayout chatInvestigateLl = rootView.findViewById(id);
      if (chatInvestigateLl == null) {
        break missingId;
      }

      id = R.id.include_time;
      View includeTime = rootView.findViewById(id);
      if (includeTime == null) {
        break missingId;
      }
      // Created before tv and vi are checked; if either is missing, this binding is discarded
      // along with the throw.
      YkfsdkYkfChatitemTimeBinding binding_includeTime = YkfsdkYkfChatitemTimeBinding.bind(includeTime);

      id = R.id.tv;
      TextView tv = rootView.findViewById(id);
      if (tv == null) {
        break missingId;
      }

      id = R.id.vi;
      View vi = rootView.findViewById(id);
      if (vi == null) {
        break missingId;
      }

      return new YkfsdkKfChatRowInvestigateBinding((RelativeLayout) rootView, chatInvestigateLl,
          binding_includeTime, tv, vi);
    }
    // Reached only through a break. id names the first of the four that was absent, for example
    // R.id.tv when tv and vi are both missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
