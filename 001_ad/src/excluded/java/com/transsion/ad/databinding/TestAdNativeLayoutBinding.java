/*
 * Binds test_ad_native_layout, a ConstraintLayout with fifteen bound children: custom view types
 * alongside cards, text views, a frame and two plain View fields. inflate builds the view tree and
 * passes it to bind, which resolves every id in a fixed order and constructs the holder only if
 * all fifteen lookups succeed. The fields are final and set once in the private constructor, so
 * callers can read them without further null checks.
 */
package com.transsion.ad.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hisavana.mediation.ad.TAdChoicesView;
import com.hisavana.mediation.ad.TIconView;
import com.hisavana.mediation.ad.TMediaView;
import com.hisavana.mediation.ad.TStoreMarkView;
import com.transsion.ad.R;
import com.transsion.ad.hi.MaskLayout;
import com.transsion.ad.view.AdTagView;

public final class TestAdNativeLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TAdChoicesView adChoicesView;

  @NonNull
  public final CardView adChoicesViewCard;

  @NonNull
  public final AdTagView adIcon;

  @NonNull
  public final AppCompatTextView callToAction;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final TMediaView coverview;

  @NonNull
  public final FrameLayout flRoot;

  /**
   * guideline and view are typed as plain View, so bind accepts any view type under those ids, and
   * callers get only View methods on them.
   */
  @NonNull
  public final View guideline;

  @NonNull
  public final MaskLayout maskLayoutIcon;

  @NonNull
  public final TextView nativeAdBody;

  @NonNull
  public final TIconView nativeAdIcon;

  @NonNull
  public final AppCompatTextView nativeAdTitle;

  @NonNull
  public final ConstraintLayout storeMarkContainer;

  @NonNull
  public final TStoreMarkView storeMarkView;

  @NonNull
  public final View view;

  /**
   * Parameters arrive in the same order that bind resolves them. Swapping two of the same type,
   * such as the two CardViews or the two AppCompatTextViews, would still compile but would bind
   * the wrong views.
   */
  private TestAdNativeLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TAdChoicesView adChoicesView, @NonNull CardView adChoicesViewCard,
      @NonNull AdTagView adIcon, @NonNull AppCompatTextView callToAction,
      @NonNull CardView cardView, @NonNull TMediaView coverview, @NonNull FrameLayout flRoot,
      @NonNull View guideline, @NonNull MaskLayout maskLayoutIcon, @NonNull TextView nativeAdBody,
      @NonNull TIconView nativeAdIcon, @NonNull AppCompatTextView nativeAdTitle,
      @NonNull ConstraintLayout storeMarkContainer, @NonNull TStoreMarkView storeMarkView,
      @NonNull View view) {
    this.rootView = rootView;
    this.adChoicesView = adChoicesView;
    this.adChoicesViewCard = adChoicesViewCard;
    this.adIcon = adIcon;
    this.callToAction = callToAction;
    this.cardView = cardView;
    this.coverview = coverview;
    this.flRoot = flRoot;
    this.guideline = guideline;
    this.maskLayoutIcon = maskLayoutIcon;
    this.nativeAdBody = nativeAdBody;
    this.nativeAdIcon = nativeAdIcon;
    this.nativeAdTitle = nativeAdTitle;
    this.storeMarkContainer = storeMarkContainer;
    this.storeMarkView = storeMarkView;
    this.view = view;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TestAdNativeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TestAdNativeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater's attach flag is always false. Attaching happens only below when attachToParent
    // is true, and that requires a non-null parent.
    View root = inflater.inflate(R.layout.test_ad_native_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TestAdNativeLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    // Each check writes the id before its lookup, so at the break id holds the id that failed. For
    // example, if every view up to maskLayoutIcon is found but native_ad_body is missing, id holds
    // R.id.native_ad_body and the remaining five ids are never searched.
    missingId: {
      id = R.id.adChoicesView;
      TAdChoicesView adChoicesView = ViewBindings.findChildViewById(rootView, id);
      if (adChoicesView == null) {
        break missingId;
      }

      id = R.id.adChoicesViewCard;
      CardView adChoicesViewCard = ViewBindings.findChildViewById(rootView, id);
      if (adChoicesViewCard == null) {
        break missingId;
      }

      id = R.id.adIcon;
      AdTagView adIcon = ViewBindings.findChildViewById(rootView, id);
      if (adIcon == null) {
        break missingId;
      }

      // Ids are snake_case in the layout and stored under camelCase fields, so this lookup of
      // call_to_action fills callToAction; the native_ad and store_mark ids below follow the same
      // pattern.
      id = R.id.call_to_action;
      AppCompatTextView callToAction = ViewBindings.findChildViewById(rootView, id);
      if (callToAction == null) {
        break missingId;
      }

      id = R.id.cardView;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.coverview;
      TMediaView coverview = ViewBindings.findChildViewById(rootView, id);
      if (coverview == null) {
        break missingId;
      }

      id = R.id.flRoot;
      FrameLayout flRoot = ViewBindings.findChildViewById(rootView, id);
      if (flRoot == null) {
        break missingId;
      }

      id = R.id.guideline;
      View guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.maskLayoutIcon;
      MaskLayout maskLayoutIcon = ViewBindings.findChildViewById(rootView, id);
      if (maskLayoutIcon == null) {
        break missingId;
      }

      id = R.id.native_ad_body;
      TextView nativeAdBody = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdBody == null) {
        break missingId;
      }

      id = R.id.native_ad_icon;
      TIconView nativeAdIcon = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdIcon == null) {
        break missingId;
      }

      id = R.id.native_ad_title;
      AppCompatTextView nativeAdTitle = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdTitle == null) {
        break missingId;
      }

      id = R.id.store_mark_container;
      ConstraintLayout storeMarkContainer = ViewBindings.findChildViewById(rootView, id);
      if (storeMarkContainer == null) {
        break missingId;
      }

      id = R.id.store_mark_view;
      TStoreMarkView storeMarkView = ViewBindings.findChildViewById(rootView, id);
      if (storeMarkView == null) {
        break missingId;
      }

      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // All fifteen views were found. The root is cast to ConstraintLayout, which throws
      // ClassCastException if the layout's root is another type.
      return new TestAdNativeLayoutBinding((ConstraintLayout) rootView, adChoicesView,
          adChoicesViewCard, adIcon, callToAction, cardView, coverview, flRoot, guideline,
          maskLayoutIcon, nativeAdBody, nativeAdIcon, nativeAdTitle, storeMarkContainer,
          storeMarkView, view);
    }
    // Reached only through a break; the resource name of the failed id becomes the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
