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

import com.bumptech.glide.k_2;
import com.bumptech.glide.l_2;
import com.bumptech.glide.load.m;
import com.bumptech.glide.load.o.i_2;
import com.bumptech.glide.r.e_2;

import java.io.File;

/**
 * Overrides narrow return types so chains keep GlideRequest and its named helpers.
 */
@SuppressWarnings({ "unused", "unchecked", "deprecation" })
public class GlideRequest<TranscodeType> extends k_2<TranscodeType> implements Cloneable {

    // Package-private; i() uses it to build a request from an existing one.
    GlideRequest(@NonNull Class<TranscodeType> transcodeClass, @NonNull k_2<?> other) {
        super(transcodeClass, other);
    }

    @CheckResult
    @NonNull
    @Override
    protected GlideRequest<File> i() {
        // Builds a File-typed request from this one, then applies k_2.q through c.
        return new GlideRequest<>(File.class, this).c(k_2.q);
    }

    //覆盖RequestBuilder的方法，返回类型为GlideRequest

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> listener(@Nullable com.bumptech.glide.r.d_2<TranscodeType> targetListener) {
        // Named wrapper for q; it returns the superclass result cast, while a below returns this.
        return (GlideRequest<TranscodeType>) super.q(targetListener);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> a(@Nullable com.bumptech.glide.r.d_2<TranscodeType> requestListener) {
        // Returns this whatever the superclass call returns; s, t, v, w, z, thumbnail, transition
        // and c do the same.
        super.a(requestListener);
        return this;
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> r(@Nullable Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.r(drawable);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> s(@Nullable Uri uri) {
        super.s(uri);
        return this;
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> t(@Nullable File file) {
        super.t(file);
        return this;
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> u(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return (GlideRequest<TranscodeType>) super.u(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> v(@Nullable Object model) {
        super.v(model);
        return this;
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> w(@Nullable String url) {
        super.w(url);
        return this;
    }

    @CheckResult
    @Override
    public GlideRequest<TranscodeType> clone() {
        // The cast assumes the clone keeps the runtime class GlideRequest.
        return (GlideRequest<TranscodeType>) super.clone();
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> override(int width, int height) {
        // When j() is already a GlideRequestOptions the call goes through it; otherwise a new
        // GlideRequestOptions is built from g via a(g). Either way g ends up holding a
        // GlideRequestOptions, and every option helper below follows this pattern.
        if (j() instanceof GlideRequestOptions) {
            g = ((GlideRequestOptions) j()).Z(width, height);
        } else {
            g = new GlideRequestOptions().a(g).Z(width, height);
        }
        return this;
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> placeholder(@DrawableRes int drawableRes) {
        if (j() instanceof GlideRequestOptions) {
            g = ((GlideRequestOptions) j()).o(drawableRes);
        } else {
            g = new GlideRequestOptions().a(g).o(drawableRes);
        }
        return this;
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> error(@DrawableRes int drawableRes) {
        if (j() instanceof GlideRequestOptions) {
            g = ((GlideRequestOptions) j()).a0(drawableRes);
        } else {
            g = new GlideRequestOptions().a(g).a0(drawableRes);
        }
        return this;
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> diskCacheStrategy(@NonNull i_2 strategy) {
        if (j() instanceof GlideRequestOptions) {
            g = ((GlideRequestOptions) j()).j(strategy);
        } else {
            g = new GlideRequestOptions().a(g).j(strategy);
        }
        return this;
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> skipMemoryCache(boolean skipMemoryCache) {
        if (j() instanceof GlideRequestOptions) {
            g = ((GlideRequestOptions) j()).j0(skipMemoryCache);
        } else {
            g = new GlideRequestOptions().a(g).j0(skipMemoryCache);
        }
        return this;
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> z(float sizeMultiplier) {
        super.z(sizeMultiplier);
        return this;
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> thumbnail(@Nullable k_2<TranscodeType> thumbnailRequest) {
        // Named wrapper for A.
        super.A(thumbnailRequest);
        return this;
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> transform(@NonNull m<Bitmap> transformation) {
        if (j() instanceof GlideRequestOptions) {
            g = ((GlideRequestOptions) j()).k0(transformation);
        } else {
            g = new GlideRequestOptions().a(g).k0(transformation);
        }
        return this;
    }

    @SuppressWarnings("unchecked")
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> transforms(@NonNull m<Bitmap>... transformations) {
        if (j() instanceof GlideRequestOptions) {
            g = ((GlideRequestOptions) j()).transforms(transformations);
        } else {
            g = new GlideRequestOptions().a(g).transforms(transformations);
        }
        return this;
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> transition(@NonNull com.bumptech.glide.m<?, ? super TranscodeType> transitionOptions) {
        // Named wrapper for B.
        super.B(transitionOptions);
        return this;
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> lock() {
        if (j() instanceof GlideRequestOptions) {
            g = ((GlideRequestOptions) j()).e();
        } else {
            g = new GlideRequestOptions().a(g).e();
        }
        return this;
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> dontTransform() {
        if (j() instanceof GlideRequestOptions) {
            g = ((GlideRequestOptions) j()).dontTransform();
        } else {
            g = new GlideRequestOptions().a(g).dontTransform();
        }
        return this;
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> fitCenter() {
        if (j() instanceof GlideRequestOptions) {
            g = ((GlideRequestOptions) j()).l();
        } else {
            g = new GlideRequestOptions().a(g).l();
        }
        return this;
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> centerCrop() {
        if (j() instanceof GlideRequestOptions) {
            g = ((GlideRequestOptions) j()).m();
        } else {
            g = new GlideRequestOptions().a(g).m();
        }
        return this;
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> c(@NonNull e_2 options) {
        super.c(options);
        return this;
    }

    // Package-private; GlideRequests.a creates new requests through it.
    GlideRequest(@NonNull com.bumptech.glide.e_2 glide, @NonNull l_2 requestManager,
            @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

}
