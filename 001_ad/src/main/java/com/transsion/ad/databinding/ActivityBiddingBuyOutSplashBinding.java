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
 * Binds activity_bidding_buy_out_splash. The root is the ConstraintLayout clRoot; container,
 * flVolumeContainer and tvCountDown must exist or bind throws.
 */
public final class ActivityBiddingBuyOutSplashBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout clRoot;

    @NonNull
    public final FrameLayout container;

    @NonNull
    public final FrameLayout flVolumeContainer;

    @NonNull
    public final AppCompatTextView tvCountDown;

    private ActivityBiddingBuyOutSplashBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout clRoot, @NonNull FrameLayout container,
            @NonNull FrameLayout flVolumeContainer, @NonNull AppCompatTextView tvCountDown) {
        this.rootView = rootView;
        this.clRoot = clRoot;
        this.container = container;
        this.flVolumeContainer = flVolumeContainer;
        this.tvCountDown = tvCountDown;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityBiddingBuyOutSplashBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityBiddingBuyOutSplashBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_bidding_buy_out_splash, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityBiddingBuyOutSplashBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block with its id, which is then reported.
        int id;
        missingId: {
            // clRoot is the root itself; the cast throws ClassCastException for another root type.
            ConstraintLayout clRoot = (ConstraintLayout) rootView;

            id = R.id.container;
            FrameLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.flVolumeContainer;
            FrameLayout flVolumeContainer = ViewBindings.findChildViewById(rootView, id);
            if (flVolumeContainer == null) {
                break missingId;
            }

            id = R.id.tvCountDown;
            AppCompatTextView tvCountDown = ViewBindings.findChildViewById(rootView, id);
            if (tvCountDown == null) {
                break missingId;
            }

            return new ActivityBiddingBuyOutSplashBinding((ConstraintLayout) rootView, clRoot,
                    container, flVolumeContainer, tvCountDown);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
