/*
 * Plain holder of a user id and that user's unread count as a long.
 */
package com.mm.michat.chat.bean;

/** A user with unread messages, for the list of such users shown first. */
public class UnReadUserTopListBean {
    public String userid;
    public long unreadNum;
}
