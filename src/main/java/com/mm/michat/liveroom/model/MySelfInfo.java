/*
 * A single instance for the whole process, created lazily; getInstance is synchronized so that two
 * threads cannot create two.
 */
package com.mm.michat.liveroom.model;

/**
 * This user's place in the live room. idStatus is the room role: 1 host, 0 member; the wait rooms
 * report it with their room results.
 */
public class MySelfInfo {
    private static MySelfInfo instance;
    /**
     * Starts as 0, and nothing in this class changes it.
     */
    private int idStatus = 0;

    public static synchronized MySelfInfo getInstance() {
        if (instance == null) {
            instance = new MySelfInfo();
        }
        return instance;
    }

    public int getIdStatus() {
        return idStatus;
    }
}
