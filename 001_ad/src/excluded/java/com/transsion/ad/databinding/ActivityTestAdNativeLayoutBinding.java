/*
 * Wraps the inflated activity_test_ad_native_layout tree and exposes its load button and
 * NativeWrapperAdView as typed fields, so callers need no repeated lookups. Callers either use
 * inflate, which inflates the layout and hands the root to bind, or call bind on a root that is
 * already inflated. Bind is the only caller of the private constructor, so every instance holds
 * views that were found.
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
import com.transsion.ad.view.native_ad.NativeWrapperAdView;

public final class ActivityTestAdNativeLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btnLoadNativeAd;

    @NonNull
    public final NativeWrapperAdView nativeView;

    /**
     * Kept private so that instances come only from bind, after each required view has been found.
     */
    private ActivityTestAdNativeLayoutBinding(@NonNull LinearLayout rootView,
            @NonNull Button btnLoadNativeAd, @NonNull NativeWrapperAdView nativeView) {
        this.rootView = rootView;
        this.btnLoadNativeAd = btnLoadNativeAd;
        this.nativeView = nativeView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityTestAdNativeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityTestAdNativeLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the root gets layout params suited to it, and attaching is
        // left to the check below. If attachToParent is true while parent is null, addView throws
        // a NullPointerException.
        View root = inflater.inflate(R.layout.activity_test_ad_native_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityTestAdNativeLayoutBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block with its id, which is then reported.
        int id;
        missingId: {
            id = R.id.btnLoadNativeAd;
            Button btnLoadNativeAd = ViewBindings.findChildViewById(rootView, id);
            if (btnLoadNativeAd == null) {
                break missingId;
            }

            id = R.id.nativeView;
            // Views are checked in field order, so when both are missing the button's id is the
            // one reported.
            NativeWrapperAdView nativeView = ViewBindings.findChildViewById(rootView, id);
            if (nativeView == null) {
                break missingId;
            }

            // The cast works only while the layout's root element is a LinearLayout; any other
            // root type throws a ClassCastException here.
            return new ActivityTestAdNativeLayoutBinding((LinearLayout) rootView, btnLoadNativeAd,
                    nativeView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
