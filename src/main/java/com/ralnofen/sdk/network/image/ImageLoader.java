package com.ralnofen.sdk.network.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.ralnofen.sdk.network.NetworkSdk;
import com.ralnofen.sdk.network.image.loader.ImageDownloader;
import com.ralnofen.sdk.network.internal.PicassoNetworkExecutor;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads images through Picasso, which downloads with the SDK's ImageDownloader (backed by
 * DiskImageCache) and runs its work on PicassoNetworkExecutor.
 */
public class ImageLoader {

    private static Picasso picasso;

    /**
     * Callback targets being loaded. Picasso keeps targets only weakly, so they are held here
     * until their load ends or is cancelled.
     */
    private static final Map<Callback, Target> targets = new HashMap<>();

    private ImageLoader() {
    }

    private static synchronized Picasso getPicasso() {
        if (picasso == null) {
            picasso = new Picasso.Builder(NetworkSdk.getContext())
                    .downloader(new ImageDownloader())
                    .executor(new PicassoNetworkExecutor())
                    .build();
        }
        return picasso;
    }

    public static Request load(String url) {
        return new Request(getPicasso().load(url));
    }

    /**
     * Cancels the load that delivers to this callback.
     */
    public static void cancel(Callback callback) {
        Target target;
        synchronized (targets) {
            target = targets.remove(callback);
        }
        if (target != null) {
            getPicasso().cancelRequest(target);
        }
    }

    /**
     * Receives the loaded bitmap, or the error drawable when the load fails.
     */
    public interface Callback {
        void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from);

        void onBitmapFailed(Drawable errorDrawable);
    }

    /**
     * One image request, built like Picasso's and ended by one of the into() calls.
     */
    public static class Request {

        private final RequestCreator creator;

        Request(RequestCreator creator) {
            this.creator = creator;
        }

        public Request placeholder(int placeholderResId) {
            creator.placeholder(placeholderResId);
            return this;
        }

        /**
         * Same as placeholder.
         */
        public Request placeHolder(int placeholderResId) {
            return placeholder(placeholderResId);
        }

        /**
         * A download-only image is neither read from nor kept in the memory cache.
         */
        public Request setDownloadOnly(boolean downloadOnly) {
            if (downloadOnly) {
                creator.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
            }
            return this;
        }

        public void into(ImageView imageView) {
            creator.into(imageView);
        }

        /**
         * The scale type is set once the image is loaded; the placeholder keeps the view's own.
         */
        public void into(final ImageView imageView, final ImageView.ScaleType scaleType) {
            creator.into(imageView, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {
                    imageView.setScaleType(scaleType);
                }

                @Override
                public void onError() {
                }
            });
        }

        public void into(final Callback callback) {
            Target target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    release(callback, this);
                    callback.onBitmapLoaded(bitmap, from);
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    release(callback, this);
                    callback.onBitmapFailed(errorDrawable);
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            };
            synchronized (targets) {
                targets.put(callback, target);
            }
            creator.into(target);
        }

        private static void release(Callback callback, Target target) {
            synchronized (targets) {
                if (targets.get(callback) == target) {
                    targets.remove(callback);
                }
            }
        }
    }
}
