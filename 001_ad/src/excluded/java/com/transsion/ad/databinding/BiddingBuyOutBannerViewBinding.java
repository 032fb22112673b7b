/*
 * Wraps bidding_buy_out_banner_view, whose ConstraintLayout root holds a tag view, a frame
 * container and a mute image. inflate creates the tree and hands it to bind. bind looks the three
 * children up in a fixed order and stops at the first absent id, so a layout that matches only in
 * part never yields a holder.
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

public final class BiddingBuyOutBannerViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AdTagView adIcon;

  @NonNull
  public final FrameLayout flAdContainer;

  @NonNull
  public final AppCompatImageView mute;

  private BiddingBuyOutBannerViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull AdTagView adIcon, @NonNull FrameLayout flAdContainer,
      @NonNull AppCompatImageView mute) {
    this.rootView = rootView;
    this.adIcon = adIcon;
    this.flAdContainer = flAdContainer;
    this.mute = mute;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BiddingBuyOutBannerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BiddingBuyOutBannerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params, because the attach flag passed to the inflater is
    // always false. attachToParent is handled below, where a null parent with attachToParent true
    // fails.
    View root = inflater.inflate(R.layout.bidding_buy_out_banner_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BiddingBuyOutBannerViewBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    // Example: if adIcon and flAdContainer are found but mute is absent, id is set to R.id.mute
    // when the block is left, so the exception carries mute's full resource name.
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

      // rootView must be a ConstraintLayout for this cast to succeed; otherwise ClassCastException
      // is thrown.
      return new BiddingBuyOutBannerViewBinding((ConstraintLayout) rootView, adIcon, flAdContainer,
          mute);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
