/*
 * Holds typed references to the nine child views of the investigate dialog layout under its
 * RelativeLayout root: a title, an edit text, a radio group, a TagView, save and cancel buttons
 * and three LinearLayouts. inflate builds the view tree and hands it to bind, which looks up each
 * id in a fixed order and stops at the first one it cannot find. The private constructor is
 * reached only after every lookup succeeds, so each public field of an instance is non-null.
 */
package com.m7.imkfsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m7.imkfsdk.R;
import com.m7.imkfsdk.view.TagView;

/**
 * A view binding class for the layout 'ykfsdk_kf_dialog_investigate.xml'
 */
public final class YkfsdkKfDialogInvestigateBinding {
  private final RelativeLayout rootView;

  public final LinearLayout investigateBtnLl;

  public final Button investigateCancelBtn;

  public final EditText investigateEt;

  public final RadioGroup investigateRg;

  public final Button investigateSaveBtn;

  /**
   * The lookup result is assigned to the custom TagView type, so the view carrying
   * investigate_second_tg must be a TagView or bind fails with a ClassCastException.
   */
  public final TagView investigateSecondTg;

  public final LinearLayout investigateTagLl;

  /**
   * 满意度调查标题
   */
  public final TextView investigateTitle;

  public final LinearLayout llHead;

  /**
   * Private, so bind is the only way to get an instance and its null checks cannot be skipped.
   */
  private YkfsdkKfDialogInvestigateBinding(RelativeLayout rootView,
      LinearLayout investigateBtnLl, Button investigateCancelBtn,
      EditText investigateEt, RadioGroup investigateRg,
      Button investigateSaveBtn, TagView investigateSecondTg,
      LinearLayout investigateTagLl, TextView investigateTitle,
      LinearLayout llHead) {
    this.rootView = rootView;
    this.investigateBtnLl = investigateBtnLl;
    this.investigateCancelBtn = investigateCancelBtn;
    this.investigateEt = investigateEt;
    this.investigateRg = investigateRg;
    this.investigateSaveBtn = investigateSaveBtn;
    this.investigateSecondTg = investigateSecondTg;
    this.investigateTagLl = investigateTagLl;
    this.investigateTitle = investigateTitle;
    this.llHead = llHead;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates the layout without a parent; same as {@code inflate(inflater, null, false)}.
   */
  public static YkfsdkKfDialogInvestigateBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and, if {@code attachToParent} is set, adds it to {@code parent}.
   */
  public static YkfsdkKfDialogInvestigateBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets it supply layout parameters without attaching; the explicit
    // addView below then needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.ykfsdk_kf_dialog_investigate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds prepared views within a new view hierarchy. The specified {@code rootView} is the root
   * of the prepared view hierarchy. No additional root view is added.
   */
  public static YkfsdkKfDialogInvestigateBinding bind(View rootView) {
    // id is reassigned before each lookup, so when a check breaks out it still holds the id that
    // failed.
    int id;
    // The labelled block gives all nine null checks one shared exit to the exception code after
    // it.
    missingId: {
      id = R.id.investigate_btn_ll;
      LinearLayout investigateBtnLl = rootView.findViewById(id);
      if (investigateBtnLl == null) {
        break missingId;
      }

      id = R.id.investigate_cancel_btn;
      Button investigateCancelBtn = rootView.findViewById(id);
      if (investigateCancelBtn == null) {
        break missingId;
      }

      id = R.id.investigate_et;
      EditText investigateEt = rootView.findViewById(id);
      if (investigateEt == null) {
        break missingId;
      }

      id = R.id.investigate_rg;
      RadioGroup investigateRg = rootView.findViewById(id);
      if (investigateRg == null) {
        break missingId;
      }

      id = R.id.investigate_save_btn;
      Button investigateSaveBtn = rootView.findViewById(id);
      if (investigateSaveBtn == null) {
        break missingId;
      }

      id = R.id.investigate_second_tg;
      TagView investigateSecondTg = rootView.findViewById(id);
      if (investigateSecondTg == null) {
        break missingId;
      }

      id = R.id.investigate_tag_ll;
      LinearLayout investigateTagLl = rootView.findViewById(id);
      if (investigateTagLl == null) {
        break missingId;
      }

      id = R.id.investigate_title;
      TextView investigateTitle = rootView.findViewById(id);
      if (investigateTitle == null) {
        break missingId;
      }

      id = R.id.ll_head;
      LinearLayout llHead = rootView.findViewById(id);
      if (llHead == null) {
        break missingId;
      }

      // The cast requires the bound root to be a RelativeLayout; any other root type throws
      // ClassCastException here.
      return new YkfsdkKfDialogInvestigateBinding((RelativeLayout) rootView, investigateBtnLl,
          investigateCancelBtn, investigateEt, investigateRg, investigateSaveBtn,
          investigateSecondTg, investigateTagLl, investigateTitle, llHead);
    }
    // getResourceName turns the failed id into its package:type/entry name for the message; for
    // example, a missing ll_head yields a name ending in id/ll_head.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
