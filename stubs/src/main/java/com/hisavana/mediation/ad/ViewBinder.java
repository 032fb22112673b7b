// Stand-in for the HiSavana ad SDK class com.hisavana.mediation.ad.ViewBinder; no network.
package com.hisavana.mediation.ad;

import android.view.View;

/**
 * Which layout a native ad is drawn in and the ids of its parts. An id that is not set is
 * {@link View#NO_ID}, which finds no view.
 */
public class ViewBinder {

    private final int layoutId;
    private final View layout;
    private final int titleId;
    private final int iconId;
    private final int callToActionId;
    private final int mediaId;
    private final int descriptionId;

    private ViewBinder(Builder builder) {
        this.layoutId = builder.layoutId;
        this.layout = builder.layout;
        this.titleId = builder.titleId;
        this.iconId = builder.iconId;
        this.callToActionId = builder.callToActionId;
        this.mediaId = builder.mediaId;
        this.descriptionId = builder.descriptionId;
    }

    /** Layout resource inflated when {@link #getLayout()} is null. */
    public int getLayoutId() {
        return layoutId;
    }

    /** An already inflated layout, used instead of {@link #getLayoutId()}; may be null. */
    public View getLayout() {
        return layout;
    }

    public int getTitleId() {
        return titleId;
    }

    public int getIconId() {
        return iconId;
    }

    public int getCallToActionId() {
        return callToActionId;
    }

    public int getMediaId() {
        return mediaId;
    }

    public int getDescriptionId() {
        return descriptionId;
    }

    /** Builds a {@link ViewBinder} for a layout resource. */
    public static class Builder {

        private final int layoutId;
        private View layout;
        private int titleId = View.NO_ID;
        private int iconId = View.NO_ID;
        private int callToActionId = View.NO_ID;
        private int mediaId = View.NO_ID;
        private int descriptionId = View.NO_ID;

        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        public Builder layout(View layout) {
            this.layout = layout;
            return this;
        }

        public Builder titleId(int titleId) {
            this.titleId = titleId;
            return this;
        }

        public Builder iconId(int iconId) {
            this.iconId = iconId;
            return this;
        }

        public Builder callToActionId(int callToActionId) {
            this.callToActionId = callToActionId;
            return this;
        }

        public Builder mediaId(int mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        public Builder descriptionId(int descriptionId) {
            this.descriptionId = descriptionId;
            return this;
        }

        public ViewBinder build() {
            return new ViewBinder(this);
        }
    }
}
