// Stand-in for the Tencent iLive SDK (outside code, not available here): result callback of the iLive calls.
package com.tencent.ilivesdk;

public interface ILiveCallBack<T> {
    void onSuccess(T data);

    void onError(String module, int errCode, String errMsg);
}
