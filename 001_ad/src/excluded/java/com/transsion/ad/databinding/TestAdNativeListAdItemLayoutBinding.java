/*
 * Binds test_ad_native_list_ad_item_layout, a FrameLayout root with one NativeWrapperAdView child.
 * inflate creates the tree and bind finds that child. bind returns a holder only if the child
 * exists and otherwise throws with the id's resource name.
 */
package com.transsion.ad.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.transsion.ad.R;
import com.transsion.ad.view.native_ad.NativeWrapperAdView;

public final class TestAdNativeListAdItemLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final NativeWrapperAdView nativeView;

  private TestAdNativeListAdItemLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull NativeWrapperAdView nativeView) {
    this.rootView = rootView;
    this.nativeView = nativeView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TestAdNativeListAdItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TestAdNativeListAdItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater. addView below runs only when attachToParent is
    // true, so a null parent then throws.
    View root = inflater.inflate(R.layout.test_ad_native_list_ad_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TestAdNativeListAdItemLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    // With only one lookup, R.id.nativeView is the only id that can reach the report below.
    missingId: {
      id = R.id.nativeView;
      NativeWrapperAdView nativeView = ViewBindings.findChildViewById(rootView, id);
      if (nativeView == null) {
        break missingId;
      }

      // The root has to be a FrameLayout for this cast; another type throws ClassCastException.
      return new TestAdNativeListAdItemLayoutBinding((FrameLayout) rootView, nativeView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
