package com.mm.michat.liveroom.model;

/**
 * One entry of a list RecordListListener hands on; nothing in the app reads it yet.
 */
public class RecordInfo {
}
