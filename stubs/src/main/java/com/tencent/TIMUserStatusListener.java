// Stand-in for the Tencent IM SDK (outside code, not available here): told when the server ends the user's session.
package com.tencent;

public interface TIMUserStatusListener {
    void onForceOffline();

    void onUserSigExpired();
}
