/*
 * Static helpers that start Glide image loads into an ImageView and differ only in the request
 * options they chain. Most overloads return at once on a null url or uri and leave the view as it
 * was; the GIF loaders do no such check. Every request caches the original downloaded data on
 * disk. Non-GIF overloads without a defaultImage parameter use the resource id from
 * getDefaultImage as the error image.
 */
package ralnonix.surveybilly.customs.glide;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.signature.StringSignature;

import ralnonix.surveybilly.R;

import java.util.UUID;

public class GlideLoader {

    public static void loadView(Context mContext, String url, int defaultImage, ImageView imageview) {
        if (url == null) {
            return;
        }

        // thumbnail(0.6f) first shows a copy at 60% of the target size while the full image loads.
        // fitCenter scales the result to fit inside the view while keeping its aspect ratio.
        Glide.with(mContext).load(url).thumbnail(0.6f).error(defaultImage).diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().into(imageview);
    }

    public static void loadView(final Context mContext, String url, final ImageView imageview) {
        if (url == null) {
            return;
        }

        Glide.with(mContext).load(url).error(getDefaultImage()).diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().into(imageview);
    }

    /**
     * The listener is notified when this request fails or its resource is ready, on top of the
     * error image being shown on failure.
     */
    public static void loadView(Context mContext, String url, final ImageView imageview, final RequestListener<String, GlideDrawable> listener) {
        if (url == null) {
            return;
        }

        Glide.with(mContext).load(url).listener(listener).error(getDefaultImage()).diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().into(imageview);
    }

    public static void loadCircleView(Context mContext, String url, int defaultImage, final ImageView imageview) {
        if (url == null) {
            return;
        }

        // The decoded bitmap goes through CircleTransformation before display. The thumbnail,
        // error image and disk caching work as in loadView.
        Glide.with(mContext).load(url)
                .bitmapTransform(new CircleTransformation(mContext))
                .thumbnail(0.6f)
                .error(defaultImage)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .fitCenter()
                .into(imageview);
    }

    public static void loadCircleView(Context mContext, String url, final ImageView imageview) {
        if (url == null) {
            return;
        }

        Glide.with(mContext).load(url).bitmapTransform(new CircleTransformation(mContext)).error(getDefaultImage()).diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().into(imageview);
    }

    public static void loadCircleView(Context mContext, String url, final ImageView imageview, final RequestListener<String, GlideDrawable> listener) {
        if (url == null) {
            return;
        }

        Glide.with(mContext).load(url).bitmapTransform(new CircleTransformation(mContext)).listener(listener).error(getDefaultImage()).diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().into(imageview);
    }

    /**
     * Takes a Uri instead of a string but uses the same CircleTransformation and 60% thumbnail as
     * loadCircleView.
     */
    public static void loadFileView(Context mContext, Uri uri, final ImageView imageview) {
        if (uri == null) {
            return;
        }
        Glide.with(mContext).load(uri).bitmapTransform(new CircleTransformation(mContext)).error(getDefaultImage()).thumbnail(0.6f).diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().into(imageview);
    }

    public static void loadFileView(Context mContext, String value, final ImageView imageView) {
        if (value == null) return;
        // A fresh random UUID as the signature gives each call a cache key that no earlier request
        // used. As a result, copies cached by previous loads are not reused and the source is read
        // again. dontAnimate skips the fade-in, and the launcher icon is shown as a placeholder
        // until the image arrives.
        Glide.with(mContext).load(value).signature(new StringSignature(UUID.randomUUID().toString())).bitmapTransform(new CircleTransformation(mContext)).dontAnimate().placeholder(R.mipmap.ic_launcher).error(getDefaultImage()).thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
    }

    public static void loadFileView(Context mContext, String value, int defaultImage, final ImageView imageView) {
        if (value == null) return;
        Glide.with(mContext).load(value).signature(new StringSignature(UUID.randomUUID().toString())).bitmapTransform(new CircleTransformation(mContext)).dontAnimate().placeholder(R.mipmap.ic_launcher).error(defaultImage).thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
    }

    /**
     * Unlike the loaders above, url goes to Glide without a null check. asGif makes the request
     * expect an animated GIF.
     */
    public static void loadGifView(Context context, String url, ImageView imageView) {

        Glide.with(context).load(url).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
    }

    public static void loadGifView(Context context, int resId, ImageView imageView) {

        Glide.with(context).load(resId).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
    }

    /**
     * Returns 0, which the non-GIF overloads without a defaultImage parameter pass as their error
     * resource id.
     */
    private static int getDefaultImage() {
        return 0;
    }
}
