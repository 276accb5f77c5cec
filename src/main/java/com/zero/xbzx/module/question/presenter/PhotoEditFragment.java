/*
 * Shows a photo, taken either from a content Uri or from raw camera bytes, in a crop view with a
 * draggable crop box. On submit it cuts that region out of the bitmap, saves it to the image cache
 * directory, compresses it and hands the compressed file's path to the host activity. The
 * factories fill the static imageBytes and handler fields, which onViewCreated and CropInitializer
 * read later. onViewCreated decodes and sizes the image, then posts the crop box setup through
 * handler. While a SelectPicActivity host is not stopped, onStart and onStop pair up to release
 * and reopen its camera and to hide and show its bottom bar.
 */
package com.zero.xbzx.module.question.presenter;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;

import com.zero.xbzx.R;
import com.zero.xbzx.AppContext;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.utils.BitmapUtils;
import com.zero.xbzx.common.utils.ClickUtils;
import com.zero.xbzx.common.utils.ScreenUtils;
import com.zero.xbzx.common.utils.LoadingDialogUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.format.DownloadListener;
import com.zero.xbzx.format.ImageCompressor;
import com.zero.xbzx.module.account2.SettingsStore;
import com.zero.xbzx.ui.crop.CropImageView;
import com.zero.xbzx.ui.crop.HighlightView;
import com.zero.xbzx.ui.crop.RotateBitmap;

import java.io.File;
import java.io.IOException;

public class PhotoEditFragment extends Fragment implements View.OnClickListener {

  /**
   * A value of 2 makes onViewCreated show the bottom hint with correction texts, even when
   * hideBottomLayout is set.
   */
  private int mode;
  private ConstraintLayout editLayout;
  /**
   * Both constraint sets are created in onCreate and cloned from editLayout in onViewCreated, so
   * they hold the same snapshot.
   */
  private ConstraintSet editConstraints;
  private ConstraintSet originalConstraints;

  //关闭底部提示
  private boolean hideBottomLayout;
  private TextView bottomTitleView;
  private TextView bottomTipView;

    /*
     * Inner class to handle the crop task.
     */

  private class CropInitializer {

    /**
     * Runs from the Runnable posted in start(). The focused highlight is stored only when exactly
     * one exists, and onClick reads that stored highlightView to get the crop rectangle.
     */
    private void initHighlight() {
      addCropHighlight();
      cropImageView.invalidate();
      if (cropImageView.highlightViews.size() == 1) {
        highlightView = cropImageView.highlightViews.get(0);
        highlightView.setFocus(true);
      }
    }

    private void addCropHighlight() {
      if (rotateBitmap == null) {
        return;
      }
      cropImageView.remove();
      HighlightView hv = new HighlightView(cropImageView);
      final int width = rotateBitmap.getWidth();
      final int height = rotateBitmap.getHeight();

      //cropRect该值为照片的显示大小。
      Rect cropRect;
      // For a Uri image the bounds are inset 5 px on each side, so a 1000x800 bitmap gives (5, 5,
      // 995, 795).
      if (imageBytes == null) {
        cropRect = new Rect(5, 5, width - 5, height - 5);
      } else {
        cropRect = new Rect(ScreenUtils.dpToPxAppContext(0.0F),
            ScreenUtils.dpToPxAppContext(0.0F), width - ScreenUtils.dpToPxAppContext(0.0F),
            height - ScreenUtils.dpToPxAppContext(0.0F));
      }
      int cropWidth = cropRect.width();
      int cropHeight = cropRect.height();
      Logger.debug("PhotoEditFragment",
          "cropImage width=" + width + ", height=" + height + ", cropHeight=" + cropHeight);
      // x is half the horizontal margin (5 for the Uri case above). Because cropHeight equals
      // cropRect.height(), y works out to cropRect.bottom minus that height, which is
      // cropRect.top.
      int x = (width - cropWidth) / 2;
      int y = cropRect.bottom - (cropRect.height() + cropHeight) / 2;

      RectF cropRectF;
      if (imageBytes == null) {
        // The initial Uri box spans 1/20 to 19/20 of the bounds using integer division, so a
        // 990x790 cropRect gives (49, 39, 940, 750).
        cropRectF = new RectF((cropWidth / 20), (cropHeight / 20),
            cropWidth * 19 / 20,
            cropHeight * 19 / 20);
      } else {
        // For camera bytes the initial box sits 50 px in from the left, right and bottom edges and
        // 30 px down from the top.
        cropRectF = new RectF(x + 50, y + 30, x + cropWidth - 50,
            y + cropHeight - 50);
      }
      hv.setup(cropImageView.getUnrotatedMatrix(), cropRect, cropRectF, false);
      cropImageView.add(hv);
    }

