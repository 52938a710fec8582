/*
 * Process-wide static state with no methods. Whoever ends a call writes userId, time and the flag,
 * and unread counting compares against them using MAX_TIME.
 */
package com.mm.michat.chat.model;

/**
 * The last call accepted, rejected or ended: the message that follows it from the same user (the
 * call's own notice) does not count as unread when it comes within MAX_TIME.
 */
public class AcceptCallNoUnread {
    /** Seconds. */
    public static final long MAX_TIME = 10;
    /** When the call was accepted, rejected or ended, in seconds. */
    public static long time = 0;
    public static String userId = "";
    /**
     * Set together with time and userId; nothing here resets it.
     */
    public static boolean isAcceptOrReject = false;
}
