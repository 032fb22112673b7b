/*
 * Binds the activity_test_ad_splash_layout tree, whose LinearLayout root contains a single
 * required button for loading a splash ad. Inflate turns the layout into views, adds the root to a
 * parent only when asked, and passes the root to bind. Bind confirms that the button exists before
 * constructing the binding.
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

public final class ActivityTestAdSplashLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btnLoadSplashAd;

    private ActivityTestAdSplashLayoutBinding(@NonNull LinearLayout rootView,
            @NonNull Button btnLoadSplashAd) {
        this.rootView = rootView;
        this.btnLoadSplashAd = btnLoadSplashAd;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityTestAdSplashLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no layout params from a container and stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityTestAdSplashLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only to derive layout params. Passing attachToParent as true with a
        // null parent makes addView throw.
        View root = inflater.inflate(R.layout.activity_test_ad_splash_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityTestAdSplashLayoutBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block with its id, which is then reported.
        int id;
        missingId: {
            id = R.id.btnLoadSplashAd;
            Button btnLoadSplashAd = ViewBindings.findChildViewById(rootView, id);
            if (btnLoadSplashAd == null) {
                break missingId;
            }

            // The root view must be a LinearLayout or this cast throws ClassCastException.
            return new ActivityTestAdSplashLayoutBinding((LinearLayout) rootView, btnLoadSplashAd);
        }
        // Reached only when the button lookup failed, so the reported name is always that button's
        // id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
