/*
 * Downloads an image from a URL and saves it under the app's download image directory, named by
 * the MD5 of the URL with a .jpg suffix. Progress and outcome are reported to the
 * ImagePreviewPresenter view. The request runs on an io thread, flatMap writes the body to disk on
 * that same thread, and the callbacks run on the main thread. A failure at any step ends in
 * onDownloadError, including storage being unavailable.
 */
package com.zero.xbzx.module.media;

import android.annotation.SuppressLint;
import android.os.Environment;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.utils.Md5Utils;
import com.zero.xbzx.module.image.ImagePreviewPresenter;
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
 * Description: 下载图片
 */
public class ImageDownloadPresenter extends BaseDataBinder<ImagePreviewPresenter,
    ImageDownloadPresenter.FileDownloadApi> {

  public interface FileDownloadApi {
    @GET
    Observable<ResponseBody> fetchFile(@Url String url);
  }

  @SuppressLint("CheckResult")
  public void downloadImage(String imgUrl) {
    if (view != null) {
      view.showToast("下载中...");
    }
    // A new Retrofit service is built for each call instead of using createApi. The subscription
    // is not kept, so this class cannot cancel a download.
    RetrofitHelper.create(FileDownloadApi.class)
        .fetchFile(imgUrl)
        .subscribeOn(Schedulers.io())
        .flatMap(responseBody -> createDownloadObservable(imgUrl, responseBody))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(data -> onDownloadSuccess(imgUrl, data),
            error -> onDownloadError(error));

  }

  private void onDownloadSuccess(String imgUrl, Boolean data) throws Exception {
    if (view != null) {
      view.dismissToast();
      // The path shown is rebuilt the same way createImageFile names the file, so both must change
      // together.
      view.printMessage("已保存至" + FileUtils.getDownloadImagePath(AppContext.getInstance().getContext())
          + File.separator + Md5Utils.md5String(imgUrl) + ".jpg");
    }
    Logger.debugObjects("nemo", "下载图片成功", "\n");
  }

  private void onDownloadError(Throwable error) throws Exception {
    if (view != null) {
      view.printMessage("保存失败");
    }
    Logger.debugObjects("nemo", "下载图片失败", "\n");
    Logger.debugObjects("nemo", "异常信息==", error.getMessage());
  }

  private Observable<Boolean> createDownloadObservable(String imgUrl, ResponseBody responseBody) {
    // onNext(true) is reached only after saveImage returns. Anything it throws is delivered to
    // onDownloadError by Observable.create.
    return Observable.create(e -> {saveImage(responseBody, imgUrl);e.onNext(true);});
  }

  private void saveImage(ResponseBody responseBody, String imgUrl) throws IOException {
    File file = createImageFile(imgUrl);
    // Null means storage is not mounted or the directory could not be made. The body is closed
    // here because writeStream, which otherwise closes it, is never reached.
    if (file == null) {
      responseBody.close();
      throw new IOException("Download directory is not available");
    }
    writeStream(responseBody.byteStream(), file);
  }

  /**
   * Copies in 1024-byte chunks. Copy errors are printed here and rethrown unchecked to the caller, and all
   * three streams are closed whatever happens.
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
      // Wrapping the error as unchecked lets it leave the Observable.create lambda and reach the
      // error callback.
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
    // Without mounted external storage, no file is made and null is returned.
    if (status.equals(Environment.MEDIA_MOUNTED)) {
      File dir = new File(FileUtils.getDownloadImagePath(AppContext.getInstance().getContext()));

      if (!dir.exists()) {
        boolean mkdirs = dir.mkdirs();
        if (!mkdirs) return file;
      }
      file = new File(dir, Md5Utils.md5String(imgUrl) + ".jpg");
      // An existing file with the same name is reused, and FileOutputStream truncates it, so
      // downloading the same URL again overwrites the earlier copy.
      if (!file.exists()) file.createNewFile();

    }
    return file;
  }

  /**
   * Supplies the service to the base class. downloadImage builds its own instance instead.
   */
  @Override
  protected FileDownloadApi createApi() {
    return RetrofitHelper.create(FileDownloadApi.class);
  }
}
