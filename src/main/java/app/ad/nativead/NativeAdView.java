/*
 * Wraps the root View of a native ad, built through a fluent Builder whose setters record resource
 * ids for the title, body, description, icon, media and call-to-action children. Building copies
 * only the root view into NativeAdView. The ids stay in the Builder's public fields, so code that
 * needs them must keep the Builder.
 */
package app.ad.nativead;

import android.view.View;

import androidx.annotation.NonNull;

import java.util.Collections;

public class NativeAdView {
    public View view;

    public View getView() {
        return this.view;
    }

    public NativeAdView(@NonNull Builder builder) {
        this.view = builder.rootView;
    }

    public static final class Builder {
        /**
         * Always 0, and no setter changes it.
         */
        public final int defaultId;
        public View rootView;
        public int titleId;
        public int bodyId;
        public int iconId;
        public int descId;
        public int mediaId;
        public int callToActionId;
        public int advertiserId;



        /**
         * Each id field keeps Java's default of 0 until its setter is called.
         */
        public Builder(View rootView) {
            Collections.emptyMap();
            this.defaultId = 0;
            this.rootView = rootView;
        }

        @NonNull
        public final Builder setTitleId(int titleId) {
            this.titleId = titleId;
            return this;
        }

        @NonNull
        public final Builder setCallToActionId(int callToActionId) {
            this.callToActionId = callToActionId;
            return this;
        }


        @NonNull
        public final Builder setBodyId(int bodyId) {
            this.bodyId = bodyId;
            return this;
        }

        @NonNull
        public final Builder setDescId(int descId) {
            this.descId = descId;
            return this;
        }

        @NonNull
        public final Builder setIconId(int iconId) {
            this.iconId = iconId;
            return this;
        }

        @NonNull
        public final Builder setMediaId(int mediaId) {
            this.mediaId = mediaId;
            return this;
        }




        /**
         * Each call creates a new NativeAdView that shares the same root view.
         */
        @NonNull
        public final NativeAdView build() {
            return new NativeAdView(this);
        }
    }

}
