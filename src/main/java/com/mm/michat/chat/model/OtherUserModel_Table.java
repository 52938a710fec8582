/*
 * Exposes the userid column as a Property for building where-clauses on the OtherUserModel table;
 * only that column is declared.
 */
package com.mm.michat.chat.model;

import com.raizlabs.android.dbflow.sql.language.property.Property;

/** The columns of OtherUserModel's table, for queries. */
public final class OtherUserModel_Table {
    public static final Property<String> userid = new Property<>(OtherUserModel.class, "userid");
}
