// Stand-in for the Tencent IM SDK (outside code, not available here): told when the link to the backend comes and goes.
package com.tencent;

public interface TIMConnListener {
    void onConnected();

    void onDisconnected(int code, String desc);

    void onWifiNeedAuth(String name);
}
