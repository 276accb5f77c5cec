/*
 * Casts Glide.with results to GlideRequests; the cast succeeds only when Glide is set up to build
 * GlideRequests as its request managers, and otherwise it throws ClassCastException.
 */
package com.zero.xbzx.common.glide;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

public final class GlideHelper {

    @NonNull
    public static GlideRequests withContext(@NonNull Context context) {
        return (GlideRequests) Glide.with(context);
    }

    @NonNull
    public static GlideRequests withActivity(@NonNull FragmentActivity activity) {
        return (GlideRequests) Glide.with(activity);
    }
}
