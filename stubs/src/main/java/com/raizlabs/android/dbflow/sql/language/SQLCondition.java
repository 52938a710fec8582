// Stand-in for DBFlow (outside code, not available here): a WHERE condition that writes its SQL with ? placeholders and hands over its bound values.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public interface SQLCondition {

    void appendTo(StringBuilder query, List<String> args);
}
