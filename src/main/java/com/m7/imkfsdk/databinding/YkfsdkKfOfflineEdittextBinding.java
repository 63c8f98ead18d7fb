/*
 * Binds the ykfsdk_kf_offline_edittext layout, a RelativeLayout root holding an EditText and a
 * TextView found by id. Callers get the binding from either inflate overload or from bind on an
 * already inflated view. bind either returns a binding whose view fields are all non-null or
 * throws a NullPointerException naming the first absent id.
 */
package com.m7.imkfsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.m7.imkfsdk.R;

public final class YkfsdkKfOfflineEdittextBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Declared as EditText, so the layout's view with this id must be an EditText or a subclass of
   * it, or bind fails with a ClassCastException.
   */
  @NonNull
  public final EditText erpFieldDataEtValue;

  @NonNull
  public final TextView erpFieldDataTvName;

  private YkfsdkKfOfflineEdittextBinding(@NonNull RelativeLayout rootView,
      @NonNull EditText erpFieldDataEtValue, @NonNull TextView erpFieldDataTvName) {
    this.rootView = rootView;
    this.erpFieldDataEtValue = erpFieldDataEtValue;
    this.erpFieldDataTvName = erpFieldDataTvName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkfsdkKfOfflineEdittextBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand that inflates with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkfsdkKfOfflineEdittextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the parent's layout parameters apply. The root is added afterwards
    // only if requested, which needs a non-null parent.
    View root = inflater.inflate(R.layout.ykfsdk_kf_offline_edittext, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkfsdkKfOfflineEdittextBinding bind(@NonNull View rootView) {
    // id keeps the current lookup. erp_field_data_et_value is checked first, then
    // erp_field_data_tv_name.
    int id;
    missingId: {
      id = R.id.erp_field_data_et_value;
      EditText erpFieldDataEtValue = rootView.findViewById(id);
      if (erpFieldDataEtValue == null) {
        break missingId;
      }

      id = R.id.erp_field_data_tv_name;
      TextView erpFieldDataTvName = rootView.findViewById(id);
      if (erpFieldDataTvName == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws a ClassCastException.
      return new YkfsdkKfOfflineEdittextBinding((RelativeLayout) rootView, erpFieldDataEtValue,
          erpFieldDataTvName);
    }
    // getResourceName turns the integer id into a readable name, so the message shows which view
    // was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
