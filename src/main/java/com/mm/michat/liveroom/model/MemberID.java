package com.mm.michat.liveroom.model;

/**
 * The id of a live room member (LiveRoomListener.onMemberIds); no caller reads a field.
 */
public class MemberID {
}
