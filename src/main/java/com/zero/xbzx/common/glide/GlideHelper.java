package com.zero.xbzx.common.glide;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.e_2;

public final class GlideHelper {

    @NonNull
    public static GlideRequests withContext(@NonNull Context context) {
        // The cast throws ClassCastException unless the returned object is a GlideRequests.
        return (GlideRequests) e_2.u(context);
    }

    @NonNull
    public static GlideRequests withActivity(@NonNull FragmentActivity activity) {
        return (GlideRequests) e_2.x(activity);
    }
}