    void start() {
      // Posting delays highlight creation until a later pass of the handler's looper, after
      // onViewCreated has returned.
      handler.post(new Runnable() {
        @Override
        public void run() {
          initHighlight();
        }
      });
    }
  }

  private CropImageView cropImageView;
  private Bitmap bitmap;
  private RotateBitmap rotateBitmap;
  private HighlightView highlightView;
  /**
   * Shared by all instances. newInstanceFromBytes sets it, while newInstanceFromUri, a successful
   * Uri load and the crop view's recycler clear it.
   */
  private static byte[] imageBytes;
  /**
   * Rebuilt by each factory call and bound to the looper of the thread that calls the factory.
   */
  private static Handler handler;

  public static Fragment newInstanceFromUri(Uri uri, boolean pHideBottomLayout, int mode) {
    PhotoEditFragment fragment = new PhotoEditFragment();
    fragment.hideBottomLayout = pHideBottomLayout;
    fragment.mode = mode;
    Bundle args = new Bundle();
    // onViewCreated chooses the Uri path exactly when this argument is present.
    args.putParcelable("image_uri_info", uri);

    handler = new Handler();
    imageBytes = null;
    fragment.setArguments(args);

    return fragment;
  }

  /**
   * The bytes go into the static field rather than the Bundle, and only the rotation travels in
   * the arguments; decodeBitmap uses 90 when it is absent.
   */
  public static Fragment newInstanceFromBytes(byte[] bytes, int rotation, boolean pHideBottomLayout, int mode) {
    imageBytes = bytes;
    PhotoEditFragment fragment = new PhotoEditFragment();
    fragment.hideBottomLayout = pHideBottomLayout;
    fragment.mode = mode;
    Bundle args = new Bundle();
    args.putInt("rotation", rotation);

    handler = new Handler();
    fragment.setArguments(args);

    return fragment;
  }

  @Override
  public void onClick(View v) {
    // Taps that ClickUtils reports as too fast after a previous one are dropped.
    if (ClickUtils.isFastClick()) {
      return;
    }
    int id = v.getId();
    if (id == R.id.cancel_edit_photo) {
      if (getFragmentManager() != null) {
        // Posts on the greenrobot EventBus, which is a different bus from the app's EventBus used
        // in onDestroy.
        org.greenrobot.eventbus.EventBus.getDefault().post("change");//关闭时回退按钮的提示。
        getFragmentManager().popBackStack();
      }
    } else if (id == R.id.btn_submit_question) {
      if (getActivity() != null && bitmap != null) {
        LoadingDialogUtils.showLoadingWithMessage("图片处理中...");
        Rect cropRect = highlightView.getScaledCropRect(1.0F);//默认1
        int cropHeight = cropRect.height();
        int top = cropRect.top;
        // The top is clamped to 0, and the height is cut so the region ends at the bitmap's bottom
        // edge; with a 3000 px tall bitmap, top 2500 and height 600 give cropHeight 500.
        if (top < 0) {
          top = 0;
        }
        if (cropRect.height() + top > bitmap.getHeight()) {
          cropHeight = bitmap.getHeight() - top;
        }
        Bitmap croppedBitmap;
        try {
          // When the box runs past the right edge, the crop starts at (2, 2) with width and height
          // each reduced by 2, and the box's left and top are ignored.
          if (cropRect.left + cropRect.width() > bitmap.getWidth()) {
            croppedBitmap = Bitmap.createBitmap(bitmap, 2, 2, cropRect.width() - 2, cropHeight - 2);
          } else if (cropRect.left == 0) {
            int width = cropRect.width();
            if (width + 1 > bitmap.getWidth()) {
              width = bitmap.getWidth() - 1;
            }
            croppedBitmap = Bitmap.createBitmap(bitmap, 1, top, width, cropHeight);
          } else {
            croppedBitmap = Bitmap.createBitmap(bitmap, cropRect.left, top, cropRect.width(), cropHeight);
          }
        } catch (Exception e) {
          // If createBitmap throws, the fallback crops from (5, 5) and shrinks the width and
          // height by 5.
          croppedBitmap = Bitmap.createBitmap(bitmap, 5, 5, cropRect.width() - 5, cropHeight - 5);
        }
        // 裁剪好的图片地址。
        File cutJpgPath = new File(ConfigFacade.getImageCacheDir(), System.currentTimeMillis() + "_temp.jpg");
        File file = new File(ConfigFacade.getImageCacheDir());
        if (!file.exists()) file.mkdirs();

        try {
          BitmapUtils.saveBitmap(croppedBitmap, cutJpgPath);

          ImageCompressor.INSTANCE.compress(cutJpgPath, false, new DownloadListener() {
            @Override
            public void onFail(Exception e) {
              if (getActivity() != null) {
                // The compressor may call back off the UI thread, so the dialog and toast are
                // switched to it.
                getActivity().runOnUiThread(() -> {
                  LoadingDialogUtils.dismissLoading();
                  ToastUtils.showToast("处理失败");
                });
              }
            }

            @Override
            public void onStart() {
              LoadingDialogUtils.showLoadingWithMessage("图片处理中...");
            }

            @Override
            public void onSuccess(File file) {
              LoadingDialogUtils.dismissLoading();
              // Only the temporary crop is deleted; the compressor's own output file is the one
              // passed on.
              if (cutJpgPath.exists()) {
                cutJpgPath.delete();
              }
              Intent intent = new Intent();
              intent.putExtra("photo_path", file.getAbsolutePath());
              if (getActivity() != null) {
                // A SelectPicActivity host routes by questionEntrance 4 or 5, then by enter type
                // 0, and otherwise returns RESULT_OK with photo_path. Any other host always gets
                // that result, and the activity then finishes.
                if (getActivity() instanceof SelectPicActivity) {
                  SelectPicActivity activity = (SelectPicActivity) getActivity();
                  int entrance = activity.questionEntrance;
                  if (entrance == 4) {
                    activity.openAiWorkAnswer(file.getAbsolutePath());
                  } else if (entrance == 5) {
                    activity.openAiMentalArithmetic(file.getAbsolutePath());
                  } else if (activity.getEnterType() == 0) {
                    activity.openQuestionActivity(0, file.getAbsolutePath());
                  } else {
                    getActivity().setResult(Activity.RESULT_OK, intent);
                  }
                } else {
                  getActivity().setResult(Activity.RESULT_OK, intent);
                }
                getActivity().finish();
              }
              if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
              }
            }
          });
        } catch (Exception e) {
          Logger.debug("PhotoEditFragment", "Exception: -----" + e.getMessage());
          e.printStackTrace();
          // Errors from saving the crop or starting compression are handled on the main handler,
          // which closes the dialog and shows a failure toast.
          AppContext.getInstance().getMainHandler().post(() -> {
            LoadingDialogUtils.dismissLoading();
            ToastUtils.showToast("生成失败");
          });
        }
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    originalConstraints = new ConstraintSet();
    editConstraints = new ConstraintSet();
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_photo_edit, container, false);
  }

