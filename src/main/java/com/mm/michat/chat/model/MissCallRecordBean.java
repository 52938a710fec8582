/*
 * Keeps a per-user tally of missed calls in the application-wide list
 * MiChatApplication.missCallRecords, newest first. add merges a user's records and moves the
 * result to the front, then asks ConversationNotifier to refresh.
 */
package com.mm.michat.chat.model;

import com.mm.michat.app.MiChatApplication;

import java.util.Iterator;

import unnamed.ConversationNotifier;

/** Missed calls from one user: how many and when the last came (seconds). */
public class MissCallRecordBean {
    private String userId;
    private int num;
    private long time;

    public MissCallRecordBean(String userId, int num, long time) {
        this.userId = userId;
        this.num = num;
        this.time = time;
    }

    /** One more missed call from userId (at time, seconds): its record goes to the top of the message tab's list. */
    public static void add(String userId, long time) {
        // Starts at 1 for the new call and adds the counts of every old record of this user, so
        // any duplicates in the list fold into one.
        int num = 1;
        for (Iterator<MissCallRecordBean> it = MiChatApplication.missCallRecords.iterator(); it.hasNext(); ) {
            MissCallRecordBean record = it.next();
            if (record.userId.equals(userId)) {
                // For example, a user with a record of 2 who misses another call ends with one
                // record of 3 at index 0, with the new call's time.
                num += record.num;
                // Removing through the iterator avoids a ConcurrentModificationException during
                // the scan.
                it.remove();
            }
        }
        MiChatApplication.missCallRecords.add(0, new MissCallRecordBean(userId, num, time));
        // The refresh runs only after the list is in its final order.
        ConversationNotifier.getInstance().refresh();
    }

    public String getUserId() {
        return userId;
    }

    public int getNum() {
        return num;
    }

    public long getTime() {
        return time;
    }
}
