/*
 * Gives the app one set of static helpers that start Glide image loads into an ImageView from a
 * drawable resource, Uri, File or URL, with an optional placeholder, error image, listener,
 * circular crop or rounded corners. Every helper takes its context from the view. When that
 * context is an Activity, isActivityUnusable runs first, and the load is silently dropped if the
 * Activity is finishing or destroyed; other contexts load with no check. Each request is built
 * through GlideHelper.withContext, options are set on it, and into(view) is called last to start
 * the load.
 */
package com.zero.xbzx.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.zero.xbzx.common.glide.GlideHelper;
import com.zero.xbzx.common.glide.GlideRequest;
import com.zero.xbzx.widget.CornerShape;

import java.io.File;

/**
 * 统一项目图片加载接口
 *
 */
public class GlideLoader {

    /**
     * Returns true for a null, finishing or destroyed Activity. The SDK test short-circuits, so
     * isDestroyed, which exists only from API 17, is never called on older devices; there only
     * isFinishing is checked.
     */
    public static boolean isActivityUnusable(Activity activity) {
        return activity == null || activity.isFinishing()
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
    }

    /**
     * Loads a drawable resource by id; the same Activity check applies even though nothing is
     * fetched over the network.
     */
    public static void loadResourceIntoView(@DrawableRes int id, ImageView view) {
        Context context = view.getContext();
        // Only a direct Activity context is checked. A view whose context merely wraps an
        // Activity, such as a ContextThemeWrapper, takes the else branch and loads unchecked.
        if (context instanceof Activity) {
            if (isActivityUnusable((Activity) context)) {
                // Returning before any request is made leaves the view's current drawable
                // untouched.
                return;
            }
            GlideHelper.withContext(context)
                    .load(id)
                    .into(view);
        } else {
            GlideHelper.withContext(context)
                    .load(id)
                    .into(view);
        }
    }


    public static void loadUriIntoView(Uri uri, ImageView view) {
        Context context = view.getContext();
        if (context instanceof Activity) {
            if (isActivityUnusable((Activity) context)) {
                return;
            }
            GlideHelper.withContext(context)
                    .load(uri)
                    .into(view);
        } else {
            GlideHelper.withContext(context)
                    .load(uri)
                    .into(view);
        }
    }

    /**
     * Uses placeholder both while loading and as the error image if the Uri fails, so a failed
     * load looks the same as a pending one.
     */
    public static void loadUriWithPlaceholder(Uri uri, ImageView view, @DrawableRes int placeholder) {
        Context context = view.getContext();
        if (context instanceof Activity) {
            if (isActivityUnusable((Activity) context)) {
                return;
            }
            GlideRequest<Drawable> request = GlideHelper.withContext(context).load(uri);
            request.placeholder(placeholder);
            request.error(placeholder);
            request.into(view);
        } else {
            GlideRequest<Drawable> request = GlideHelper.withContext(context).load(uri);
            request.placeholder(placeholder);
            request.error(placeholder);
            request.into(view);
        }
    }

    /**
     * Behaves like loadUriWithPlaceholder but reads the image from a local File.
     */
    public static void loadFileWithPlaceholder(File file, ImageView view, @DrawableRes int placeholder) {
        Context context = view.getContext();
        if (context instanceof Activity) {
            if (isActivityUnusable((Activity) context)) {
                return;
            }
            GlideRequest<Drawable> request = GlideHelper.withContext(context).load(file);
            request.placeholder(placeholder);
            request.error(placeholder);
            request.into(view);
        } else {
            GlideRequest<Drawable> request = GlideHelper.withContext(context).load(file);
            request.placeholder(placeholder);
            request.error(placeholder);
            request.into(view);
        }
    }

    /**
     * Loads with Glide's defaults: no placeholder and no error image.
     */
    public static void loadUrlIntoView(String url, ImageView view) {
        Context context = view.getContext();
        if (context instanceof Activity) {
            if (isActivityUnusable((Activity) context)) {
                return;
            }
            GlideHelper.withContext(context)
                    .load(url)
                    .into(view);
        } else {
            GlideHelper.withContext(context)
                    .load(url)
                    .into(view);
        }
    }

    /**
     * The placeholder shows while the URL loads and again if the load fails.
     */
    public static void loadUrlWithPlaceholder(String url, ImageView view, @DrawableRes int placeholder) {
        Context context = view.getContext();
        if (context instanceof Activity) {
            if (isActivityUnusable((Activity) context)) {
                return;
            }
            GlideRequest<Drawable> request = GlideHelper.withContext(context).load(url);
            request.placeholder(placeholder);
            request.error(placeholder);
            request.into(view);
        } else {
            GlideRequest<Drawable> request = GlideHelper.withContext(context).load(url);
            request.placeholder(placeholder);
            request.error(placeholder);
            request.into(view);
        }
    }

    /**
     * Unlike loadUrlWithPlaceholder, this uses placeholder only as the error image, so nothing is
     * shown while loading. The listener, when not null, receives the load's success or failure
     * callbacks.
     */
    @SuppressLint("CheckResult")
    public static void loadUrlWithListener(String url, ImageView view, @DrawableRes int placeholder,
                                           RequestListener<Drawable> listener) {
        Context context = view.getContext();
        if (context instanceof Activity) {
            if (isActivityUnusable((Activity) context)) {
                return;
            }
            GlideRequest<Drawable> request = GlideHelper.withContext(context).load(url);
            request.error(placeholder);
            if (listener != null) {
                request.listener(listener);
            }
            request.into(view);
        } else {
            GlideRequest<Drawable> request = GlideHelper.withContext(context).load(url);
            request.error(placeholder);
            if (listener != null) {
                request.listener(listener);
            }
            request.into(view);
        }
    }

