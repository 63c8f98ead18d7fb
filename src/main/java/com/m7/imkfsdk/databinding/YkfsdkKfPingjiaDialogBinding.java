/*
 * Binds the ykfsdk_kf_pingjia_dialog layout, whose LinearLayout root contains four TextViews, each
 * paired with a LinearLayout: call_return, cancel, direct_seeding and ordinary_call, each with a
 * matching _linear container. Both inflate overloads end in bind, which resolves all eight views
 * by id in a fixed order. bind builds the binding only when every view is found, and otherwise
 * throws a NullPointerException carrying the resource name of the first absent id. The constructor
 * is private, so instances come only from these static methods.
 */
package com.m7.imkfsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.m7.imkfsdk.R;

public final class YkfsdkKfPingjiaDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each TextView field has a LinearLayout field with the same base name and a Linear suffix. The
   * two views of a pair are looked up separately by their own ids.
   */
  @NonNull
  public final TextView callReturn;

  /**
   * Typed LinearLayout, so the layout must declare the view with this id as a LinearLayout, or
   * bind throws a ClassCastException at the assignment. This applies to every container field.
   */
  @NonNull
  public final LinearLayout callReturnLinear;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final LinearLayout cancelLinear;

  @NonNull
  public final TextView directSeeding;

  @NonNull
  public final LinearLayout directSeedingLinear;

  @NonNull
  public final TextView ordinaryCall;

  @NonNull
  public final LinearLayout ordinaryCallLinear;

  private YkfsdkKfPingjiaDialogBinding(@NonNull LinearLayout rootView,
      @NonNull TextView callReturn, @NonNull LinearLayout callReturnLinear,
      @NonNull TextView cancel, @NonNull LinearLayout cancelLinear,
      @NonNull TextView directSeeding, @NonNull LinearLayout directSeedingLinear,
      @NonNull TextView ordinaryCall, @NonNull LinearLayout ordinaryCallLinear) {
    this.rootView = rootView;
    this.callReturn = callReturn;
    this.callReturnLinear = callReturnLinear;
    this.cancel = cancel;
    this.cancelLinear = cancelLinear;
    this.directSeeding = directSeeding;
    this.directSeedingLinear = directSeedingLinear;
    this.ordinaryCall = ordinaryCall;
    this.ordinaryCallLinear = ordinaryCallLinear;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkfsdkKfPingjiaDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand that inflates without a parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkfsdkKfPingjiaDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; the root is added below only if requested. A null parent
    // with attachToParent true is not allowed.
    View root = inflater.inflate(R.layout.ykfsdk_kf_pingjia_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkfsdkKfPingjiaDialogBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup, so the failure path can report the view that was absent.
    int id;
    missingId: {
      // Lookups alternate text then container for each pair: call_return, call_return_linear,
      // cancel, cancel_linear, direct_seeding, direct_seeding_linear, ordinary_call,
      // ordinary_call_linear. If cancel_linear is the first absent view, the last four are never
      // looked up and the exception names cancel_linear.
      id = R.id.call_return;
      TextView callReturn = rootView.findViewById(id);
      if (callReturn == null) {
        break missingId;
      }

      id = R.id.call_return_linear;
      LinearLayout callReturnLinear = rootView.findViewById(id);
      if (callReturnLinear == null) {
        break missingId;
      }

      id = R.id.cancel;
      TextView cancel = rootView.findViewById(id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.cancel_linear;
      LinearLayout cancelLinear = rootView.findViewById(id);
      if (cancelLinear == null) {
        break missingId;
      }

      id = R.id.direct_seeding;
      TextView directSeeding = rootView.findViewById(id);
      if (directSeeding == null) {
        break missingId;
      }

      id = R.id.direct_seeding_linear;
      LinearLayout directSeedingLinear = rootView.findViewById(id);
      if (directSeedingLinear == null) {
        break missingId;
      }

      id = R.id.ordinary_call;
      TextView ordinaryCall = rootView.findViewById(id);
      if (ordinaryCall == null) {
        break missingId;
      }

      id = R.id.ordinary_call_linear;
      LinearLayout ordinaryCallLinear = rootView.findViewById(id);
      if (ordinaryCallLinear == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout. Any other root type throws a
      // ClassCastException here, after all eight lookups have succeeded.
      return new YkfsdkKfPingjiaDialogBinding((LinearLayout) rootView, callReturn,
          callReturnLinear, cancel, cancelLinear, directSeeding, directSeedingLinear,
          ordinaryCall, ordinaryCallLinear);
    }
    // getResourceName converts the stored integer id into its readable resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
