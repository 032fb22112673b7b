/*
 * Gives typed access to the activity_ad_web_layout layout, whose root FrameLayout is also exposed
 * as flContain. The inflate overloads build the view tree and hand it to bind, which wraps that
 * root. getRoot returns the same view.
 */
package com.transsion.ad.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.transsion.ad.R;

public final class ActivityAdWebLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flContain;

  private ActivityAdWebLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flContain) {
    this.rootView = rootView;
    this.flContain = flContain;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAdWebLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAdWebLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated without attaching, so bind receives the layout's own root. When
    // attachToParent is true, parent must be non-null because addView is called on it directly.
    View root = inflater.inflate(R.layout.activity_ad_web_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAdWebLayoutBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // There is no child lookup here. The root itself serves as both rootView and flContain, so the
    // layout's root must be a FrameLayout or the cast throws.
    FrameLayout flContain = (FrameLayout) rootView;

    return new ActivityAdWebLayoutBinding((FrameLayout) rootView, flContain);
  }
}
