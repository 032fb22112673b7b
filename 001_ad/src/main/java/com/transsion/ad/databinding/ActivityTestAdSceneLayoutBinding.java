/*
 * Binds the activity_test_ad_scene_layout tree, a LinearLayout root holding two
 * AppCompatTextViews. Inflate produces the tree and passes its root to bind, which looks up
 * tvConfig and then tvSceneVc. The binding is built only if both are present; otherwise the first
 * missing id is reported in a NullPointerException.
 */
package com.transsion.ad.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.transsion.ad.R;

public final class ActivityTestAdSceneLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppCompatTextView tvConfig;

    @NonNull
    public final AppCompatTextView tvSceneVc;

    /**
     * Private so that both text views are confirmed to exist before any instance is created.
     */
    private ActivityTestAdSceneLayoutBinding(@NonNull LinearLayout rootView,
            @NonNull AppCompatTextView tvConfig, @NonNull AppCompatTextView tvSceneVc) {
        this.rootView = rootView;
        this.tvConfig = tvConfig;
        this.tvSceneVc = tvSceneVc;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityTestAdSceneLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityTestAdSceneLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Layout params come from the parent, while attaching is done explicitly below. That
        // explicit attach throws on a null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_test_ad_scene_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityTestAdSceneLayoutBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block with its id, which is then reported.
        int id;
        missingId: {
            id = R.id.tvConfig;
            AppCompatTextView tvConfig = ViewBindings.findChildViewById(rootView, id);
            if (tvConfig == null) {
                break missingId;
            }

            id = R.id.tvSceneVc;
            // Because tvConfig is checked first, a layout missing both views reports tvConfig, and
            // tvSceneVc is named only when it alone is absent.
            AppCompatTextView tvSceneVc = ViewBindings.findChildViewById(rootView, id);
            if (tvSceneVc == null) {
                break missingId;
            }

            // A root that is not a LinearLayout makes this cast throw ClassCastException.
            return new ActivityTestAdSceneLayoutBinding((LinearLayout) rootView, tvConfig,
                    tvSceneVc);
        }
        // The id still holds the value of the lookup that failed, because each step sets id before
        // it searches.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
