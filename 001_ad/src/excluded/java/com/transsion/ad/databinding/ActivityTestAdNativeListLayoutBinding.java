/*
 * Binds the activity_test_ad_native_list_layout tree, a FrameLayout root holding one RecyclerView,
 * so callers get the list without a lookup of their own. Inflate builds the view tree and hands
 * its root to bind. Bind finds the RecyclerView, or throws an exception that names the missing id,
 * and only then builds the instance.
 */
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

public final class ActivityTestAdNativeListLayoutBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final RecyclerView rv;

    private ActivityTestAdNativeListLayoutBinding(@NonNull FrameLayout rootView,
            @NonNull RecyclerView rv) {
        this.rootView = rootView;
        this.rv = rv;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityTestAdNativeListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityTestAdNativeListLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against the parent without attaching lets the root take the parent's layout
        // params. Attaching happens afterwards through addView, which fails on a null parent.
        View root = inflater.inflate(R.layout.activity_test_ad_native_list_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityTestAdNativeListLayoutBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block with its id, which is then reported.
        int id;
        missingId: {
            id = R.id.rv;
            // The lookup searches rootView's descendants for the id and gives null when nothing
            // matches.
            RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
            if (rv == null) {
                break missingId;
            }

            // The root must be a FrameLayout for this cast to succeed.
            return new ActivityTestAdNativeListLayoutBinding((FrameLayout) rootView, rv);
        }
        // The id is turned into its full resource name so the exception message is readable. An id
        // with no resource entry would instead make getResourceName throw
        // Resources.NotFoundException.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
