package com.mm.michat.home.event;

/**
 * The number of unread messages changed.
 */
public class RefreshUnReadEvent {
    private int unreadCount;

    public RefreshUnReadEvent(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}
