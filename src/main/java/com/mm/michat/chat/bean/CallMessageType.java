/*
 * Holds the call kind read from a call message in one public field, with no logic.
 */
package com.mm.michat.chat.bean;

/** The call part of a call message (code 129): CallType 1 voice, 2 video. */
public class CallMessageType {
    public int CallType;
}
