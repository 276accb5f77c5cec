package com.zero.xbzx.ui.chatview;

import android.content.Context;
import android.text.TextUtils;

/**
 * Looks up resource ids by name, for resources named in server config (e.g. a drawable name in
 * the sundry settings). Returns 0 when the name is empty or no such resource exists.
 */
public final class IdHelper {

    private IdHelper() {
    }

    public static int getDrawable(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getLayout(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    private static int getIdentifier(Context context, String name, String type) {
        if (context == null || TextUtils.isEmpty(name)) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
