/*
 * Holds only the data array of the reply; errno and content have no field here.
 */
package com.mm.michat.liveroom.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's list of waiting hosts: {"errno":0,"content":"","data":[{userid, nickname, age,
 * headpho, price, memosound, push_url}, ...]}.
 */
public class LiveTakeTwoUserListJson {
    private List<LiveTakeTwoEntity> data;

    public List<LiveTakeTwoEntity> getData() {
        // Never returns null: a missing list becomes an empty one, stored so that later additions
        // are kept.
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }
}
