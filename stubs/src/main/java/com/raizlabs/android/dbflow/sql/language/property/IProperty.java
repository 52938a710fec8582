// Stand-in for DBFlow (outside code, not available here): a column or column expression of a query.
package com.raizlabs.android.dbflow.sql.language.property;

public interface IProperty {

    /** How the column appears in SQL, e.g. "`type`" or "COUNT(*)". */
    String getQuery();
}
