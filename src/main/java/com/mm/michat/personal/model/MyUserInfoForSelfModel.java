/*
 * A DBFlow row with two text columns: BaseModel supplies save, update and delete, and responsejson
 * must be parsed again whenever it is read back.
 */
package com.mm.michat.personal.model;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * The signed-in user's last own-profile answer, kept in the local table (one row per user id) so
 * the own screens can still show it, e.g. the trends in it, when the server cannot be reached.
 * responsejson is the whole answer as the server sent it.
 */
public class MyUserInfoForSelfModel extends BaseModel {
    public String userid;
    public String responsejson;
}
