/*
 * Inflates activity_test_ad_video_layout and keeps typed references to its LinearLayout root and
 * its single button. Both inflate overloads end in bind, which finds the button under the root and
 * either builds the holder or throws, so a returned holder never carries a null field.
 */
package com.transsion.ad.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.transsion.ad.R;

public final class ActivityTestAdVideoLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnLoadVideoAd;

  private ActivityTestAdVideoLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnLoadVideoAd) {
    this.rootView = rootView;
    this.btnLoadVideoAd = btnLoadVideoAd;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTestAdVideoLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTestAdVideoLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets attach false here, and attaching happens only in the check below.
    // When attachToParent is true, parent must be non-null or addView fails.
    View root = inflater.inflate(R.layout.activity_test_ad_video_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTestAdVideoLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.btnLoadVideoAd;
      Button btnLoadVideoAd = ViewBindings.findChildViewById(rootView, id);
      if (btnLoadVideoAd == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ActivityTestAdVideoLayoutBinding((LinearLayout) rootView, btnLoadVideoAd);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
