package com.transsion.ad.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.transsion.ad.R;
import com.transsion.ad.view.irregular.IrregularAdView;

/**
 * Binds activity_test_ad_irregular_layout: the irregular ad view floating over a RecyclerView in a
 * FrameLayout root.
 */
public final class ActivityTestAdIrregularLayoutBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final IrregularAdView irregularView;

    @NonNull
    public final RecyclerView rv;

    private ActivityTestAdIrregularLayoutBinding(@NonNull FrameLayout rootView,
            @NonNull IrregularAdView irregularView, @NonNull RecyclerView rv) {
        this.rootView = rootView;
        this.irregularView = irregularView;
        this.rv = rv;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityTestAdIrregularLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityTestAdIrregularLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_test_ad_irregular_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityTestAdIrregularLayoutBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block with its id, which is then reported.
        int id;
        missingId: {
            id = R.id.irregularView;
            IrregularAdView irregularView = ViewBindings.findChildViewById(rootView, id);
            if (irregularView == null) {
                break missingId;
            }

            id = R.id.rv;
            RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
            if (rv == null) {
                break missingId;
            }

            return new ActivityTestAdIrregularLayoutBinding((FrameLayout) rootView, irregularView,
                    rv);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
