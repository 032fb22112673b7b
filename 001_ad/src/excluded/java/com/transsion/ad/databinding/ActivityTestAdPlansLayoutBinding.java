/*
 * Holds typed references to the button, RecyclerView and title TextView in the
 * activity_test_ad_plans_layout tree under a LinearLayout root. Inflate produces the tree,
 * optionally adds it to a parent, and passes the root to bind. Bind looks up the three views in a
 * fixed order and builds the binding only when all of them are present. Otherwise it reports the
 * first id it could not find.
 */
package com.transsion.ad.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.transsion.ad.R;

public final class ActivityTestAdPlansLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btn;

    @NonNull
    public final RecyclerView rv;

    @NonNull
    public final TextView tvTitle;

    /**
     * Private, so a binding exists only after bind has found all three views.
     */
    private ActivityTestAdPlansLayoutBinding(@NonNull LinearLayout rootView, @NonNull Button btn,
            @NonNull RecyclerView rv, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.btn = btn;
        this.rv = rv;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityTestAdPlansLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityTestAdPlansLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is never attached by the inflater itself; the flag is applied by hand below,
        // and that step requires a non-null parent.
        View root = inflater.inflate(R.layout.activity_test_ad_plans_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityTestAdPlansLayoutBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block with its id, which is then reported.
        int id;
        missingId: {
            id = R.id.btn;
            // The order of the lookups decides the error. For example, if both rv and tvTitle are
            // absent, btn is found first and rv is reported, because the block is left at the
            // first failure.
            Button btn = ViewBindings.findChildViewById(rootView, id);
            if (btn == null) {
                break missingId;
            }

            id = R.id.rv;
            RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
            if (rv == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // Casting assumes the layout's root element is a LinearLayout; otherwise a
            // ClassCastException is thrown.
            return new ActivityTestAdPlansLayoutBinding((LinearLayout) rootView, btn, rv, tvTitle);
        }
        // This line is reached only through a break, and id then holds the id of the view that
        // failed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
