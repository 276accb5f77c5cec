// Stand-in for com.tencent.tauth.IUiListener of the QQ open SDK (not served by the registry): the
// outcome of a QQ login or share.
package com.tencent.tauth;

public interface IUiListener {

    /**
     * @param response the result; a JSONObject for login
     */
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
