package com.mm.michat.liveroom.model;

/**
 * A live room member (MemberListListener.onMemberList); no caller reads a field.
 */
public class MemberInfo {
}
