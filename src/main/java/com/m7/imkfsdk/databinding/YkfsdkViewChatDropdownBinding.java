/*
 * Wraps the LinearLayout inflated from ykfsdk_view_chat_dropdown and holds a WebChatSelector, a
 * ListView, and cancel and save TextViews. The inflate overloads create the tree and pass it to
 * bind, which resolves the selector, cancel, list and save in that order. It throws with the
 * missing ID as soon as one lookup comes back null, so a holder it returns has all four fields
 * set. getRoot returns the LinearLayout that bind received.
 */
package com.m7.imkfsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.m7.imkfsdk.R;
import com.m7.imkfsdk.view.bottomselectview.WebChatSelector;

public final class YkfsdkViewChatDropdownBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final WebChatSelector viewBottomDropdownAddressselect;

  @NonNull
  public final TextView viewBottomDropdownCancel;

  @NonNull
  public final ListView viewBottomDropdownListview;

  @NonNull
  public final TextView viewBottomDropdownSave;

  private YkfsdkViewChatDropdownBinding(@NonNull LinearLayout rootView,
      @NonNull WebChatSelector viewBottomDropdownAddressselect,
      @NonNull TextView viewBottomDropdownCancel, @NonNull ListView viewBottomDropdownListview,
      @NonNull TextView viewBottomDropdownSave) {
    this.rootView = rootView;
    this.viewBottomDropdownAddressselect = viewBottomDropdownAddressselect;
    this.viewBottomDropdownCancel = viewBottomDropdownCancel;
    this.viewBottomDropdownListview = viewBottomDropdownListview;
    this.viewBottomDropdownSave = viewBottomDropdownSave;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkfsdkViewChatDropdownBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkfsdkViewChatDropdownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the parent can supply layout params without the inflater adding the
    // view; the flag is applied by the addView below, which throws if parent is null.
    View root = inflater.inflate(R.layout.ykfsdk_view_chat_dropdown, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkfsdkViewChatDropdownBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The selector is checked first, so a tree that lacks it is reported under this ID even if
      // later children are also missing.
      id = R.id.view_bottom_dropdown_addressselect;
      // The found view is cast directly to WebChatSelector, so a view with this ID of another
      // class throws ClassCastException instead of the missing-ID error.
      WebChatSelector viewBottomDropdownAddressselect = (WebChatSelector) rootView.findViewById(id);
      if (viewBottomDropdownAddressselect == null) {
        break missingId;
      }

      id = R.id.view_bottom_dropdown_cancel;
      TextView viewBottomDropdownCancel = (TextView) rootView.findViewById(id);
      if (viewBottomDropdownCancel == null) {
        break missingId;
      }

      id = R.id.view_bottom_dropdown_listview;
      ListView viewBottomDropdownListview = (ListView) rootView.findViewById(id);
      if (viewBottomDropdownListview == null) {
        break missingId;
      }

      id = R.id.view_bottom_dropdown_save;
      TextView viewBottomDropdownSave = (TextView) rootView.findViewById(id);
      if (viewBottomDropdownSave == null) {
        break missingId;
      }

      // The constructor gets the root cast to LinearLayout along with the four children found
      // above, and a different root type fails at this cast.
      return new YkfsdkViewChatDropdownBinding((LinearLayout) rootView,
          viewBottomDropdownAddressselect, viewBottomDropdownCancel, viewBottomDropdownListview,
          viewBottomDropdownSave);
    }
    // For example, with the selector and cancel view present but the list absent, id was last set
    // to view_bottom_dropdown_listview, which is the name reported, and save is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