  @Override
  public void onDestroy() {
    // Notifies listeners on the app EventBus each time this fragment is destroyed.
    EventBus.getDefault().post(new Event("back_pressed"));
    super.onDestroy();
  }

  @Override
  public void onStart() {
    super.onStart();
    // 拍完照去除底部操作按钮
    if (getActivity() instanceof SelectPicActivity) {
      SelectPicActivity activity = (SelectPicActivity) getActivity();
      // Editing does not need the live preview, so the camera is released and the bottom bar is
      // hidden; onStop undoes both while the host is not stopped.
      if (!activity.stopped) {
        activity.setBottomVisible(false);
        //释放相机
        activity.releaseCamera();
      }
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    if (getActivity() instanceof SelectPicActivity) {
      SelectPicActivity activity = (SelectPicActivity) getActivity();
      if (!activity.stopped) {
        activity.openAndStartCamera();
        //显示底部工具栏
        activity.setBottomVisible(true);
      }
    }
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    bottomTitleView = view.findViewById(R.id.tv_bottom);
    bottomTipView = view.findViewById(R.id.tv_bottom_tiew);
    LinearLayout hindBottomLayout = view.findViewById(R.id.hind_bottom_layout);
    // The mode 2 branch runs after this one, so it shows the layout again even when
    // hideBottomLayout is set.
    if (hideBottomLayout) {
      hindBottomLayout.setVisibility(View.GONE);
    }
    if (mode == 2) {
      hindBottomLayout.setVisibility(View.VISIBLE);
      bottomTitleView.setText("一次批改一门科目");
      bottomTipView.setText("拖动裁剪框裁剪出批改区域");
    }

    // Closing the tips hides them and records in SettingsStore that they should not be shown
    // again.
    view.findViewById(R.id.iv_close_tips).setOnClickListener((v) -> {
      View layout_tips = view.findViewById(R.id.layout_tips);
      layout_tips.setVisibility(View.GONE);
      //不再提示
      SettingsStore.setCropTip(true);
    });

    cropImageView = view.findViewById(R.id.edit_photo_);
    Bundle args = getArguments();
    Uri imgUri = args.getParcelable("image_uri_info");

    editLayout = view.findViewById(R.id.layout_editing_question_pic);
    originalConstraints.clone(editLayout);

    editConstraints.clone(editLayout);

    if (imgUri == null) {
      if (imageBytes != null) {
        bitmap = decodeBitmap(imageBytes);
      }
    } else {
      try {
        // The full bitmap comes through MediaStore, and its EXIF rotation is read from the
        // resolved file path.
        String realPath = BitmapUtils.getFilePath(this.getContext(), imgUri);
        bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), imgUri);
        if (BitmapUtils.hasExifOrientation(realPath)) {
          int orientation = BitmapUtils.readExifRotation(realPath);
          bitmap = BitmapUtils.rotateBitmap(bitmap, orientation);
        }
      } catch (IOException e) {
        ToastUtils.showSystemToast("选取照片:" + e.toString());
        e.printStackTrace();
        bindClickListeners(view);
        return;
      }
      imageBytes = null;
    }

