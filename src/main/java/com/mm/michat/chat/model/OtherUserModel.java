/*
 * DBFlow model of another user's id, nickname, photo and sex. OtherUserModelAdapter maps it to the
 * table, with userid as the key.
 */
package com.mm.michat.chat.model;

import com.raizlabs.android.dbflow.structure.BaseModel;

/** Another user as last seen in a chat, kept in the local table for the chat title and photo. */
public class OtherUserModel extends BaseModel {
    public String userid;
    public String nickname;
    public String headpho;
    public String sex;
}
