// Stand-in for the Tencent IM SDK (outside code, not available here): receiver of offline push notifications.
package com.tencent;

public interface TIMOfflinePushListener {
    void handleNotification(TIMOfflinePushNotification notification);
}
