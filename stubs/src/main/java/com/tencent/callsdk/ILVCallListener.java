// Stand-in for the Tencent call SDK (outside code, not available here): hears a call being established, ended, or failing.
package com.tencent.callsdk;

public interface ILVCallListener {
    void onCallEstablish(int callId);

    /** endResult is one of ILVCallConstants.CALL_END_*. */
    void onCallEnd(int callId, int endResult, String endInfo);

    void onException(int iExceptionId, int iErrCode, String sErrMsg);
}
