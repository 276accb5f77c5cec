/*
 * Lets the user crop a captured or picked photo and passes the result on to the question upload
 * flow. Each static factory stores the image source and the StudyGroup in static fields.
 * onViewCreated then decodes the bitmap, sizes the CropImageView and posts the crop frame setup to
 * the shared static Handler. Save cuts the framed area out of bitmap, writes it to the image cache
 * directory and compresses it with ImageCompressor. It then either opens FreeQuestionActivity or
 * returns the path as the activity result. Whether imageBytes is null decides both the decode path
 * and the crop frame geometry, so each factory sets or clears it before the fragment is shown.
 */
package com.zero.xbzx.module.activitycenter.presenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.utils.BitmapUtils;
import com.zero.xbzx.common.utils.ClickUtils;
import com.zero.xbzx.common.utils.LoadingDialogUtils;
import com.zero.xbzx.common.utils.ScreenUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.format.DownloadListener;
import com.zero.xbzx.format.ImageCompressor;
import com.zero.xbzx.module.account2.SettingsStore;
import com.zero.xbzx.ui.chatview.takevideo.utils.FileUtils;
import com.zero.xbzx.ui.crop.CropImageView;
import com.zero.xbzx.ui.crop.HighlightView;
import com.zero.xbzx.ui.crop.RotateBitmap;

import java.io.File;
import java.io.IOException;

/**
 * 图片编辑，用于裁剪图片
 */
