/*
 * Binds the ykfsdk_kf_pickerview_options layout, whose LinearLayout root holds three WheelView
 * option wheels and an inner LinearLayout with the id optionspicker. Both inflate overloads pass
 * the inflated root to bind, which looks up the four views in order and builds the binding only if
 * all are present. The first view not found is reported by resource name in a
 * NullPointerException.
 */
package com.m7.imkfsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.m7.imkfsdk.R;
import com.m7.imkfsdk.view.pickerview.lib.WheelView;

public final class YkfsdkKfPickerviewOptionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as WheelView, so the view with id options1 must be a WheelView or subclass, or the
   * assignment in bind throws a ClassCastException. The same holds for options2 and options3.
   */
  @NonNull
  public final WheelView options1;

  @NonNull
  public final WheelView options2;

  @NonNull
  public final WheelView options3;

  /**
   * A LinearLayout found beneath the root by id, distinct from the root itself.
   */
  @NonNull
  public final LinearLayout optionspicker;

  private YkfsdkKfPickerviewOptionsBinding(@NonNull LinearLayout rootView,
      @NonNull WheelView options1, @NonNull WheelView options2, @NonNull WheelView options3,
      @NonNull LinearLayout optionspicker) {
    this.rootView = rootView;
    this.options1 = options1;
    this.options2 = options2;
    this.options3 = options3;
    this.optionspicker = optionspicker;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkfsdkKfPickerviewOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkfsdkKfPickerviewOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never done by the inflater here; it happens below only when asked, and then
    // parent must not be null.
    View root = inflater.inflate(R.layout.ykfsdk_kf_pickerview_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkfsdkKfPickerviewOptionsBinding bind(@NonNull View rootView) {
    // Holds the id of the view being looked up, so that after a break it names the absent one.
    int id;
    missingId: {
      // Order is options1, options2, options3, optionspicker. If options2 and optionspicker are
      // both absent, only options2 is reported.
      id = R.id.options1;
      WheelView options1 = rootView.findViewById(id);
      if (options1 == null) {
        break missingId;
      }

      id = R.id.options2;
      WheelView options2 = rootView.findViewById(id);
      if (options2 == null) {
        break missingId;
      }

      id = R.id.options3;
      WheelView options3 = rootView.findViewById(id);
      if (options3 == null) {
        break missingId;
      }

      id = R.id.optionspicker;
      LinearLayout optionspicker = rootView.findViewById(id);
      if (optionspicker == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new YkfsdkKfPickerviewOptionsBinding((LinearLayout) rootView, options1, options2,
          options3, optionspicker);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