    rotateBitmap = new RotateBitmap(bitmap, 0);
    // 根据图片原始尺寸调整显示的imageView尺寸
    RelativeLayout.LayoutParams params;

    if (imgUri != null) {
      // 原始尺寸
      int defaultWidth = rotateBitmap.getWidth();
      int defaultHeight = rotateBitmap.getHeight();
      // 可用区域尺寸
      int maxWidth = ScreenUtils.getScreenWidth();
      // 按原始尺寸比例计算对应缩放区域可用的尺寸
      if (rotateBitmap.getWidth() < maxWidth * 9 / 10) {
        if (defaultWidth <= 100) {
          maxWidth /= 6;
        } else if (defaultWidth > 100 && defaultWidth < 400) {
          maxWidth /= 4;
        }
        defaultWidth = maxWidth;
        defaultHeight = (int) (rotateBitmap.getHeight() * defaultWidth * 1f / rotateBitmap.getWidth());
      } else {
        if (defaultWidth > maxWidth) {
          defaultHeight = maxWidth * defaultHeight / defaultWidth;
          defaultWidth = maxWidth;
        }
      }
      params = new RelativeLayout.LayoutParams(
          defaultWidth, defaultHeight);
    } else {
      // Camera byte images fill the parent instead.
      params = new RelativeLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    params.addRule(RelativeLayout.CENTER_IN_PARENT);
    cropImageView.setLayoutParams(params);

    cropImageView.setImageRotateBitmapResetBase(rotateBitmap, true);
    // Bitmaps the crop view lets go of are recycled, and the static bytes are dropped with them.
    cropImageView.setRecycler(recyclebitmap -> {
      recyclebitmap.recycle();
      System.gc();
      imageBytes = null;
    });

    CropInitializer cropInitializer = new CropInitializer();
    cropInitializer.start();
    bindClickListeners(view);

    createCacheDir();
  }

  private Bitmap decodeBitmap(byte[] bytes) {
    final Bundle args = getArguments();
    // 90 is used both when there are no arguments and when the rotation key is missing.
    int rotation = 90;
    if (args != null)
      rotation = args.getInt("rotation", 90);

    // These options are left at their defaults, so the decode loads every pixel and not just the
    // bounds.
    final BitmapFactory.Options justBounds = new BitmapFactory.Options();

    bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, justBounds);
    Logger.debug("PhotoEditFragment",
        "original bitmap width " + bitmap.getWidth() + " height " + bitmap.getHeight());

    Bitmap old = bitmap;
    Matrix matrix = new Matrix();
    matrix.postRotate(rotation);
    // The bitmap is rotated by the stored angle. At 90, a 4000x3000 decode becomes 3000x4000, and
    // the unrotated copy is recycled at once; at 0 createBitmap hands back the decode itself, which is kept.
    bitmap = Bitmap.createBitmap(old, 0, 0, old.getWidth(), old.getHeight(), matrix, false);
    if (bitmap != old) {
      old.recycle();
    }

    return bitmap;
  }

  /**
   * Attaches this fragment's onClick to cancel and submit; it runs on the normal path and also
   * when loading the image fails.
   */
  private void bindClickListeners(View container) {
    container.findViewById(R.id.cancel_edit_photo).setOnClickListener(this);
    container.findViewById(R.id.btn_submit_question).setOnClickListener(this);
  }

  /**
   * Acts only when external storage reports mounted. mkdir creates just the last directory level,
   * whereas onClick uses mkdirs to build the whole path.
   */
  public static void createCacheDir() {
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
      File destDir = new File(ConfigFacade.getImageCacheDir());
      if (!destDir.exists()) {
        try {
          destDir.mkdir();
          Logger.debug("PhotoEditFragment", "mkdir success");
        } catch (Exception e) {
          Logger.error("PhotoEditFragment", "exception->" + e.toString());
        }
      }
    }
  }
}