@SuppressWarnings({"ResultOfMethodCallIgnored", "ConstantConditions", "WeakerAccess"})
public class FreePhotoEditFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "PhotoEditFragment";
    private static final String KEY_IMAGE_URI = "image_uri_info";
    private static final String KEY_IMAGE_ROTATION = "rotation";
    // Static, and replaced by each factory call. CropHighlightInitializer posts to it, so an
    // instance must come from a factory before its view is created.
    private static Handler handler;
    // Wraps bitmap with rotation 0; its width and height drive the view sizing and the crop frame.
    private RotateBitmap rotateBitmap;
    // The decoded, upright image shown for cropping; save cuts its output out of this bitmap.
    private Bitmap bitmap;
    private CropImageView cropImageView;
    private ConstraintLayout rootLayout;
    private HighlightView highlightView;
    private ConstraintSet initialConstraints;
    private ConstraintSet cropConstraints;
    // Set by the factories straight from is_catalog rather than through the arguments Bundle; when
    // true the bottom bar is hidden.
    private boolean hideOption;

    // Camera image bytes shared through a static field. A non-null value selects
    // decodeRotatedBitmap and the camera crop frame. It is cleared on the Uri path and when the
    // crop view recycles its bitmap.
    private static byte[] imageBytes;

    // Static so that the save success callback can forward it to FreeQuestionActivity; each
    // factory call overwrites it.
    private static StudyGroup studyGroup;

    /**
     * 根据拍照数据生成bitmap，并按传入的角度旋转
     *
     * @param bytes 图片数据
     * @return 初始化好的bitmap，用于截图裁剪
     */
    private Bitmap decodeRotatedBitmap(final byte[] bytes) {
        // The rotation defaults to 90 degrees when there are no arguments or no rotation key.
        int rotation = 90;
        if (getArguments() != null) {
            rotation = getArguments().getInt(KEY_IMAGE_ROTATION, 90);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes the static imageBytes; from onViewCreated this is the same array that is passed
        // as bytes.
        bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, options);
        Logger.debug(TAG, "original bitmap width " + bitmap.getWidth() + " height " + bitmap.getHeight());
        Bitmap origin = bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        // Rotates the whole image, so with 90 degrees a 4000x3000 decode becomes 3000x4000.
        bitmap = Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, false);
        // At rotation 0 createBitmap hands back the decoded bitmap itself, which the crop still shows.
        if (bitmap != origin) {
            origin.recycle();
        }
        return bitmap;
    }

    private void bindClickListeners(View view) {
        view.findViewById(R.id.retake).setOnClickListener(this);
        view.findViewById(R.id.save).setOnClickListener(this);
    }

    //创建图片缓存目录
    public static void createImageDirectory() {
        // Does nothing unless external storage is mounted; mkdir creates only the last level of
        // the path.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File mMyDir = new File(ConfigFacade.getImageCacheDir());
            if (!mMyDir.exists()) {
                try {
                    mMyDir.mkdir();
                    Logger.debug(TAG, "mkdir success");
                } catch (Exception e) {
                    Logger.error(TAG, "exception->" + e.toString());
                }
            }
        }
    }

    /**
     * @param is_catalog 为 true 时隐藏底部栏
     */
    public static Fragment newInstanceFromUri(final Uri uri, StudyGroup studyGroup, boolean is_catalog) {
        // studyGroup is static, so the latest factory call applies to every instance.
        FreePhotoEditFragment.studyGroup = studyGroup;
        FreePhotoEditFragment fragment = new FreePhotoEditFragment();
        fragment.hideOption = is_catalog;
        Bundle args = new Bundle();
        args.putParcelable(KEY_IMAGE_URI, uri);
        // The Handler is bound to the looper of the thread calling the factory; the crop frame
        // setup is later posted to it.
        handler = new Handler();
        // Clearing the camera bytes makes addCropHighlight use the album frame geometry for this
        // Uri image.
        if (imageBytes != null) {
            imageBytes = null;
        }
        fragment.setArguments(args);
        return fragment;
    }

    public static Fragment newInstanceFromBytes(byte[] picData, int rotation, StudyGroup studyGroup, boolean is_catalog) {
        // The bytes go into a static field rather than the Bundle; onViewCreated decodes them
        // later.
        FreePhotoEditFragment.imageBytes = picData;
        FreePhotoEditFragment.studyGroup = studyGroup;
        FreePhotoEditFragment fragment = new FreePhotoEditFragment();
        fragment.hideOption = is_catalog;
        Bundle args = new Bundle();
        // Only the rotation travels in the arguments, and decodeRotatedBitmap reads it back.
        args.putInt(KEY_IMAGE_ROTATION, rotation);
        handler = new Handler();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {

        // Returns early on any click that ClickUtils reports as fast, as a guard against repeated
        // taps.
        if (ClickUtils.isFastClick()) {
            return;
        }

        if (v.getId() == R.id.retake) {
            if (getFragmentManager() != null) {
                // Posts on the greenrobot default bus, which is separate from the app EventBus
                // used in onDestroy. It then pops this fragment, and onStop brings the camera
                // back.
                org.greenrobot.eventbus.EventBus.getDefault().post("change");//通知改变开关信息
                getFragmentManager().popBackStack();
            }
        } else if (v.getId() == R.id.save) {
            if (getActivity() == null) {
                return;
            }
            LoadingDialogUtils.showLoadingWithMessage("图片处理中...");
            //获取裁剪区域
            Rect rect = highlightView.getScaledCropRect(1f);
            final Bitmap myBitmap;
            int cropHeight = rect.height();
            // Only the vertical edges are clamped: top is raised to 0, and the height is cut to
            // what fits. For example, bitmap height 1000, top 900 and crop height 200 give cropHeight =
            // 100. Left and width are passed through as reported.
            int top = rect.top < 0 ? 0 : rect.top;
            if (top + rect.height() > bitmap.getHeight()) {//如果底边超出
                cropHeight = bitmap.getHeight() - top;
            }
            myBitmap = Bitmap.createBitmap(bitmap, rect.left, top, rect.width(), cropHeight);
            //生成文件
            final File cropFile = new File(ConfigFacade.getImageCacheDir(), FileUtils.getTimeString() + "_questioncrops.jpg");
            final File cacheDir = new File(ConfigFacade.getImageCacheDir());
            // mkdirs is used here because createImageDirectory skips the step when storage is not
            // mounted and makes only one level.
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            try {
                BitmapUtils.saveBitmap(myBitmap, cropFile);
                // onFail moves to the UI thread before touching the dialog, while onSuccess works
                // on the activity directly.
                ImageCompressor.INSTANCE.compress(cropFile, false, new DownloadListener() {
                    @Override
                    public void onFail(Exception e) {
                        if (FreePhotoEditFragment.this.getActivity() == null) {
                            return;
                        }
                        FreePhotoEditFragment.this.getActivity().runOnUiThread(() -> {
                            LoadingDialogUtils.dismissLoading();
                            ToastUtils.showToast("处理失败");
                        });

                    }

                    @Override
                    public void onStart() {
                        LoadingDialogUtils.showLoadingWithMessage("图片处理中...");
                    }

                    @Override
                    public void onSuccess(File file) {
                        LoadingDialogUtils.dismissLoading();
                        // Only the uncompressed crop is removed; the compressed file from the
                        // callback is the one passed on.
                        if (cropFile.exists()) {
                            cropFile.delete();
                        }
                        Intent intent = new Intent();
                        intent.putExtra("photo_path", file.getAbsolutePath());//图片地址
                        FreeSelectPicActivity activity = (FreeSelectPicActivity) getActivity();
                        if (activity == null) {
                            return;
                        }
                        // An enter type of 0 opens FreeQuestionActivity, which sees type 0 in
                        // onCreate and adds photo_path. Any other value hands photo_path back to
                        // the caller through setResult.
                        if (activity.getEnterType() == 0) {
                            intent.putExtra("type", 0);
                            intent.putExtra("studyGroup", studyGroup);
                            intent.setClass(activity, FreeQuestionActivity.class);
                            startActivity(intent);//启动上传图片
                        } else {
                            getActivity().setResult(Activity.RESULT_OK, intent);
                        }
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                    }
                });
            } catch (final Exception e) {
                // Reached when saveBitmap or the compress call throws; the dialog closes and a
                // toast is posted to the app's main Handler.
                LoadingDialogUtils.dismissLoading();
                e.printStackTrace();
                AppContext.getInstance().getMainHandler().post(() -> ToastUtils.showToast("生成失败"));
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both sets are created here so that onViewCreated can clone the layout into them.
        initialConstraints = new ConstraintSet();
        cropConstraints = new ConstraintSet();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_free_photo_edit, container, false);
    }

    @Override
    public void onDestroy() {
        // Announces the teardown as a back_pressed event on the app EventBus before the base class
        // runs.
        Event event = new Event("back_pressed");
        EventBus.getDefault().post(event);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // While the editor is shown, the host's overlay is hidden and its camera released, unless
        // the host is already stopped; onStop reverses this.
        if (getActivity() instanceof FreeSelectPicActivity) {
            FreeSelectPicActivity activity = (FreeSelectPicActivity) getActivity();
            if (!activity.stopped) {
                activity.setOverlayVisible(false);
                activity.releaseCamera();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (getActivity() instanceof FreeSelectPicActivity) {
            FreeSelectPicActivity activity = (FreeSelectPicActivity) getActivity();
            // Mirrors onStart: the camera restarts and the overlay returns when the editor leaves
            // the screen, skipped if the host has stopped.
            if (!activity.stopped) {
                activity.restartCamera();
                activity.setOverlayVisible(true);
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
//导航栏控制
        if (hideOption) {
            view.findViewById(R.id.bottom_bar).setVisibility(View.GONE);
        }
        TextView big_title = view.findViewById(R.id.big_title);
        TextView tip = view.findViewById(R.id.tip);
        big_title.setText("拖动裁剪框剪出作业区域");
        tip.setText("一次只能拍一科");
        //点击后隐藏新手提示
        view.findViewById(R.id.catalog_tip).setOnClickListener(v -> {
            view.findViewById(R.id.tip_tag).setVisibility(View.GONE);
            SettingsStore.setCropTip(true);
        });

        cropImageView = (CropImageView) view.findViewById(R.id.cropimage);
        // Null for instances built by newInstanceFromBytes, which set no Uri.
        Uri uri = getArguments().getParcelable(KEY_IMAGE_URI);

        rootLayout = (ConstraintLayout) view.findViewById(R.id.content_layout);

        initialConstraints.clone(rootLayout);
        cropConstraints.clone(rootLayout);
//拍照与相册的裁剪处理
        if (uri != null) {
            try {
                String path = BitmapUtils.getFilePath(getContext(), uri);
                bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
                int degree = 0;
                if (BitmapUtils.hasExifOrientation(path)) {
                    degree = BitmapUtils.readExifRotation(path);
                    bitmap = BitmapUtils.rotateBitmap(bitmap, degree);
                }
            } catch (IOException e) {
                // A read failure only shows a toast, and bitmap keeps whatever value it already
                // had.
                ToastUtils.showSystemToast("选取照片:" + e.toString());
                e.printStackTrace();
            }
            imageBytes = null;//重置
        } else if (imageBytes != null) {//拍照
            bitmap = decodeRotatedBitmap(imageBytes);
        }

        // Rotation 0, because the bitmap is already upright from EXIF handling or
        // decodeRotatedBitmap.
        rotateBitmap = new RotateBitmap(bitmap, 0);

        RelativeLayout.LayoutParams params;
        // Album images get an explicit size based on screen width. On a 1080 px screen, 600x800 is
        // under 972 (9/10) and becomes 1080x1440, and 2160x1620 becomes 1080x810. A width from 972
        // to 1080 is kept as is. Camera images fill the parent.
        if (uri != null) {
            int width = rotateBitmap.getWidth();
            int height = rotateBitmap.getHeight();
            int screen_width = ScreenUtils.getScreenWidth();
            //是否小于屏幕宽度的9/10
            if (rotateBitmap.getWidth() < screen_width * 9 / 10) {
                height = (int) (rotateBitmap.getHeight() * screen_width * 1.0f / rotateBitmap.getWidth());
                width = screen_width;
            } else if (width > screen_width) {//是否超出屏幕
                height = height * screen_width / width;
                width = screen_width;
            }
            params = new RelativeLayout.LayoutParams(width, height);
        } else {
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        }
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        cropImageView.setLayoutParams(params);
        cropImageView.setImageRotateBitmapResetBase(rotateBitmap, true);
        // When the view discards a bitmap, it is recycled and the static camera bytes are dropped,
        // so a later instance with no new bytes takes the album path.
        cropImageView.setRecycler(b -> {
            b.recycle();
            System.gc();
            imageBytes = null;
        });
        // The frame setup is posted rather than run at once, so it executes in a later message on
        // the handler, after onViewCreated has returned.
        new CropHighlightInitializer().scheduleInit();
        bindClickListeners(view);
        //创建目录
        createImageDirectory();
    }

    private class CropHighlightInitializer {

        private void addCropHighlight() {
            if (rotateBitmap == null) {
                return;
            }
            // Existing frames are removed first, because initCropHighlight adopts a frame only
            // when exactly one is present.
            cropImageView.remove();//删除所有
            HighlightView hv = new HighlightView(cropImageView);
            final int width = rotateBitmap.getWidth();
            final int height = rotateBitmap.getHeight();
            Rect imageRect;
            // Album images get a 5 px inset on every side; camera images get a 10 dp inset at left
            // and right and none at top and bottom.
            if (imageBytes == null) {
                imageRect = new Rect(5, 5, width - 5, height - 5);
            } else {
                imageRect = new Rect(ScreenUtils.dpToPxAppContext(10.0F), ScreenUtils.dpToPxAppContext(0.0F), width - ScreenUtils.dpToPxAppContext(10.0F), height - ScreenUtils.dpToPxAppContext(0.0F));
            }
            final int widthCrop = imageRect.width();
            final int heightCrop = imageRect.height();

            Logger.debug(TAG, "cropImage width=" + width + ", height=" + height + ", cropHeight=" + heightCrop);
            // left is the side inset: width 1080 with a 1020 wide rect gives 30. top = bottom - (h
            // + h) / 2 reduces to imageRect.top, which is 0 for camera images.
            int left = (width - widthCrop) / 2;
            int top = imageRect.bottom - (imageRect.height() + heightCrop) / 2;
            // 初始化裁剪框
            RectF beginCrop;
            //相册
            if (FreePhotoEditFragment.imageBytes == null) {
                // The album frame spans 5% to 95% of the crop size with integer division; a width
                // of 1070 gives 53 to 1016.
                beginCrop = new RectF(widthCrop / 20, heightCrop / 20,
                        widthCrop * 19 / 20, heightCrop * 19 / 20);
            } else {
                // The camera frame sits 50 px in from the left, right and bottom edges and 30 px
                // below the top of the inset rect.
                beginCrop = new RectF(left + 50, top + 30,
                        left + widthCrop - 50, top + heightCrop - 50);
            }
            hv.setup(cropImageView.getUnrotatedMatrix(), imageRect, beginCrop, false);
            cropImageView.add(hv);

        }

        /**
         * 初始化截图视野
         */
        private void initCropHighlight() {
            addCropHighlight();
            cropImageView.invalidate();
            // highlightView stays unset unless exactly one frame exists, and save reads it.
            if (cropImageView.highlightViews.size() == 1) {
                highlightView = cropImageView.highlightViews.get(0);
                highlightView.setFocus(true);
            }
        }

        void scheduleInit() {
            handler.post(() -> initCropHighlight());
        }
    }
}
