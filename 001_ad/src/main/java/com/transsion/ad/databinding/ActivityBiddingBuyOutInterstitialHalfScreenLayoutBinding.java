package com.transsion.ad.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.transsion.ad.R;

/**
 * Binds activity_bidding_buy_out_interstitial_half_screen_layout under a ConstraintLayout root.
 * container, flVolumeContainer, flCloseContainer and tvCd must exist or bind throws.
 */
public final class ActivityBiddingBuyOutInterstitialHalfScreenLayoutBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final FrameLayout container;

    @NonNull
    public final FrameLayout flCloseContainer;

    @NonNull
    public final FrameLayout flVolumeContainer;

    @NonNull
    public final AppCompatTextView tvCd;

    private ActivityBiddingBuyOutInterstitialHalfScreenLayoutBinding(
            @NonNull ConstraintLayout rootView, @NonNull FrameLayout container,
            @NonNull FrameLayout flCloseContainer, @NonNull FrameLayout flVolumeContainer,
            @NonNull AppCompatTextView tvCd) {
        this.rootView = rootView;
        this.container = container;
        this.flCloseContainer = flCloseContainer;
        this.flVolumeContainer = flVolumeContainer;
        this.tvCd = tvCd;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityBiddingBuyOutInterstitialHalfScreenLayoutBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityBiddingBuyOutInterstitialHalfScreenLayoutBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_bidding_buy_out_interstitial_half_screen_layout,
                parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityBiddingBuyOutInterstitialHalfScreenLayoutBinding bind(
            @NonNull View rootView) {
        // A missing view breaks out of the block with its id, which is then reported.
        int id;
        missingId: {
            id = R.id.container;
            FrameLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.flCloseContainer;
            FrameLayout flCloseContainer = ViewBindings.findChildViewById(rootView, id);
            if (flCloseContainer == null) {
                break missingId;
            }

            id = R.id.flVolumeContainer;
            FrameLayout flVolumeContainer = ViewBindings.findChildViewById(rootView, id);
            if (flVolumeContainer == null) {
                break missingId;
            }

            id = R.id.tvCd;
            AppCompatTextView tvCd = ViewBindings.findChildViewById(rootView, id);
            if (tvCd == null) {
                break missingId;
            }

            return new ActivityBiddingBuyOutInterstitialHalfScreenLayoutBinding(
                    (ConstraintLayout) rootView, container, flCloseContainer, flVolumeContainer,
                    tvCd);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
