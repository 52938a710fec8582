// Stand-in for DBFlow (outside code, not available here): an SQL function over columns, here COUNT.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public class Method implements IProperty {
    private final String query;

    private Method(String query) {
        this.query = query;
    }

    /** COUNT(*) with no property, else COUNT(column, ...). */
    public static Method count(IProperty... properties) {
        StringBuilder sb = new StringBuilder("COUNT(");
        if (properties.length == 0) {
            sb.append('*');
        }
        for (int i = 0; i < properties.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(properties[i].getQuery());
        }
        return new Method(sb.append(')').toString());
    }

    @Override
    public String getQuery() {
        return query;
    }
}
