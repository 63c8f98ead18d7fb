/*
 * Holds typed references to six child views of the offline dialog layout under its ScrollView
 * root: two TextViews, a submit Button, an EditText and two LinearLayouts. inflate creates the
 * view tree and passes it to bind, which checks each id in turn and throws on the first missing
 * one, so an instance exists only when all six views were found.
 */
package com.m7.imkfsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.m7.imkfsdk.R;

/**
 * A view binding class for the layout 'ykfsdk_kf_dialog_offline.xml'
 */
public final class YkfsdkKfDialogOfflineBinding {
  /**
   * Typed as ScrollView, so bind's cast fails with ClassCastException if the layout root is any
   * other view type.
   */
  private final ScrollView rootView;

  public final TextView back;

  public final Button idBtnSubmit;

  public final EditText idEtContent;

  public final TextView inviteLeavemsgTip;

  public final LinearLayout offlineLlCustom;

  public final LinearLayout offlineLlCustomField;

  private YkfsdkKfDialogOfflineBinding(ScrollView rootView, TextView back,
      Button idBtnSubmit, EditText idEtContent,
      TextView inviteLeavemsgTip, LinearLayout offlineLlCustom,
      LinearLayout offlineLlCustomField) {
    this.rootView = rootView;
    this.back = back;
    this.idBtnSubmit = idBtnSubmit;
    this.idEtContent = idEtContent;
    this.inviteLeavemsgTip = inviteLeavemsgTip;
    this.offlineLlCustom = offlineLlCustom;
    this.offlineLlCustomField = offlineLlCustomField;
  }

  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates the layout without a parent; same as {@code inflate(inflater, null, false)}.
   */
  public static YkfsdkKfDialogOfflineBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and, if {@code attachToParent} is set, adds it to {@code parent}.
   */
  public static YkfsdkKfDialogOfflineBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // parent only provides layout parameters during inflation; attaching is a separate addView, so
    // attachToParent true with a null parent fails there.
    View root = inflater.inflate(R.layout.ykfsdk_kf_dialog_offline, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds prepared views within a new view hierarchy. The specified {@code rootView} is the root
   * of the prepared view hierarchy. No additional root view is added.
   */
  public static YkfsdkKfDialogOfflineBinding bind(View rootView) {
    int id;
    missingId: {
      // Lookups run in this order and the first failure wins: if both back and id_et_content are
      // absent, the exception names only back.
      id = R.id.back;
      TextView back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.id_btn_submit;
      Button idBtnSubmit = rootView.findViewById(id);
      if (idBtnSubmit == null) {
        break missingId;
      }

      id = R.id.id_et_content;
      EditText idEtContent = rootView.findViewById(id);
      if (idEtContent == null) {
        break missingId;
      }

      id = R.id.inviteLeavemsgTip;
      TextView inviteLeavemsgTip = rootView.findViewById(id);
      if (inviteLeavemsgTip == null) {
        break missingId;
      }

      id = R.id.offline_ll_custom;
      LinearLayout offlineLlCustom = rootView.findViewById(id);
      if (offlineLlCustom == null) {
        break missingId;
      }

      // Only when this last check passes does control reach the constructor call; a break from any
      // check skips it.
      id = R.id.offline_ll_custom_field;
      LinearLayout offlineLlCustomField = rootView.findViewById(id);
      if (offlineLlCustomField == null) {
        break missingId;
      }

      return new YkfsdkKfDialogOfflineBinding((ScrollView) rootView, back, idBtnSubmit, idEtContent,
          inviteLeavemsgTip, offlineLlCustom, offlineLlCustomField);
    }
    // id holds whichever lookup failed, so its resource name identifies the missing view in the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
