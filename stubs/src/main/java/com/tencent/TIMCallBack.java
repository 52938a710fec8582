// Stand-in for the Tencent IM SDK (outside code, not available here): result callback without a value.
package com.tencent;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
