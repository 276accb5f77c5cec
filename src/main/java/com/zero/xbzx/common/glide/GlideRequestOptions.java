package com.zero.xbzx.common.glide;

import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import com.bumptech.glide.i_2;
import com.bumptech.glide.load.g_2;
import com.bumptech.glide.load.m;
import com.bumptech.glide.load.q.c.k_2;
import com.bumptech.glide.r.e_2;

/**
 * Every override below calls the superclass and narrows the return type, so chained calls keep
 * GlideRequestOptions and its extra methods such as transforms and dontTransform.
 */
@SuppressWarnings({"unused", "deprecation"})
public final class GlideRequestOptions extends e_2 implements Cloneable {

    @CheckResult
    @NonNull
    @Override
    public final GlideRequestOptions o(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.o(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public final GlideRequestOptions p() {
        return (GlideRequestOptions) super.p();
    }

    @CheckResult
    @NonNull
    @Override
    public final GlideRequestOptions q(@NonNull com.bumptech.glide.load.b decodeFormat) {
        return (GlideRequestOptions) super.q(decodeFormat);
    }

    @CheckResult
    @NonNull
    @Override
    public final GlideRequestOptions T() {
        // The superclass result is dropped and this instance is returned, so the chain stays on
        // this object.
        super.T();
        return this;
    }

    @CheckResult
    @NonNull
    @Override
    public final GlideRequestOptions U() {
        return (GlideRequestOptions) super.U();
    }

    @CheckResult
    @NonNull
    @Override
    public final GlideRequestOptions V() {
        return (GlideRequestOptions) super.V();
    }

    @CheckResult
    @NonNull
    @Override
    public final GlideRequestOptions W() {
        return (GlideRequestOptions) super.W();
    }

    @CheckResult
    @NonNull
    @Override
    public final GlideRequestOptions Z(int width, int height) {
        return (GlideRequestOptions) super.Z(width, height);
    }

    @CheckResult
    @NonNull
    @Override
    public final GlideRequestOptions a0(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.a0(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public final GlideRequestOptions b0(@NonNull i_2 strategy) {
        return (GlideRequestOptions) super.b0(strategy);
    }

    @CheckResult
    @NonNull
    @Override
    public final <T> GlideRequestOptions f0(@NonNull com.bumptech.glide.load.i_2<T> option, @NonNull T value) {
        return (GlideRequestOptions) super.f0(option, value);
    }

    @CheckResult
    @NonNull
    @Override
    public final GlideRequestOptions g0(@NonNull g_2 signature) {
        return (GlideRequestOptions) super.g0(signature);
    }

    @CheckResult
    @NonNull
    @Override
    public final GlideRequestOptions i0(@FloatRange(from = 0, to = 1) float sizeMultiplier) {
        // Annotated range: the multiplier must be between 0 and 1.
        return (GlideRequestOptions) super.i0(sizeMultiplier);
    }

    @CheckResult
    @NonNull
    @Override
    public final GlideRequestOptions j0(boolean skipMemoryCache) {
        return (GlideRequestOptions) super.j0(skipMemoryCache);
    }

    @CheckResult
    @NonNull
    @Override
    public final GlideRequestOptions k0(@NonNull m<Bitmap> transformation) {
        return (GlideRequestOptions) super.k0(transformation);
    }

    // @SafeVarargs is only allowed on final, static or private methods, so this one must stay
    // final; it forwards the array to o0.
    @SafeVarargs
    @CheckResult
    @NonNull
    public final GlideRequestOptions transforms(@NonNull m<Bitmap>... transformation) {
        return (GlideRequestOptions) super.o0(transformation);
    }

    @CheckResult
    @NonNull
    @Override
    public final GlideRequestOptions p0(boolean isTransformationRequired) {
        return (GlideRequestOptions) super.p0(isTransformationRequired);
    }

    @CheckResult
    @NonNull
    @Override
    public final GlideRequestOptions a(@NonNull e_2 options) {
        // GlideRequest and GlideRequests call this on a new instance to carry existing options
        // over into this type.
        return (GlideRequestOptions) super.a(options);
    }

    @NonNull
    @Override
    public final GlideRequestOptions c() {
        return (GlideRequestOptions) super.c();
    }

    @CheckResult
    @NonNull
    @Override
    public final GlideRequestOptions e() {
        return (GlideRequestOptions) super.e();
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions dontTransform() {
        // Readable name for f(); it is not an override.
        return (GlideRequestOptions) super.f();
    }

    @Override
    @CheckResult
    public final GlideRequestOptions clone() {
        // The cast assumes the clone keeps the runtime class GlideRequestOptions.
        return (GlideRequestOptions) super.clone();
    }

    @CheckResult
    @NonNull
    @Override
    public final GlideRequestOptions h(@NonNull Class<?> resourceClass) {
        return (GlideRequestOptions) super.h(resourceClass);
    }

    @CheckResult
    @NonNull
    @Override
    public final GlideRequestOptions j(@NonNull com.bumptech.glide.load.o.i_2 diskCacheStrategy) {
        return (GlideRequestOptions) super.j(diskCacheStrategy);
    }

    @CheckResult
    @NonNull
    @Override
    public final GlideRequestOptions l() {
        return (GlideRequestOptions) super.l();
    }

    @CheckResult
    @NonNull
    @Override
    public final GlideRequestOptions m() {
        return (GlideRequestOptions) super.m();
    }

    @CheckResult
    @NonNull
    @Override
    public final GlideRequestOptions n(@NonNull k_2 downsampleStrategy) {
        return (GlideRequestOptions) super.n(downsampleStrategy);
    }

}
