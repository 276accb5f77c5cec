/*
 * Fetches an image by URL on an io thread, writes it to disk, then reports to the
 * TeacherImagePresenter view on the main thread. downloadImage saves to the download image
 * directory as the URL's MD5 plus .jpg and tells the user where the file went. showImage saves
 * into the configured image cache directory as the given name plus .png, then passes that name and
 * the caller's filePath to the view's saveImage. Each flow shows a toast first and dismisses it on
 * completion, except the save error path, which only prints a message.
 */
package com.zero.xbzx.module.media;

import android.annotation.SuppressLint;
import android.os.Environment;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.utils.Md5Utils;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.module.image.TeacherImagePresenter;
import com.zero.xbzx.ui.chatview.takevideo.utils.FileUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * Description: 保存图片
 */
public class ImageSavePresenter extends BaseDataBinder<TeacherImagePresenter, ImageSavePresenter.ImageFetchApi> {

  public interface ImageFetchApi {

    @GET
    Observable<ResponseBody> fetchFile(@Url String url);
  }
  @SuppressLint("CheckResult")
  public void downloadImage(String imgUrl) {
    if (view != null) {
      view.showToast("下载中...");
    }
    // The subscription is discarded, so neither flow can be cancelled here. Every callback
    // therefore checks view for null before touching it.
    RetrofitHelper.create(ImageFetchApi.class)
        .fetchFile(imgUrl)
        .subscribeOn(Schedulers.io())
        .flatMap(responseBody -> createSaveObservable(imgUrl, responseBody))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(data -> onSaveSuccess(imgUrl, data),
            error -> onSaveError(error));

  }

  @SuppressLint("CheckResult")
  public void showImage(String imgUrl,String imgName, final String filePath) {
    if (view != null) {
      view.showToast("图片加载中...");
    }
    RetrofitHelper.create(ImageFetchApi.class)
        .fetchFile(imgUrl)
        .subscribeOn(Schedulers.io())
        .flatMap(responseBody -> createNamedSaveObservable(imgUrl, imgName, responseBody))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(data -> onOpenSuccess(imgName, filePath, data),
            error -> onOpenError(error));
  }

  private void onOpenSuccess(String imgName, String filePath, Boolean data) throws Exception {
    if (view != null) {
      view.dismissToast();
      view.saveImage(imgName, filePath);
    }
  }

  private void onOpenError(Throwable error) throws Exception {
    if (view != null) {
      view.dismissToast();
      view.printMessage("图片打开失败");
    }
  }

  private void onSaveSuccess(String imgUrl, Boolean data) throws Exception {
    if (view != null) {
      view.dismissToast();
      // This message repeats createImageFile's naming, URL MD5 plus .jpg in the download
      // directory; keep the two in step.
      view.printMessage("已保存至" + FileUtils.getDownloadImagePath(AppContext.getInstance().getContext())
          + File.separator + Md5Utils.md5String(imgUrl) + ".jpg");
    }
    Logger.debugObjects("nemo", "下载图片成功", "\n");
  }

  private void onSaveError(Throwable error) throws Exception {
    if (view != null) {
      view.printMessage("保存失败");
    }
    // Unlike onOpenError, the loading toast is not dismissed here.
    Logger.debugObjects("nemo", "下载图片失败", "\n");
    Logger.debugObjects("nemo", "异常信息==", error.getMessage());
  }

  private Observable<Boolean> createSaveObservable(String url, ResponseBody responseBody) {
    return Observable.create(e -> {
      saveImage(responseBody, url);
      e.onNext(true);
    });
  }

  private Observable<Boolean> createNamedSaveObservable(String url, final String imgName, ResponseBody responseBody) {
    return Observable.create(e -> {
      saveImageWithName(responseBody, url, imgName);
      e.onNext(true);
    });
  }

