package com.zero.xbzx.config;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zero.xbzx.AppContext;

import java.io.File;

/**
 * App-wide switches that are not part of ConfigProvider. Ids, the launcher icon and the main
 * activity come from ConfigFacade.
 */
public class AppConfig {

    /**
     * Set by init(); true while the app runs in the pure-AI mode (AppContext.initialized), which
     * has no teacher to evaluate.
     */
    private static boolean evaluationHidden;

    /**
     * Re-reads the switches that depend on the current mode.
     */
    public static void init() {
        evaluationHidden = AppContext.initialized;
    }

    /**
     * The teacher build is the one whose provider reports debug mode: the same flag picks the
     * "_t" preferences, the teacher push icon and CLIENT header "2". StudentConfigProvider gives
     * false.
     */
    public static boolean isTeacherApp() {
        return ConfigFacade.isDebugMode();
    }

    /**
     * The student app recharges through StudentRechargeActivity, not the recharge center.
     */
    public static boolean useRechargeCenter() {
        return false;
    }

    public static boolean isEvaluationHidden() {
        return evaluationHidden;
    }

    /**
     * Folder for cropped and compressed pictures, created on first use.
     */
    public static String getCropPictureDir() {
        File dir = new File(ConfigFacade.getImageCacheDir(), "crop");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Options for list images: cropped to the view, original and resized copies kept on disk.
     */
    public static RequestOptions getRequestOptions() {
        return new RequestOptions()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }
}
