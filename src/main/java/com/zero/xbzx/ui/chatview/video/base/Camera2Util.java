package com.zero.xbzx.ui.chatview.video.base;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.Size;
import android.view.Surface;

import com.zero.xbzx.common.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Static helpers for choosing camera output sizes and for mapping the preview buffer onto a
 * TextureView.
 */
public class Camera2Util {

    /**
     * 请求权限（空实现）
     */
    public static void requestPermission(String[] permission) {
    }

    /**
     * 判断是否拥有权限
     *
     * @return 始终返回 true
     */
    public static boolean checkPermission(String[] permission) {
        return true;
    }

    /**
     * Compares two {@code Size}s based on their areas.
     */
    public static class CompareSizesByArea implements Comparator<Size> {

        /**
         * Long.signum keeps the result at -1, 0 or 1, whatever the size of the area difference.
         */
        @Override
        public int compare(Size lhs, Size rhs) {
            // We cast here to ensure the multiplications won't overflow
            return Long.signum((long) lhs.getWidth() * lhs.getHeight() -
                    (long) rhs.getWidth() * rhs.getHeight());
        }

    }

    /**
     * 查找最优的预览尺寸
     * 当sizeMap中没有大于“textureView”的或者sizeMap中的宽高比没有对应的，则  会使用一个可以接受的
     *
     * @param sizeMap              map
     * @param textureViewWidth     textView 宽
     * @param textureViewHeight    textView 高
     * @param maxWidth             宽
     * @param maxHeight            高
     * @param aspectRatioTextureVH 宽高比 即textView.width/textView.height
     * @return 最优的
     */
    public static Size chooseOptimalSize(Size[] sizeMap,
                                         int textureViewWidth, int textureViewHeight,
                                         int maxWidth, int maxHeight, Size aspectRatioTextureVH) {

        // 收集到至少大小的支持尺寸
        List<Size> bigEnough = new ArrayList<>();
        // 搜集不到足够大小的符合条件的支持尺寸
        List<Size> notBigEnough = new ArrayList<>();

        // The aspect check uses integer division. For 16:9, 1920x1080 passes because 1920 * 9 / 16
        // = 1080. An aspect width of 0 divides by zero.
        int w = aspectRatioTextureVH.getWidth();
        int h = aspectRatioTextureVH.getHeight();
        for (Size option : sizeMap) {
            //  先排除不符合maxWidth，maxHeight的；再判断扔出来的option(size)宽高比例是否符合指定
            // (textView.width/textView.height)的设定比例;
            if (option.getWidth() <= maxWidth && option.getHeight() <= maxHeight &&
                    option.getHeight() == option.getWidth() * h / w) {
                // 将option判定为不同等级的分辨率分别收集
                if (option.getWidth() >= textureViewWidth &&
                        option.getHeight() >= textureViewHeight) {
                    bigEnough.add(option);
                } else {
                    notBigEnough.add(option);
                }
            }
        }

        // 如果找到多个最小合适的size，返回面积最小的。
        // 否则，如果没有，则选择不足中最大的
        if (bigEnough.size() > 0) {
            // Picks the smallest area among sizes that cover the view in both width and height.
            return Collections.min(bigEnough, new Camera2Util.CompareSizesByArea());
        } else if (notBigEnough.size() > 0) {
            return Collections.max(notBigEnough, new Camera2Util.CompareSizesByArea());
        } else {
            Logger.error(Camera2Constant.TAG, "Couldn't find any suitable preview size");
            // Fallback when nothing matches; an empty sizeMap throws
            // ArrayIndexOutOfBoundsException here.
            return sizeMap[0];
        }
    }

    /**
     * Given {@code choices} of {@code Size}s supported by a camera, chooses the smallest one whose
     * width or height is at least as large as the respective requested value, and whose aspect
     * ratio matches with the specified value.
     *
     * @param sizeMap            The list of sizes that the camera supports for the intended output
     *                           class
     * @param textureViewWidth   The width of the texture view relative to sensor coordinate
     * @param textureViewHeight  The height of the texture view relative to sensor coordinate
     * @param aspectRatioTextureVH The aspect ratio
     * @return The optimal {@code Size}, or an arbitrary one if none were big enough
     */
    public static Size chooseOptimalSize(Size[] sizeMap,
                                         int textureViewWidth, int textureViewHeight,
                                         Size aspectRatioTextureVH) {

        // Collect the supported resolutions whose width or height reaches the preview Surface
        List<Size> bigEnough = new ArrayList<>();
        int w = aspectRatioTextureVH.getWidth();
        int h = aspectRatioTextureVH.getHeight();
        for (Size option : sizeMap) {
            // Unlike the overload above, reaching the view in width or height alone is enough, and
            // there is no upper bound.
            if (option.getHeight() == option.getWidth() * h / w &&
                    (option.getWidth() >= textureViewWidth ||
                    option.getHeight() >= textureViewHeight)) {
                bigEnough.add(option);
            }
        }

        // Pick the smallest of those, assuming we found any
        if (bigEnough.size() > 0) {
            return Collections.min(bigEnough, new Camera2Util.CompareSizesByArea());
        } else {
            Logger.error(Camera2Constant.TAG,
                    "Couldn't find any suitable preview size");
            return sizeMap[0];
        }
    }

