// Stand-in for the Tencent call SDK (outside code, not available here): hears an incoming call (id, ILVCallConstants.CALL_TYPE_*, who calls).
package com.tencent.callsdk;

public interface ILVIncomingListener {
    void onNewIncomingCall(int callId, int callType, ILVIncomingNotification notification);
}
