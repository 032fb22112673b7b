/*
 * Binds the activity_bidding_buy_out_video_layout layout to typed, final fields so callers reach
 * its views without repeated lookups. Callers either inflate, which creates the tree and delegates
 * to bind, or call bind on a tree they already have. bind resolves each required child by id in a
 * fixed order and calls the constructor only after every lookup succeeds. The first absent id
 * stops the search and is named in the thrown exception. The binding keeps no state beyond these
 * view references.
 */
package com.transsion.ad.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.transsion.ad.R;
import com.transsion.ad.view.AdTagView;

/**
 * Each public field is non-null once built, because bind reaches the constructor only after every
 * lookup has returned a view.
 */
public final class ActivityBiddingBuyOutVideoLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AdTagView adIcon;

  @NonNull
  public final ConstraintLayout clAdEndLayout;

  @NonNull
  public final ConstraintLayout clAdInfo;

  /**
   * This field is not looked up by id. bind casts the root itself, so clRoot and rootView refer to
   * one view.
   */
  @NonNull
  public final ConstraintLayout clRoot;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final FrameLayout flVolumeContainer;

  @NonNull
  public final AppCompatImageView ivAdClose;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final ShapeableImageView tvAdAvatar;

  @NonNull
  public final AppCompatTextView tvAdBtn;

  @NonNull
  public final AppCompatTextView tvAdDesc;

  @NonNull
  public final AppCompatTextView tvAdTitle;

  @NonNull
  public final ShapeableImageView tvAvatar;

  @NonNull
  public final AppCompatTextView tvBtn;

  @NonNull
  public final AppCompatTextView tvCd;

  @NonNull
  public final AppCompatTextView tvDesc;

  @NonNull
  public final AppCompatTextView tvTitle;

  @NonNull
  public final LinearLayoutCompat viewCd;

  /**
   * The constructor is private so instances come only from bind, which has already checked that
   * none of the arguments is null.
   */
  private ActivityBiddingBuyOutVideoLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull AdTagView adIcon, @NonNull ConstraintLayout clAdEndLayout,
      @NonNull ConstraintLayout clAdInfo, @NonNull ConstraintLayout clRoot,
      @NonNull FrameLayout container, @NonNull FrameLayout flVolumeContainer,
      @NonNull AppCompatImageView ivAdClose, @NonNull AppCompatImageView ivClose,
      @NonNull ShapeableImageView tvAdAvatar, @NonNull AppCompatTextView tvAdBtn,
      @NonNull AppCompatTextView tvAdDesc, @NonNull AppCompatTextView tvAdTitle,
      @NonNull ShapeableImageView tvAvatar, @NonNull AppCompatTextView tvBtn,
      @NonNull AppCompatTextView tvCd, @NonNull AppCompatTextView tvDesc,
      @NonNull AppCompatTextView tvTitle, @NonNull LinearLayoutCompat viewCd) {
    this.rootView = rootView;
    this.adIcon = adIcon;
    this.clAdEndLayout = clAdEndLayout;
    this.clAdInfo = clAdInfo;
    this.clRoot = clRoot;
    this.container = container;
    this.flVolumeContainer = flVolumeContainer;
    this.ivAdClose = ivAdClose;
    this.ivClose = ivClose;
    this.tvAdAvatar = tvAdAvatar;
    this.tvAdBtn = tvAdBtn;
    this.tvAdDesc = tvAdDesc;
    this.tvAdTitle = tvAdTitle;
    this.tvAvatar = tvAvatar;
    this.tvBtn = tvBtn;
    this.tvCd = tvCd;
    this.tvDesc = tvDesc;
    this.tvTitle = tvTitle;
    this.viewCd = viewCd;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBiddingBuyOutVideoLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout parameters are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBiddingBuyOutVideoLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and the attach step is done by hand below. This
    // way bind gets the inflated layout's root rather than the parent, which the inflater would
    // return on attach.
    View root = inflater.inflate(R.layout.activity_bidding_buy_out_video_layout, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent, since addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBiddingBuyOutVideoLayoutBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.adIcon;
      // findChildViewById searches the descendants of rootView, not rootView itself, and yields
      // null when no view carries the id.
      AdTagView adIcon = ViewBindings.findChildViewById(rootView, id);
      if (adIcon == null) {
        break missingId;
      }

      id = R.id.clAdEndLayout;
      ConstraintLayout clAdEndLayout = ViewBindings.findChildViewById(rootView, id);
      if (clAdEndLayout == null) {
        break missingId;
      }

      id = R.id.clAdInfo;
      ConstraintLayout clAdInfo = ViewBindings.findChildViewById(rootView, id);
      if (clAdInfo == null) {
        break missingId;
      }

      // No id is assigned and nothing can be missing here. A root that is not a ConstraintLayout
      // fails with ClassCastException rather than the missing-view message.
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

      id = R.id.ivAdClose;
      AppCompatImageView ivAdClose = ViewBindings.findChildViewById(rootView, id);
      if (ivAdClose == null) {
        break missingId;
      }

      id = R.id.ivClose;
      AppCompatImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.tvAdAvatar;
      ShapeableImageView tvAdAvatar = ViewBindings.findChildViewById(rootView, id);
      if (tvAdAvatar == null) {
        break missingId;
      }

      id = R.id.tvAdBtn;
      AppCompatTextView tvAdBtn = ViewBindings.findChildViewById(rootView, id);
      if (tvAdBtn == null) {
        break missingId;
      }

      id = R.id.tvAdDesc;
      AppCompatTextView tvAdDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvAdDesc == null) {
        break missingId;
      }

      id = R.id.tvAdTitle;
      AppCompatTextView tvAdTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAdTitle == null) {
        break missingId;
      }

      id = R.id.tvAvatar;
      ShapeableImageView tvAvatar = ViewBindings.findChildViewById(rootView, id);
      if (tvAvatar == null) {
        break missingId;
      }

      id = R.id.tvBtn;
      AppCompatTextView tvBtn = ViewBindings.findChildViewById(rootView, id);
      if (tvBtn == null) {
        break missingId;
      }

      id = R.id.tvCd;
      AppCompatTextView tvCd = ViewBindings.findChildViewById(rootView, id);
      if (tvCd == null) {
        break missingId;
      }

      id = R.id.tvDesc;
      AppCompatTextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.viewCd;
      LinearLayoutCompat viewCd = ViewBindings.findChildViewById(rootView, id);
      if (viewCd == null) {
        break missingId;
      }

      // This point is reached only when all lookups above have found their views.
      return new ActivityBiddingBuyOutVideoLayoutBinding((ConstraintLayout) rootView, adIcon,
          clAdEndLayout, clAdInfo, clRoot, container, flVolumeContainer, ivAdClose, ivClose,
          tvAdAvatar, tvAdBtn, tvAdDesc, tvAdTitle, tvAvatar, tvBtn, tvCd, tvDesc, tvTitle,
          viewCd);
    }
    // id still holds the first id that was not found. For example, if tvCd is absent, the search
    // stops there, tvDesc, tvTitle and viewCd are never looked up, and getResourceName turns
    // R.id.tvCd into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
