// Stand-in for the Tencent call SDK (outside code, not available here): hears the peer turning camera or microphone on and off.
package com.tencent.callsdk;

public interface ILVBCallMemberListener {
    void onCameraEvent(String id, boolean bEnable);

    void onMicEvent(String id, boolean bEnable);
}
