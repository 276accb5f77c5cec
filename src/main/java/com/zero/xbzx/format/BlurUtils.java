/*
 * Blurs a bitmap with RenderScript. It scales the source to the requested size without filtering
 * and copies that into an output bitmap. It then runs the intrinsic blur from the scaled input
 * into the output and frees the RenderScript objects before returning the output.
 */
package com.zero.xbzx.format;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class BlurUtils {

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static Bitmap blur(Context context, Bitmap bitmap, float radius, int width, int height) {
        // The blur runs on the scaled copy, so width and height set both the output size and the
        // number of pixels processed.
        Bitmap outputBitmap, inputBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
        outputBitmap = Bitmap.createBitmap(inputBitmap);
        final RenderScript rs = RenderScript.create(context);
        // U8_4 means four 8-bit channels per pixel, which matches ARGB_8888 bitmaps.
        final ScriptIntrinsicBlur intrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);
        Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // The intrinsic accepts radii above 0 and up to 25, and throws outside that range.
            intrinsicBlur.setRadius(radius);
        }
        intrinsicBlur.setInput(tmpIn);
        intrinsicBlur.forEach(tmpOut);
        tmpOut.copyTo(outputBitmap);
        // The returned bitmap already holds the copied pixels, so all four RenderScript objects
        // can be released here.
        tmpIn.destroy();
        tmpOut.destroy();
        intrinsicBlur.destroy();
        rs.destroy();
        return outputBitmap;
    }

}
