/*
 * Holds the QQ profile as public fields with no logic; with no SerializedName, a JSON mapper binds
 * each field by its exact name.
 */
package com.mm.michat.login.entity;

/**
 * The QQ profile read after a QQ sign-in (QQ Connect get_user_info): ret 0 is ok.
 */
public class QqUserInfo {
    public int ret;
    public String nickname;
    /** "男" or "女". */
    public String gender;
    /** The 100x100 head photo. */
    public String figureurl_qq_2;
    public String city;
}