    /**
     * 查找合适的录像尺寸（4:3，高不超过480）
     *
     * @param choices 录像的大小
     * @return 最优录制大小
     */
    public static Size chooseVideoSize(Size[] choices) {
        // Returns the first 4:3 size with height 480 or less, in array order, not the largest one.
        // 640x480 passes because 480 * 4 / 3 = 640.
        for (Size size : choices) {
            if (size.getWidth() == size.getHeight() * 4 / 3 && size.getHeight() <= 480) {
                return size;
            }
        }
        Logger.error(Camera2Constant.TAG, "Couldn't find any suitable video size");
        // Falls back to the last entry; an empty array throws ArrayIndexOutOfBoundsException.
        return choices[choices.length - 1];
    }

    /**
     * 计算将预览缓冲区映射到 TextureView 所需的 {@link android.graphics.Matrix}
     *
     * @param rotation           显示旋转方向，{@link Surface} 的 ROTATION_* 值
     * @param mirror             是否需要镜像
     * @param textureWidth       预览区宽
     * @param textureHeight      预览区高
     * @param previewSizeWidth   预览宽
     * @param previewSizeHeight  预览高
     * @return matrix
     */
    public static
    Matrix calculateTransform(int rotation, boolean mirror, int previewSizeHeight,
                              int previewSizeWidth, int textureWidth, int textureHeight) {
        // bufferRect is built from (previewSizeWidth, previewSizeHeight), while the argument list
        // passes the height first.
        Matrix matrix = new Matrix();
        // previewSize是相机分辨率（对于照片，通常大于手机view），但出mTextureView
        // 在预览上显示的view小于相机分辨率。因而，我们需要计算
        // 相机分辨率相对于屏幕实际像素的缩放因子
        RectF viewRect = new RectF(0, 0, textureWidth, textureHeight);
        RectF bufferRect = new RectF(0, 0, previewSizeWidth, previewSizeHeight);
        float centerX = viewRect.centerX();
        float centerY = viewRect.centerY();
        //因为缓冲区和视图矩形都是在默认的0点，所以需要移动到中间。
        bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY());
        matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);

        // Takes the larger ratio so the buffer fills the view and the other side is cropped.
        // Example: view 1080x1440 with preview 1920x1080 gives max(1440/1920, 1080/1080) = 1.0.
        float scale = Math.max(
                (float) textureHeight / previewSizeWidth,
                (float) textureWidth / previewSizeHeight);
        matrix.postScale(scale, scale, centerX, centerY);

        switch (rotation) {
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                // ROTATION_90 is 1 and ROTATION_270 is 3, so this rotates by -90 and +90 degrees
                // respectively.
                matrix.postRotate(90 * (rotation - 2), centerX, centerY);
                break;
            default:
                // ROTATION_180 gets a half turn only when mirror is set; ROTATION_0 keeps the
                // scaled matrix unchanged.
                if (mirror) {
                    switch (rotation) {
                        case Surface.ROTATION_180:
                            matrix.postRotate(180, centerX, centerY);
                            break;
                    }
                }
                break;
        }

        return matrix;
    }

    /**
     * 获取显示旋转角度
     *
     * @param activity 上下文
     * @return 旋转角度
     */
    public static int getDisplayRotation(Activity activity) {
        if (activity == null) {
            // -1 matches no Surface.ROTATION_* value; calculateTransform treats it like
            // ROTATION_0.
            return -1;
        }
        return activity.getWindowManager().getDefaultDisplay().getRotation();
    }

    /**
     * 获取显示屏幕大小
     *
     * @param activity 上下文
     * @return 屏幕大小
     */
    public static Size getDisplaySize(Activity activity) {
        if (activity == null) {
            // A null activity gives null, not a zero size.
            return null;
        }
        Point displaySize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(displaySize);
        return new Size(displaySize.x, displaySize.y);
    }
}
