/*
 * Binds a card-style chat row from R.layout.ykfsdk_kf_chat_row_card. bind first wraps the included
 * time section in a nested YkfsdkYkfChatitemTimeBinding. It then finds the card's text views,
 * icon, inner container and line view, failing on the first id it cannot find. Both inflate
 * overloads end in bind, and the final fields all point into that one view tree, so one instance
 * serves one row view.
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

public final class YkfsdkKfChatRowCardBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final YkfsdkYkfChatitemTimeBinding includeTime;

  @NonNull
  public final TextView kfChatCardContent;

  @NonNull
  public final ImageView kfChatCardIcon;

  @NonNull
  public final TextView kfChatCardName;

  @NonNull
  public final RelativeLayout kfChatCardRe;

  @NonNull
  public final TextView kfChatCardSend;

  @NonNull
  public final TextView kfChatCardTitle;

  /**
   * Typed only as View, so any widget class under view_line satisfies the lookup.
   */
  @NonNull
  public final View viewLine;

  private YkfsdkKfChatRowCardBinding(@NonNull RelativeLayout rootView,
      @NonNull YkfsdkYkfChatitemTimeBinding includeTime, @NonNull TextView kfChatCardContent,
      @NonNull ImageView kfChatCardIcon, @NonNull TextView kfChatCardName,
      @NonNull RelativeLayout kfChatCardRe, @NonNull TextView kfChatCardSend,
      @NonNull TextView kfChatCardTitle, @NonNull View viewLine) {
    this.rootView = rootView;
    this.includeTime = includeTime;
    this.kfChatCardContent = kfChatCardContent;
    this.kfChatCardIcon = kfChatCardIcon;
    this.kfChatCardName = kfChatCardName;
    this.kfChatCardRe = kfChatCardRe;
    this.kfChatCardSend = kfChatCardSend;
    this.kfChatCardTitle = kfChatCardTitle;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkfsdkKfChatRowCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkfsdkKfChatRowCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps root pointing at the card layout. addView then attaches it
    // only when asked, which requires a non-null parent.
    View root = inflater.inflate(R.layout.ykfsdk_kf_chat_row_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkfsdkKfChatRowCardBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so the error names the missing one.
    int id;
    missingId: {
      // The include is resolved first, so its nested bind runs before any card view is checked. A
      // broken time section surfaces as that binding's failure even when card views are also
      // missing.
      id = R.id.include_time;
      View includeTime = rootView.findViewById(id);
      if (includeTime == null) {
        break missingId;
      }
      // The nested binding is built from the included root found above and takes the raw View's
      // place in the constructor call.
      YkfsdkYkfChatitemTimeBinding binding_includeTime = YkfsdkYkfChatitemTimeBinding.bind(includeTime);

      id = R.id.kf_chat_card_content;
      TextView kfChatCardContent = rootView.findViewById(id);
      if (kfChatCardContent == null) {
        break missingId;
      }

      id = R.id.kf_chat_card_icon;
      ImageView kfChatCardIcon = rootView.findViewById(id);
      if (kfChatCardIcon == null) {
        break missingId;
      }

      id = R.id.kf_chat_card_name;
      TextView kfChatCardName = rootView.findViewById(id);
      if (kfChatCardName == null) {
        break missingId;
      }

      id = R.id.kf_chat_card_re;
      RelativeLayout kfChatCardRe = rootView.findViewById(id);
      if (kfChatCardRe == null) {
        break missingId;
      }

      id = R.id.kf_chat_card_send;
      TextView kfChatCardSend = rootView.findViewById(id);
      if (kfChatCardSend == null) {
        break missingId;
      }

      id = R.id.kf_chat_card_title;
      TextView kfChatCardTitle = rootView.findViewById(id);
      if (kfChatCardTitle == null) {
        break missingId;
      }

      id = R.id.view_line;
      View viewLine = rootView.findViewById(id);
      if (viewLine == null) {
        break missingId;
      }

      // Arguments follow the field order, with the nested binding in the includeTime slot. The
      // rootView cast requires a RelativeLayout root.
      return new YkfsdkKfChatRowCardBinding((RelativeLayout) rootView, binding_includeTime,
          kfChatCardContent, kfChatCardIcon, kfChatCardName, kfChatCardRe, kfChatCardSend,
          kfChatCardTitle, viewLine);
    }
    // Example: with kf_chat_card_send missing, five lookups succeed and id is left at
    // R.id.kf_chat_card_send, so the exception text ends with that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
