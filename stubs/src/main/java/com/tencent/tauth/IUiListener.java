// Stand-in for the QQ Connect SDK (outside code, not available here): how a QQ sign-in or user-info request answers.
package com.tencent.tauth;

public interface IUiListener {

    /** response is a JSONObject. */
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