    /**
     * Crops the image to a circle. DiskCacheStrategy.RESOURCE caches the decoded, transformed
     * result rather than the downloaded original, so a later load of the same URL with the same
     * transform can skip decoding and cropping.
     */
    public static void loadCroppedUrl(String url, ImageView view) {
        Context context = view.getContext();
        if (context instanceof Activity) {
            if (isActivityUnusable((Activity) context)) {
                return;
            }
            GlideRequest<Drawable> request = GlideHelper.withContext(context)
                    .load(url)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE));
            // transforms replaces any transformation set earlier on the request, so CircleCrop is
            // the only one applied.
            request.transforms(new com.bumptech.glide.load.resource.bitmap.CircleCrop());
            request.into(view);
        } else {
            GlideRequest<Drawable> request = GlideHelper.withContext(context)
                    .load(url)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE));
            request.transforms(new com.bumptech.glide.load.resource.bitmap.CircleCrop());
            request.into(view);
        }
    }

    /**
     * Circle-cropped load that shows placeholder, uncropped, while loading and on failure, because
     * Glide does not transform placeholder or error drawables.
     */
    public static void loadCroppedUrlWithPlaceholder(String url, ImageView view, @DrawableRes int placeholder) {
        Context context = view.getContext();
        if (context instanceof Activity) {
            if (isActivityUnusable((Activity) context)) {
                return;
            }
            GlideRequest<Drawable> request = GlideHelper.withContext(context)
                    .load(url)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE));
            request.placeholder(placeholder);
            request.error(placeholder);
            // Applies the same transform as loadCroppedUrl.
            request.transforms(new com.bumptech.glide.load.resource.bitmap.CircleCrop());
            request.into(view);
        } else {
            GlideRequest<Drawable> request = GlideHelper.withContext(context)
                    .load(url)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE));
            request.placeholder(placeholder);
            request.error(placeholder);
            request.transforms(new com.bumptech.glide.load.resource.bitmap.CircleCrop());
            request.into(view);
        }
    }

    /**
     * Scales the image to fill the view with CenterCrop, then rounds its corners with CornerShape
     * using radius and cornerType. Transforms run in the order given, so the corners are cut from
     * the already-cropped bitmap and line up with the view's edges.
     */
    public static void loadRoundedUrl(String url, ImageView view, float radius, CornerShape.CornerType cornerType) {
        Context context = view.getContext();
        if (context instanceof Activity) {
            if (isActivityUnusable((Activity) context)) {
                return;
            }
            GlideRequest<Drawable> request = GlideHelper.withContext(context)
                    .load(url)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE));
            request.transforms(new CenterCrop(), new CornerShape(radius, cornerType));
            request.into(view);
        } else {
            GlideRequest<Drawable> request = GlideHelper.withContext(context)
                    .load(url)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE));
            request.transforms(new CenterCrop(), new CornerShape(radius, cornerType));
            request.into(view);
        }
    }

    /**
     * Instead of a plain placeholder, shows a thumbnail request that loads placeholder with
     * centerCrop and the same rounded corners, so the image shown during loading matches the final
     * shape. Placeholder is also the error image, and that one is drawn without rounding.
     */
    public static void loadRoundedUrlWithPlaceholder(String url, ImageView view, float radius, CornerShape.CornerType cornerType,
                                                     @DrawableRes int placeholder) {
        Context context = view.getContext();
        if (context instanceof Activity) {
            if (isActivityUnusable((Activity) context)) {
                return;
            }
            GlideRequest<Drawable> request = GlideHelper.withContext(context)
                    .load(url)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE));
            request.error(placeholder);
            // Here the main image gets only CornerShape, with no CenterCrop, unlike
            // loadRoundedUrl.
            GlideRequest<Drawable> thumbnailRequest = request.thumbnail(buildRoundedThumbnail(context, placeholder, radius, cornerType));
            thumbnailRequest.transforms(new CornerShape(radius, cornerType));
            thumbnailRequest.into(view);
        } else {
            GlideRequest<Drawable> request = GlideHelper.withContext(context)
                    .load(url)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE));
            request.transforms(new CornerShape(radius, cornerType));
            request.error(placeholder);
            request.thumbnail(buildRoundedThumbnail(context, placeholder, radius, cornerType))
                    .into(view);
        }
    }

    // Rounded-corner version of the placeholder, shown while the real image loads
    private static RequestBuilder<Drawable> buildRoundedThumbnail(Context context, @DrawableRes int placeholder, float radius,
                                                                  CornerShape.CornerType cornerType) {
        // Built with Glide.with directly rather than GlideHelper, and loaded from the resource id,
        // so the thumbnail comes from the app's own resources and needs no network.
        return com.bumptech.glide.Glide.with(context)
                .load(placeholder)
                .apply(new RequestOptions().centerCrop().transform(new CornerShape(radius, cornerType)));
    }
}
