// Stand-in for DBFlow (outside code, not available here): quotes column and table names for SQL.
package com.raizlabs.android.dbflow.sql;

public class QueryBuilder {

    /** Backtick-quotes a name unless it is already quoted or is "*"; "type" and "`type`" both give "`type`". */
    public static String quoteIfNeeded(String name) {
        if (name == null || name.equals("*") || (name.length() > 1 && name.startsWith("`") && name.endsWith("`"))) {
            return name;
        }
        // A dotted name becomes one quoted name here, while DBFlow quotes each part.
        return "`" + name.replace("`", "") + "`";
    }
}
