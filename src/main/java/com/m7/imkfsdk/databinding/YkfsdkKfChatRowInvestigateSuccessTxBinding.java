/*
 * Wraps a chat row layout with a LinearLayout container, a TextView and the shared time include in
 * typed fields. inflate loads the layout and calls bind. bind checks three ids in order, nests a
 * time binding and builds the instance through the private constructor.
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

public final class YkfsdkKfChatRowInvestigateSuccessTxBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as LinearLayout here, while the image row binding uses RelativeLayout for the same
   * chart_to_container id. Each layout fixes its own type, and the cast in bind must match it.
   */
  @NonNull
  public final LinearLayout chartToContainer;

  @NonNull
  public final YkfsdkYkfChatitemTimeBinding includeTime;

  @NonNull
  public final TextView tvInvestigateContent;

  private YkfsdkKfChatRowInvestigateSuccessTxBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout chartToContainer, @NonNull YkfsdkYkfChatitemTimeBinding includeTime,
      @NonNull TextView tvInvestigateContent) {
    this.rootView = rootView;
    this.chartToContainer = chartToContainer;
    this.includeTime = includeTime;
    this.tvInvestigateContent = tvInvestigateContent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkfsdkKfChatRowInvestigateSuccessTxBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Passes a null parent and false, leaving the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkfsdkKfChatRowInvestigateSuccessTxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ykfsdk_kf_chat_row_investigate_success_tx, parent, false);
    if (attachToParent) {
      // Requires parent to be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkfsdkKfChatRowInvestigateSuccessTxBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.chart_to_container;
      LinearLayout chartToContainer = rootView.findViewById(id);
      if (chartToContainer == null) {
        break missingId;
      }

      id = R.id.include_time;
      View includeTime = rootView.findViewById(id);
      if (includeTime == null) {
        break missingId;
      }
      YkfsdkYkfChatitemTimeBinding binding_includeTime = YkfsdkYkfChatitemTimeBinding.bind(includeTime);

      id = R.id.tv_investigate_content;
      // Looked up last, so its absence is reported only if both earlier ids were found.
      TextView tvInvestigateContent = rootView.findViewById(id);
      if (tvInvestigateContent == null) {
        break missingId;
      }

      return new YkfsdkKfChatRowInvestigateSuccessTxBinding((RelativeLayout) rootView,
          chartToContainer, binding_includeTime, tvInvestigateContent);
    }
    // id is the first missing id in check order, turned into its full resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
