/*
 * Process-wide picker settings kept in one lazily created instance: selection mode and limit,
 * camera and original-image toggles, save path and image loader. Defaults are single selection, a
 * limit of one, camera shown and original enabled. Raising the limit above one also switches the
 * mode to multiple, so callers normally set the limit rather than the mode alone.
 */
package com.obnolia.imagepicker.manager;

import com.obnolia.imagepicker.core.ImageLoader;
import com.obnolia.imagepicker.model.ImageItem;

import java.util.ArrayList;

//存放全局的配置（单例）
public class PickerConfig {

    private String savePath;//保存路径

    private int selectMode;//0为单选，1为多选

    private int maxSelectCount;//最大的图片选择数量

    private boolean showCamera;//是否显示摄像头

    private boolean enableOriginal;//是否启用原图选项

    private ImageLoader imageLoader;//图片加载类

    private ArrayList<ImageItem> imageItems;//已选择的图片

    /**
     * volatile so that a thread skipping the lock in getInstance sees a fully built instance.
     */
    private static volatile PickerConfig instance = null;//使用双重检查锁

    //私有化构造函数,写为private保证了只允许内部创建该类的对象
    private PickerConfig() {
        this.showCamera = true;
        this.enableOriginal = true;
        this.selectMode = 0;
        this.maxSelectCount = 1;
    }


    //获得单例模式对象
    public static PickerConfig getInstance() {
        //防重复线程操作
        if (instance == null) {
            //加锁，这样加锁还是会有一个性能问题，就是每次调用的时候还是存在同步。我们期望的是，只有第一次创建对象的时候，才同步，如果之后不需要创建对象，则不需要做同步操作，所以我们可以在创建对象代码的外面，套一层，对象是否为null的判断。
            synchronized (SelectedImageManager.class) {
                //防重复new操作
                if (instance == null) {
                    instance = new PickerConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Throws when no loader has been set, so setImageLoader must run before any view asks for the
     * loader.
     */
    public ImageLoader getImageLoader() throws Exception {
        if (imageLoader != null) {
            return imageLoader;
        } else {
            throw new Exception("imageLoader is null");
        }
    }

    public ArrayList<ImageItem> getImageItems() {
        return imageItems;
    }

    public int getMaxSelectCount() {
        return maxSelectCount;
    }

    public int getSelectMode() {
        return selectMode;
    }

    public String getSavePath() {
        return savePath;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public boolean isEnableOriginal() {
        return enableOriginal;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    /**
     * A limit of 3 sets mode 1 and then stores 3. A limit of 1 or less only stores the limit and
     * leaves the mode as it was, so a picker once switched to multiple stays multiple.
     */
    public void setMaxSelectCount(int maxSelectCount) {
        if (maxSelectCount > 1) {
            setSelectMode(1);
        }
        this.maxSelectCount = maxSelectCount;
    }

    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public void setEnableOriginal(boolean enableOriginal) {
        this.enableOriginal = enableOriginal;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }
}
