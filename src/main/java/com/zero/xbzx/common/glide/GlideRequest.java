/*
 * Narrows Glide's RequestBuilder so that every chained call keeps returning GlideRequest, letting
 * callers chain calls without casts. Each override either casts the superclass result or calls the
 * superclass and returns this; the loading behaviour itself stays in RequestBuilder. Instances
 * come only from the two package-private constructors, which GlideRequests.as and
 * getDownloadOnlyRequest use.
 */
package com.zero.xbzx.common.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;

@SuppressWarnings({ "unused", "unchecked", "deprecation" })
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    // Package-private; getDownloadOnlyRequest() uses it to build a request from an existing one.
    GlideRequest(@NonNull Class<TranscodeType> transcodeClass, @NonNull RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    @CheckResult
    @NonNull
    @Override
    protected GlideRequest<File> getDownloadOnlyRequest() {
        // Builds a File-typed request from this one, then applies DOWNLOAD_ONLY_OPTIONS through apply.
        return new GlideRequest<>(File.class, this).apply(DOWNLOAD_ONLY_OPTIONS);
    }

    //覆盖RequestBuilder的方法，返回类型为GlideRequest

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> listener(@Nullable RequestListener<TranscodeType> targetListener) {
        // It returns the superclass result cast, while addListener below returns this.
        return (GlideRequest<TranscodeType>) super.listener(targetListener);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> addListener(@Nullable RequestListener<TranscodeType> requestListener) {
        // Returns this whatever the superclass call returns; load(Uri), load(File), load(Object),
        // load(String), both thumbnails, transition and apply do the same.
        super.addListener(requestListener);
        return this;
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> load(@Nullable Drawable drawable) {
        // The cast succeeds as long as the superclass returns this object or a copy of the same
        // class; load(Integer) and the option helpers below depend on the same condition.
        return (GlideRequest<TranscodeType>) super.load(drawable);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> load(@Nullable Uri uri) {
        super.load(uri);
        return this;
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> load(@Nullable File file) {
        super.load(file);
        return this;
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> load(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return (GlideRequest<TranscodeType>) super.load(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> load(@Nullable Object model) {
        super.load(model);
        return this;
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> load(@Nullable String url) {
        super.load(url);
        return this;
    }

    @CheckResult
    @Override
    public GlideRequest<TranscodeType> clone() {
        // Lets a configured request branch: the copy can be changed without touching this one.
        return (GlideRequest<TranscodeType>) super.clone();
    }

    // Sizes are in pixels and take the place of the size the target would report.
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> override(int width, int height) {
        // The request builder holds its own options, so each option helper below calls the
        // superclass and narrows the return type.
        return (GlideRequest<TranscodeType>) super.override(width, height);
    }

    // Shown while the load is in progress.
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> placeholder(@DrawableRes int drawableRes) {
        return (GlideRequest<TranscodeType>) super.placeholder(drawableRes);
    }

    // Shown when the load fails.
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> error(@DrawableRes int drawableRes) {
        return (GlideRequest<TranscodeType>) super.error(drawableRes);
    }

    // Controls which forms of the resource are written to and read from the disk cache.
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (GlideRequest<TranscodeType>) super.diskCacheStrategy(strategy);
    }

    // Passing true stops this load from using the in-memory cache.
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> skipMemoryCache(boolean skipMemoryCache) {
        return (GlideRequest<TranscodeType>) super.skipMemoryCache(skipMemoryCache);
    }

    // Loads the same model first at this fraction of the target size; for example, 0.1 on a
    // 500-pixel view gives a 50-pixel thumbnail.
    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> thumbnail(float sizeMultiplier) {
        super.thumbnail(sizeMultiplier);
        return this;
    }

    // The given request runs alongside this one, and its result shows until the full image
    // arrives.
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType> thumbnailRequest) {
        super.thumbnail(thumbnailRequest);
        return this;
    }

    // Applies one Bitmap transformation to the loaded image.
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequest<TranscodeType>) super.transform(transformation);
    }

    // Several transformations are applied in the order given.
    @SuppressWarnings("unchecked")
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> transforms(@NonNull Transformation<Bitmap>... transformations) {
        return (GlideRequest<TranscodeType>) super.transforms(transformations);
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> transition(@NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        super.transition(transitionOptions);
        return this;
    }

    // After lock, changing the options throws, unless autoClone is enabled.
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> lock() {
        return (GlideRequest<TranscodeType>) super.lock();
    }

    // Removes every transformation set so far.
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> dontTransform() {
        return (GlideRequest<TranscodeType>) super.dontTransform();
    }

    // Scales the image to fit inside the target, keeping its aspect ratio.
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> fitCenter() {
        return (GlideRequest<TranscodeType>) super.fitCenter();
    }

    // Scales the image to fill the target and crops whatever overflows.
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> centerCrop() {
        return (GlideRequest<TranscodeType>) super.centerCrop();
    }

    // Merges the given options into this request's own options.
    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> apply(@NonNull BaseRequestOptions<?> options) {
        super.apply(options);
        return this;
    }

    // Package-private; GlideRequests.as creates new requests through it.
    GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager,
            @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

}
