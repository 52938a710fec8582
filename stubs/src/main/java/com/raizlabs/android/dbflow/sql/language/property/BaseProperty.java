// Stand-in for DBFlow (outside code, not available here): a named column of one table.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.QueryBuilder;

public class BaseProperty implements IProperty {
    private final String columnName;

    public BaseProperty(Class<?> table, String columnName) {
        this.columnName = columnName;
    }

    @Override
    public String getQuery() {
        return QueryBuilder.quoteIfNeeded(columnName);
    }

    /** The key of this column in ContentValues. */
    public String getCursorKey() {
        return getQuery();
    }

    @Override
    public String toString() {
        return getQuery();
    }
}
