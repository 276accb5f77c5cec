/*
 * Runs RxJava requests for a view on an IO thread and delivers results on the main thread. It
 * keeps every live Disposable so that dispose() can cancel them all. ResultResponse bodies are
 * split by their code into success or failure callbacks, and any other value goes straight to
 * success. subscribe() also records the offset between the local and server clocks and hands
 * transport errors to NetworkUtils. subscribeWithResult() maps transport errors to messages and
 * codes itself. Each finished request removes its own Disposable from the shared list.
 */
package com.zero.xbzx.common.mvp.databind;

import android.util.Log;

import com.zero.xbzx.common.error.UncheckedAppException;
import com.zero.xbzx.common.mvp.base.ViewLifecycle;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.utils.NetworkUtils;
import com.zero.xbzx.module.account2.UserPrefs;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.HttpException;

public abstract class BaseDataBinder<V extends ViewLifecycle, API> implements DataBinder<V, Object> {
    protected V view;
    private List<Disposable> subscriptions = new ArrayList<>();
    protected API api;

    protected abstract API createApi();

    /**
     * createApi() runs inside this constructor, before a subclass's own field initializers, so an
     * override cannot rely on subclass fields.
     */
    public BaseDataBinder() {
        this.api = createApi();
    }

    public void setView(V view) {
        this.view = view;
    }

    /**
     * Cancels the requests still pending and empties the list, so the binder can start new
     * requests afterwards.
     */
    public void dispose() {
        for (Disposable d : subscriptions) {
            if (!d.isDisposed()) {
                d.dispose();
            }
        }
        subscriptions.clear();
    }

    public <T> void subscribe(Observable<T> observable, SuccessCallback<T> successCallback, ErrorCallback errorCallback) {
        // The lambdas cannot refer to d, because it is assigned only when subscribe() returns.
        // They read it from this one-element holder instead, and if the holder is still empty when
        // a callback runs, the removal is skipped.
        List<Disposable> list = new ArrayList<>();
        Disposable d =
                observable
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                o -> handleSuccess(successCallback, errorCallback, list, o),
                                throwable -> handleError(errorCallback, list, throwable)
                        );
        list.add(d);
        subscriptions.add(d);
    }

    private void handleSuccess(SuccessCallback successCallback, ErrorCallback errorCallback, List<Disposable> list, Object o) throws Exception {
        if (o instanceof ResultResponse) {
            ResultResponse result = (ResultResponse) o;
            // A null or non-positive server timestamp leaves the stored offset unchanged.
            if (result.getTimestamp() != null && result.getTimestamp() > 0) {
                //相比本地时间的毫秒数
                long detTimestamp = System.currentTimeMillis() - result.getTimestamp();
                UserPrefs.setCloudTime(detTimestamp);
            }
            if (ResultCode.Success == result.getCode()) {
                successCallback.onSuccess(o);
            } else {
                // A non-success server code reaches errorCallback with the server's own message
                // and code.
                errorCallback.onError(result.getMessage(), result.getCode());
            }
        } else {
            successCallback.onSuccess(o);
        }
        // Clearing the holder means later emissions from the same observable do not try to remove
        // the Disposable again.
        if (!list.isEmpty()) {
            subscriptions.remove(list.get(0));
            list.clear();
        }
    }

    private void handleError(ErrorCallback errorCallback, List<Disposable> list, Throwable throwable) throws Exception {
        throwable.printStackTrace();
        Log.i("BaseDataBinder", "subscribe: http错误" + throwable.getMessage());
        // Turning the throwable into a message and code is left to NetworkUtils.
        NetworkUtils.handleRequestError(throwable, errorCallback);
        if (!list.isEmpty()) {
            subscriptions.remove(list.get(0));
            list.clear();
        }
    }

    /**
     * Like subscribe(), but every failure goes to resultCallback. The server timestamp is not
     * recorded here.
     */
    public <T> void subscribeWithResult(Observable<T> observable, SuccessCallback<T> successCallback, ResultCallback<T> resultCallback) {
        List<Disposable> list = new ArrayList<>();
        Disposable d =
                observable
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                o -> handleResultSuccess(successCallback, resultCallback, list, o),
                                throwable -> handleResultError(resultCallback, list, throwable)
                        );
        list.add(d);
        subscriptions.add(d);

    }

    /**
     * The server's body is passed to onFailure along with its message, so the caller can still
     * read a failed response.
     */
    private void handleResultSuccess(SuccessCallback successCallback, ResultCallback resultCallback, List<Disposable> list, Object o) throws Exception {
        if (o instanceof ResultResponse) {
            ResultResponse result = (ResultResponse) o;
            if (ResultCode.Success == result.getCode()) {
                successCallback.onSuccess(o);
            } else {
                resultCallback.onFailure(o, result.getMessage(), result.getCode());
            }
        } else {
            successCallback.onSuccess(o);
        }
        if (!list.isEmpty()) {
            subscriptions.remove(list.get(0));
            list.clear();
        }
    }

    private void handleResultError(ResultCallback resultCallback, List<Disposable> list, Throwable throwable) throws Exception {
        throwable.printStackTrace();
        Log.i("BaseDataBinder", "subscribe: http错误" + throwable.getMessage());

        // This exception type is reported as a lost connection with ConnectError.
        if (throwable instanceof UncheckedAppException) {
            resultCallback.onFailure(null, "糟糕，没有网络了", ResultCode.ConnectError);
        } else if (throwable instanceof HttpException) {
            int errorCode = ((HttpException) throwable).code();
            // A 5xx status from 500 to 505 gives ServiceError with a retry message. Any other
            // status, for example 404, gives DefaultError with an empty message.
            switch (errorCode) {
                case 500:
                case 501:
                case 502:
                case 503:
                case 504:
                case 505:
                    resultCallback.onFailure(null, "加载失败，请稍后重试", ResultCode.ServiceError);
                    break;
                default:
                    resultCallback.onFailure(null, "", ResultCode.DefaultError);
                    break;


            }
        } else if (throwable instanceof SocketTimeoutException) {
            // Timeouts keep DefaultError but carry their own message.
            resultCallback.onFailure(null, "访问网络超时", ResultCode.DefaultError);
        } else {
            // Any other failure gives DefaultError with an empty message and a null body.
            resultCallback.onFailure(null, "", ResultCode.DefaultError);
        }

        if (!list.isEmpty()) {
            subscriptions.remove(list.get(0));
            list.clear();
        }
    }


}
