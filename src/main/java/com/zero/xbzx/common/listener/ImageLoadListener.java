/*
 * Callbacks for an image load's start, its resulting bitmap with an error flag, and its failure.
 */
package com.zero.xbzx.common.listener;

import android.graphics.Bitmap;

public interface ImageLoadListener {

    void onStart();

    void onBitmapLoaded(Bitmap bitmap,boolean isError);

    void onError(int errorCode, String msg);


}
