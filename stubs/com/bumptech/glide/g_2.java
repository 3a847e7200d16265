// Stand-in for the short-named Glide entry point and its request chain (Glide 3 style calls, by
// short and plain names); hands each call on to the real Glide 4 RequestManager/RequestBuilder.
package com.bumptech.glide;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public final class g_2 {

    /** Request manager bound to the activity. */
    public static Manager a(Activity activity) {
        return new Manager(Glide.with(activity));
    }

    /** Request manager bound to the context. */
    public static Manager b(Context context) {
        return new Manager(Glide.with(context));
    }

    public static final class Manager {
        private final RequestManager requestManager;

        Manager(RequestManager requestManager) {
            this.requestManager = requestManager;
        }

        /** Starts a load of the image at the url. */
        public Builder a(String url) {
            return new Builder(requestManager, url);
        }

        /** Plain name of a(String). */
        public Builder load(String url) {
            return a(url);
        }
    }

    public static final class Builder {
        private final RequestManager requestManager;
        private final String url;
        private RequestBuilder<?> request;

        Builder(RequestManager requestManager, String url) {
            this.requestManager = requestManager;
            this.url = url;
            this.request = requestManager.load(url);
        }

        /** Decodes the image as a still bitmap. */
        public Builder b() {
            request = requestManager.asBitmap().load(url);
            return this;
        }

        public Builder a(DiskCacheStrategy strategy) {
            request = request.diskCacheStrategy(strategy);
            return this;
        }

        /** Plain name of a(DiskCacheStrategy). */
        public Builder diskCacheStrategy(DiskCacheStrategy strategy) {
            return a(strategy);
        }

        /** Shows the image without a fade-in. */
        public Builder a() {
            request = request.dontAnimate();
            return this;
        }

        /** Scales the image to fill the view, cropping the rest. */
        public Builder c() {
            request = request.centerCrop();
            return this;
        }

        /** Placeholder shown while loading. */
        public Builder a(int placeholderRes) {
            request = request.placeholder(placeholderRes);
            return this;
        }

        /** Image shown when the load fails. */
        public Builder b(int errorRes) {
            request = request.error(errorRes);
            return this;
        }

        /** Shows a scaled-down version first. */
        public Builder a(float thumbnailScale) {
            request = request.thumbnail(thumbnailScale);
            return this;
        }

        public void a(ImageView view) {
            request.into(view);
        }

        /** Plain name of a(ImageView). */
        public void into(ImageView view) {
            a(view);
        }
    }
}
