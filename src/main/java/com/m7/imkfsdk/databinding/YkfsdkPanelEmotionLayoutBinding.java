/*
 * Wraps the RelativeLayout inflated from ykfsdk_panel_emotion_layout and holds two children: a
 * delete ImageView and an EmotionPagerView pager. The inflate overloads produce the view and pass
 * it to bind, which looks up the image first and then the pager. It builds the holder only when
 * both are found and otherwise throws with the missing ID.
 */
package com.m7.imkfsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.m7.imkfsdk.R;
import com.m7.imkfsdk.chat.emotion.EmotionPagerView;

public final class YkfsdkPanelEmotionLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivDeleteEmoji;

  @NonNull
  public final EmotionPagerView viewPager;

  private YkfsdkPanelEmotionLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivDeleteEmoji, @NonNull EmotionPagerView viewPager) {
    this.rootView = rootView;
    this.ivDeleteEmoji = ivDeleteEmoji;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkfsdkPanelEmotionLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkfsdkPanelEmotionLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; whether the view is added depends on attachToParent,
    // and a null parent with the flag set throws.
    View root = inflater.inflate(R.layout.ykfsdk_panel_emotion_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkfsdkPanelEmotionLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_delete_emoji;
      ImageView ivDeleteEmoji = (ImageView) rootView.findViewById(id);
      if (ivDeleteEmoji == null) {
        break missingId;
      }

      id = R.id.view_pager;
      // The found view is cast straight to the custom pager type, so a view with this ID of
      // another class throws ClassCastException rather than being reported as missing.
      EmotionPagerView viewPager = (EmotionPagerView) rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // The root cast assumes the inflated top-level view is a RelativeLayout.
      return new YkfsdkPanelEmotionLayoutBinding((RelativeLayout) rootView, ivDeleteEmoji,
          viewPager);
    }
    // With iv_delete_emoji present but view_pager absent, id holds view_pager here and that name
    // ends up in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
