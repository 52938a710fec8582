// Stand-in for DBFlow (outside code, not available here): a typed column that makes query conditions.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.Condition;

public class Property<T> extends BaseProperty {

    public Property(Class<?> table, String columnName) {
        super(table, columnName);
    }

    /** column = value; a null value matches NULL. */
    public Condition eq(T value) {
        return new Condition(this, value);
    }
}
