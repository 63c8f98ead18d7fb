/*
 * Binds the ykfsdk_kf_newpickerview_time layout, a LinearLayout root with six newWheelView wheels
 * (year, month, day, hour, min, second) and an inner LinearLayout with the id timepicker. Both
 * inflate overloads funnel into bind, which looks up all seven views in a fixed order and builds
 * the binding only when every one is found. Otherwise it throws a NullPointerException naming the
 * first absent id.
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
import com.m7.imkfsdk.view.pickerview.lib.newWheelView;

public final class YkfsdkKfNewpickerviewTimeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each wheel must be declared in the layout as newWheelView. findViewById returns a generic
   * type, so a view of another class fails at its assignment in bind with a ClassCastException.
   */
  @NonNull
  public final newWheelView day;

  @NonNull
  public final newWheelView hour;

  @NonNull
  public final newWheelView min;

  @NonNull
  public final newWheelView month;

  @NonNull
  public final newWheelView second;

  /**
   * A LinearLayout found by id beneath the root, separate from rootView itself.
   */
  @NonNull
  public final LinearLayout timepicker;

  @NonNull
  public final newWheelView year;

  private YkfsdkKfNewpickerviewTimeBinding(@NonNull LinearLayout rootView,
      @NonNull newWheelView day, @NonNull newWheelView hour, @NonNull newWheelView min,
      @NonNull newWheelView month, @NonNull newWheelView second,
      @NonNull LinearLayout timepicker, @NonNull newWheelView year) {
    this.rootView = rootView;
    this.day = day;
    this.hour = hour;
    this.min = min;
    this.month = month;
    this.second = second;
    this.timepicker = timepicker;
    this.year = year;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkfsdkKfNewpickerviewTimeBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkfsdkKfNewpickerviewTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the parent only supplies layout parameters. A null parent is only
    // allowed when attachToParent is false.
    View root = inflater.inflate(R.layout.ykfsdk_kf_newpickerview_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkfsdkKfNewpickerviewTimeBinding bind(@NonNull View rootView) {
    // Updated before each of the seven lookups so the failure path knows which view was absent.
    int id;
    missingId: {
      // Lookups run day, hour, min, month, second, timepicker, year, and only the first absent
      // view is reported. For example, if both month and year are absent, the loop breaks at month
      // and year is never checked.
      id = R.id.day;
      newWheelView day = rootView.findViewById(id);
      if (day == null) {
        break missingId;
      }

      id = R.id.hour;
      newWheelView hour = rootView.findViewById(id);
      if (hour == null) {
        break missingId;
      }

      id = R.id.min;
      newWheelView min = rootView.findViewById(id);
      if (min == null) {
        break missingId;
      }

      id = R.id.month;
      newWheelView month = rootView.findViewById(id);
      if (month == null) {
        break missingId;
      }

      id = R.id.second;
      newWheelView second = rootView.findViewById(id);
      if (second == null) {
        break missingId;
      }

      id = R.id.timepicker;
      LinearLayout timepicker = rootView.findViewById(id);
      if (timepicker == null) {
        break missingId;
      }

      id = R.id.year;
      newWheelView year = rootView.findViewById(id);
      if (year == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout.
      return new YkfsdkKfNewpickerviewTimeBinding((LinearLayout) rootView, day, hour, min, month,
          second, timepicker, year);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