  private void saveImageWithName(ResponseBody responseBody, String url, String imgName) throws IOException {
    File file = createPngFile(url, imgName);
    // Null here also covers an imgName that resolves outside the cache directory, so such names
    // end in onOpenError.
    if (file == null) {
      responseBody.close();
      throw new IOException("image file unavailable");
    }
    writeStream(responseBody.byteStream(), file);
  }

  private void saveImage(ResponseBody responseBody, String url) throws IOException {
    File file = createImageFile(url);
    if (file == null) {
      // The body is closed here because writeStream, which otherwise closes it, is never called.
      responseBody.close();
      throw new IOException("image file unavailable");
    }
    writeStream(responseBody.byteStream(), file);
  }

  /**
   * Copies in 1024-byte chunks; copy errors are printed and rethrown unchecked. All streams
   * are closed whatever happens.
   */
  private void writeStream(InputStream inputStream, File desFile) {
    BufferedInputStream inputStream2 = null;
    FileOutputStream fileOutputStream = null;

    try {
      fileOutputStream = new FileOutputStream(desFile);
      inputStream2 = new BufferedInputStream(inputStream);
      int len;
      byte[] buffer = new byte[1024];
      while ((len = inputStream2.read(buffer)) != -1) {
        fileOutputStream.write(buffer, 0, len);
      }
    } catch (IOException e) {
      e.printStackTrace();
      // Rethrown unchecked so the error escapes the Observable.create lambda and reaches the
      // subscriber's error callback.
      throw new RuntimeException(e);
    } finally {
      if (inputStream != null) {
        try {
          inputStream.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }

      if (inputStream2 != null) {
        try {
          inputStream2.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }

      if (fileOutputStream != null) {
        try {
          fileOutputStream.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }

  private File createImageFile(String imgUrl) throws IOException {
    File file = null;
    String status = Environment.getExternalStorageState();
    if (status.equals(Environment.MEDIA_MOUNTED)) {
      File dir = new File(FileUtils.getDownloadImagePath(AppContext.getInstance().getContext()));

      if (!dir.exists()) {
        boolean mkdirs = dir.mkdirs();
        if (!mkdirs) return file;
      }
      file = new File(dir, Md5Utils.md5String(imgUrl) + ".jpg");
      // An existing file is reused and later truncated by FileOutputStream, so saving the same URL
      // twice overwrites the first copy.
      if (!file.exists()) file.createNewFile();

    }
    return file;
  }
  private File createPngFile(String url,String imgName) throws IOException {
    File file = null;
    String status = Environment.getExternalStorageState();
    if (status.equals(Environment.MEDIA_MOUNTED)) {
      File dir = new File(ConfigFacade.getImageCacheDir());
      if (!dir.exists()) {
        boolean mkdirs = dir.mkdirs();
        if (!mkdirs) return file;
      }
      // An absolute imgName is kept as given, and a relative one is resolved under the cache
      // directory. Either way, the containment check below decides.
      File target = new File(imgName + ".png");
      if (!target.isAbsolute()) {
        target = new File(dir, imgName + ".png");
      }
      // Canonical paths resolve .. and symbolic links. The added separator stops a sibling such as
      // cache2 from matching the prefix cache. Example: with dir /data/cache and imgName ../x, the
      // target becomes /data/x.png, which does not start with /data/cache/, so null is returned.
      String dirPath = dir.getCanonicalPath();
      if (!dirPath.endsWith(File.separator)) {
        dirPath = dirPath + File.separator;
      }
      if (!target.getCanonicalPath().startsWith(dirPath)) {
        return null;
      }
      file = target;
      // An existing file is reused and overwritten when writeStream opens it.
      if (!file.exists()) file.createNewFile();

    }
    return file;
  }

  /**
   * Supplies the service to the base class. Both public flows build their own instance instead.
   */
  @Override
  protected ImageFetchApi createApi() {
    return RetrofitHelper.create(ImageFetchApi.class);
  }
}
