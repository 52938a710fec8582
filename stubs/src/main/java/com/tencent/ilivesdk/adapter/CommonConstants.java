// Stand-in for the Tencent iLive SDK (outside code, not available here): SDK-wide constants.
package com.tencent.ilivesdk.adapter;

public class CommonConstants {

    /** How the SDK reaches its signalling: here always through the IM. */
    public enum E_ChannelMode {
        E_ChannelIMSDK
    }
}
