/*
 * Binds the activity_test_ad_other_config_layout tree, a FrameLayout root holding one
 * AppCompatTextView, so callers write config text without looking the view up. Both inflate
 * overloads end in bind. The one-argument inflate inflates with no parent and no attaching. Bind
 * checks for the text view, then builds the instance or throws an exception naming the absent id.
 */
package com.transsion.ad.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.transsion.ad.R;

public final class ActivityTestAdOtherConfigLayoutBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final AppCompatTextView tvConfig;

    /**
     * Only bind calls this, once tvConfig has been found, so the field is never null.
     */
    private ActivityTestAdOtherConfigLayoutBinding(@NonNull FrameLayout rootView,
            @NonNull AppCompatTextView tvConfig) {
        this.rootView = rootView;
        this.tvConfig = tvConfig;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityTestAdOtherConfigLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityTestAdOtherConfigLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false and then calling addView gives the same result as
        // letting the inflater attach the view. It still lets bind run on the root even when the
        // root is attached.
        View root = inflater.inflate(R.layout.activity_test_ad_other_config_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityTestAdOtherConfigLayoutBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block with its id, which is then reported.
        int id;
        missingId: {
            id = R.id.tvConfig;
            // Only descendants of rootView are searched, and a null result sends control to the
            // error below.
            AppCompatTextView tvConfig = ViewBindings.findChildViewById(rootView, id);
            if (tvConfig == null) {
                break missingId;
            }

            // This cast requires the layout root to be a FrameLayout.
            return new ActivityTestAdOtherConfigLayoutBinding((FrameLayout) rootView, tvConfig);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // The message joins the fixed prefix with the resource name, for example the prefix
        // followed by the name of tvConfig.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
