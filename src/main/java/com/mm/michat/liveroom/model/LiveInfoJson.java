package com.mm.michat.liveroom.model;

/**
 * A live room as the server describes it (LiveRoomListener.onRoomInfo); no caller reads a field.
 */
public class LiveInfoJson {
}
