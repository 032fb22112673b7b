/*
 * Binds non_banner_view_root_layout, a ConstraintLayout root holding a tag view, a frame
 * container, a mute image and a plain View. inflate builds the tree and passes it to bind, which
 * resolves the four ids in order. bind either returns a holder with all of them set or throws for
 * the first one that is absent.
 */
package com.transsion.ad.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.transsion.ad.R;
import com.transsion.ad.view.AdTagView;

public final class NonBannerViewRootLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AdTagView adIcon;

  @NonNull
  public final FrameLayout flAdContainer;

  @NonNull
  public final AppCompatImageView mute;

  /**
   * roundShadow is kept as a plain View, so any view type under that id passes the lookup.
   */
  @NonNull
  public final View roundShadow;

  private NonBannerViewRootLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull AdTagView adIcon, @NonNull FrameLayout flAdContainer, @NonNull AppCompatImageView mute,
      @NonNull View roundShadow) {
    this.rootView = rootView;
    this.adIcon = adIcon;
    this.flAdContainer = flAdContainer;
    this.mute = mute;
    this.roundShadow = roundShadow;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NonBannerViewRootLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NonBannerViewRootLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never done by the inflater. addView below runs only when attachToParent is
    // true, and then it needs a non-null parent.
    View root = inflater.inflate(R.layout.non_banner_view_root_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NonBannerViewRootLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.adIcon;
      AdTagView adIcon = ViewBindings.findChildViewById(rootView, id);
      if (adIcon == null) {
        break missingId;
      }

      id = R.id.flAdContainer;
      FrameLayout flAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (flAdContainer == null) {
        break missingId;
      }

      id = R.id.mute;
      AppCompatImageView mute = ViewBindings.findChildViewById(rootView, id);
      if (mute == null) {
        break missingId;
      }

      // roundShadow is checked last, so a layout missing both mute and roundShadow reports mute.
      // roundShadow is reported only when the first three views were all found.
      id = R.id.roundShadow;
      View roundShadow = ViewBindings.findChildViewById(rootView, id);
      if (roundShadow == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast; otherwise ClassCastException is thrown.
      return new NonBannerViewRootLayoutBinding((ConstraintLayout) rootView, adIcon, flAdContainer,
          mute, roundShadow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
