/*
 * Binds dialog_video_cloase_ad_layout, a FrameLayout root holding a ConstraintLayout and four text
 * views. inflate builds the tree and passes it to bind, which checks the five ids in turn and
 * keeps the current one in id. The holder is built only when every lookup returns a view; the
 * first missing id ends the search and is turned into an exception.
 */
package com.transsion.ad.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.transsion.ad.R;

public final class DialogVideoCloaseAdLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout closeAdLayout;

  @NonNull
  public final TextView tvCloseAd;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvResumeAd;

  @NonNull
  public final TextView tvTitle;

  private DialogVideoCloaseAdLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout closeAdLayout, @NonNull TextView tvCloseAd,
      @NonNull TextView tvDesc, @NonNull TextView tvResumeAd, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.closeAdLayout = closeAdLayout;
    this.tvCloseAd = tvCloseAd;
    this.tvDesc = tvDesc;
    this.tvResumeAd = tvResumeAd;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVideoCloaseAdLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVideoCloaseAdLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // As in the other overload, the inflater never attaches. addView below runs only when
    // attachToParent is true, and then it needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_video_cloase_ad_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVideoCloaseAdLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    // The order matters only for the report. If both tvDesc and tvTitle are absent, the check for
    // tvDesc runs first, so the exception names tvDesc and tvTitle is never looked up.
    missingId: {
      id = R.id.closeAdLayout;
      ConstraintLayout closeAdLayout = ViewBindings.findChildViewById(rootView, id);
      if (closeAdLayout == null) {
        break missingId;
      }

      id = R.id.tvCloseAd;
      TextView tvCloseAd = ViewBindings.findChildViewById(rootView, id);
      if (tvCloseAd == null) {
        break missingId;
      }

      id = R.id.tvDesc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tvResumeAd;
      TextView tvResumeAd = ViewBindings.findChildViewById(rootView, id);
      if (tvResumeAd == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // A root that is not a FrameLayout makes this cast throw ClassCastException instead of the
      // missing-view exception.
      return new DialogVideoCloaseAdLayoutBinding((FrameLayout) rootView, closeAdLayout, tvCloseAd,
          tvDesc, tvResumeAd, tvTitle);
    }
    // getResourceName gives the package-qualified name of the id, so the message identifies which
    // entry in the layout is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
