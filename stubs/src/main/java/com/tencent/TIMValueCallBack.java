// Stand-in for the Tencent IM SDK (outside code, not available here): result callback with a value.
package com.tencent;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T t);
}
