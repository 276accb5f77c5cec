/*
 * Narrows RequestOptions so that every option method returns GlideRequestOptions, allowing chains
 * of options without casts. All methods are final and forward to the superclass, casting its
 * result; lock alone returns this. GlideRequests.setRequestOptions turns any other RequestOptions
 * into this type through new GlideRequestOptions().apply(options).
 */
package com.zero.xbzx.common.glide;

import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

@SuppressWarnings({"unused", "deprecation"})
public final class GlideRequestOptions extends RequestOptions implements Cloneable {

    @CheckResult
    @NonNull
    @Override
    public final GlideRequestOptions error(@DrawableRes int resourceId) {
        // Resource shown when the load fails.
        return (GlideRequestOptions) super.error(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public final GlideRequestOptions fitCenter() {
        return (GlideRequestOptions) super.fitCenter();
    }

    // Picks the bitmap decode format, such as PREFER_ARGB_8888 or PREFER_RGB_565.
    @CheckResult
    @NonNull
    @Override
    public final GlideRequestOptions format(@NonNull DecodeFormat decodeFormat) {
        return (GlideRequestOptions) super.format(decodeFormat);
    }

    @CheckResult
    @NonNull
    @Override
    public final GlideRequestOptions lock() {
        // Returns this after locking; later changes then throw, unless autoClone is on.
        super.lock();
        return this;
    }

    // The optional variants apply their transformation where the resource type supports it and
    // skip other types instead of failing.
    @CheckResult
    @NonNull
    @Override
    public final GlideRequestOptions optionalCenterCrop() {
        return (GlideRequestOptions) super.optionalCenterCrop();
    }

    @CheckResult
    @NonNull
    @Override
    public final GlideRequestOptions optionalCenterInside() {
        return (GlideRequestOptions) super.optionalCenterInside();
    }

    @CheckResult
    @NonNull
    @Override
    public final GlideRequestOptions optionalCircleCrop() {
        return (GlideRequestOptions) super.optionalCircleCrop();
    }

    @CheckResult
    @NonNull
    @Override
    public final GlideRequestOptions override(int width, int height) {
        // Width and height in pixels.
        return (GlideRequestOptions) super.override(width, height);
    }

    @CheckResult
    @NonNull
    @Override
    public final GlideRequestOptions placeholder(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.placeholder(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public final GlideRequestOptions priority(@NonNull Priority strategy) {
        // Sets this load's Priority relative to other loads.
        return (GlideRequestOptions) super.priority(strategy);
    }

    @CheckResult
    @NonNull
    @Override
    public final <T> GlideRequestOptions set(@NonNull Option<T> option, @NonNull T value) {
        // Stores a typed Option value; both the option and the value must be non-null.
        return (GlideRequestOptions) super.set(option, value);
    }

    @CheckResult
    @NonNull
    @Override
    public final GlideRequestOptions signature(@NonNull Key signature) {
        // A Key mixed into the cache key, so changing it makes earlier cached results miss.
        return (GlideRequestOptions) super.signature(signature);
    }

    @CheckResult
    @NonNull
    @Override
    public final GlideRequestOptions sizeMultiplier(@FloatRange(from = 0, to = 1) float sizeMultiplier) {
        // A fraction of the target size from 0 to 1: 0.5 on a 200 by 200 target loads 100 by 100.
        return (GlideRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @CheckResult
    @NonNull
    @Override
    public final GlideRequestOptions skipMemoryCache(boolean skipMemoryCache) {
        return (GlideRequestOptions) super.skipMemoryCache(skipMemoryCache);
    }

    @CheckResult
    @NonNull
    @Override
    public final GlideRequestOptions transform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.transform(transformation);
    }

    // @SafeVarargs is only allowed on final, static or private methods, so this one must stay
    // final; it forwards the array to the superclass transforms.
    @SafeVarargs
    @CheckResult
    @NonNull
    public final GlideRequestOptions transforms(@NonNull Transformation<Bitmap>... transformation) {
        return (GlideRequestOptions) super.transforms(transformation);
    }

    @CheckResult
    @NonNull
    @Override
    public final GlideRequestOptions useAnimationPool(boolean isTransformationRequired) {
        // Forwards the flag to the superclass unchanged.
        return (GlideRequestOptions) super.useAnimationPool(isTransformationRequired);
    }

    @CheckResult
    @NonNull
    @Override
    public final GlideRequestOptions apply(@NonNull BaseRequestOptions<?> options) {
        // Copies the values set in options over this one's.
        return (GlideRequestOptions) super.apply(options);
    }

    @NonNull
    @Override
    public final GlideRequestOptions autoClone() {
        // With autoClone, each later change goes to a clone instead of throwing on a locked
        // instance.
        return (GlideRequestOptions) super.autoClone();
    }

    @CheckResult
    @NonNull
    @Override
    public final GlideRequestOptions centerCrop() {
        return (GlideRequestOptions) super.centerCrop();
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions dontTransform() {
        return (GlideRequestOptions) super.dontTransform();
    }

    @Override
    @CheckResult
    public final GlideRequestOptions clone() {
        // Returns an independent copy of the current options.
        return (GlideRequestOptions) super.clone();
    }

    @CheckResult
    @NonNull
    @Override
    public final GlideRequestOptions decode(@NonNull Class<?> resourceClass) {
        // Sets the resource class to decode into.
        return (GlideRequestOptions) super.decode(resourceClass);
    }

    @CheckResult
    @NonNull
    @Override
    public final GlideRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    // Turns off transition animations for loads that use these options.
    @CheckResult
    @NonNull
    @Override
    public final GlideRequestOptions dontAnimate() {
        return (GlideRequestOptions) super.dontAnimate();
    }

    @CheckResult
    @NonNull
    @Override
    public final GlideRequestOptions centerInside() {
        // Scales down only when the image is larger than the target, keeping its aspect ratio.
        return (GlideRequestOptions) super.centerInside();
    }

    @CheckResult
    @NonNull
    @Override
    public final GlideRequestOptions downsample(@NonNull DownsampleStrategy downsampleStrategy) {
        // Chooses how the source is downsampled to the target size during decoding.
        return (GlideRequestOptions) super.downsample(downsampleStrategy);
    }

}
