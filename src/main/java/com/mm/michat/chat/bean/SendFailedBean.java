/*
 * Plain holder of a failed send: the receiver id, the ChatMessage, and the IM error code and text.
 */
package com.mm.michat.chat.bean;

import com.mm.michat.chat.entity.ChatMessage;

/** A message that could not be sent: to whom, the message, and the IM error. */
public class SendFailedBean {
    public String userId;
    public ChatMessage message;
    public int code;
    public String desc;
}
