/*
 * Binds the ykfsdk_kf_layout_basepickerview layout, whose FrameLayout root encloses a FrameLayout
 * found by the id content_container. The outmostContainer field is not looked up. It is the root
 * itself, so rootView and outmostContainer always refer to the same object.
 */
package com.m7.imkfsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.m7.imkfsdk.R;

public final class YkfsdkKfLayoutBasepickerviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout contentContainer;

  /**
   * The same instance as rootView, exposed publicly because getRoot is the only other way to reach
   * the root.
   */
  @NonNull
  public final FrameLayout outmostContainer;

  private YkfsdkKfLayoutBasepickerviewBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout contentContainer, @NonNull FrameLayout outmostContainer) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.outmostContainer = outmostContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkfsdkKfLayoutBasepickerviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkfsdkKfLayoutBasepickerviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the parent supplies layout parameters. parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.ykfsdk_kf_layout_basepickerview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkfsdkKfLayoutBasepickerviewBinding bind(@NonNull View rootView) {
    // Only one view needs a lookup, so there is no labeled block: the failure throws directly with
    // the resource name of content_container.
    int id = R.id.content_container;
    FrameLayout contentContainer = rootView.findViewById(id);
    if (contentContainer == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // This cast requires the layout root to be a FrameLayout, or it throws a ClassCastException.
    FrameLayout outmostContainer = (FrameLayout) rootView;

    return new YkfsdkKfLayoutBasepickerviewBinding(outmostContainer, contentContainer,
        outmostContainer);
  }
}
