// Stand-in for the Tencent call SDK (outside code, not available here): call types and the end results the call stand-in reports.
package com.tencent.callsdk;

public class ILVCallConstants {
    public static final int CALL_TYPE_AUDIO = 1;
    public static final int CALL_TYPE_VIDEO = 2;

    /** The caller hung up before the answer. */
    public static final int CALL_END_SPONSOR_CANCEL = 1;
    /** Nobody answered within ILVCallConfig's timeout. */
    public static final int CALL_END_SPONSOR_TIMEOUT = 2;
    /** The callee refused. */
    public static final int CALL_END_RESPONDER_REFUSE = 3;
    /** The callee was in another call. */
    public static final int CALL_END_RESPONDER_LINEBUSY = 4;
    /** One side hung up an established call. */
    public static final int CALL_END_HANGUP = 5;
    /** The signalling did not reach the other side; endInfo holds the reason. */
    public static final int CALL_END_FAILED = 6;

    /** onException: the link to the backend was lost during a call. */
    public static final int EXCEPTION_NETWORK = 1;

    /** Returned by the call members for an unknown call id or when nobody is logged in. */
    public static final int ERR_NO_CALL = -1;
}
