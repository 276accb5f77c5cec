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

import com.bumptech.glide.e_2;
import com.bumptech.glide.l_2;
import com.bumptech.glide.manager.h_2;

import java.io.File;

public class GlideRequests extends l_2 {
    public GlideRequests(@NonNull e_2 glide, @NonNull h_2 lifecycle,
            @NonNull com.bumptech.glide.manager.l_2 treeNode,
            @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @CheckResult
    @NonNull
    @Override
    public <ResourceType> GlideRequest<ResourceType> a(@NonNull Class<ResourceType> resourceClass) {
        // Every request created here is a GlideRequest built from fields a and b with this as the
        // manager. The casts in the methods below hold only when the superclass result is a
        // GlideRequest.
        return new GlideRequest<>(a, this, resourceClass, b);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Bitmap> f() {
        return (GlideRequest<Bitmap>) super.f();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> k() {
        return (GlideRequest<Drawable>) super.k();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> o(@Nullable Drawable drawable) {
        return (GlideRequest<Drawable>) super.o(drawable);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> p(@Nullable Uri uri) {
        return (GlideRequest<Drawable>) super.p(uri);
    }

    @CheckResult
    @NonNull
    public GlideRequest<Drawable> loadFile(@Nullable File file) {
        // Named wrapper for q with a File argument.
        return (GlideRequest<Drawable>) super.q(file);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> r(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return (GlideRequest<Drawable>) super.r(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> s(@Nullable String string) {
        return (GlideRequest<Drawable>) super.s(string);
    }

    @NonNull
    @Override
    public GlideRequests v(@NonNull com.bumptech.glide.r.e_2 options) {
        super.v(options);
        return this;
    }

    @Override
    protected void w(@NonNull com.bumptech.glide.r.e_2 options) {
        // Options passed to super.w from here are always GlideRequestOptions; any other type is
        // carried into a new one via a(options). GlideRequest's option helpers check for that
        // type.
        if (options instanceof GlideRequestOptions) {
            super.w(options);
        } else {
            super.w(new GlideRequestOptions().a(options));
        }
    }
}
