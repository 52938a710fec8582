// Stand-in for DBFlow (outside code, not available here): "column = ?" with its value bound as a parameter.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;

import java.util.List;

public class Condition implements SQLCondition {
    private final IProperty column;
    private final Object value;

    public Condition(IProperty column, Object value) {
        this.column = column;
        this.value = value;
    }

    @Override
    public void appendTo(StringBuilder query, List<String> args) {
        Object dbValue = value;
        if (dbValue != null) {
            TypeConverter converter = FlowManager.getTypeConverterForClass(dbValue.getClass());
            if (converter != null) {
                dbValue = converter.getDBValue(dbValue);
            }
        }
        if (dbValue == null) {
            query.append(column.getQuery()).append(" IS NULL");
        } else {
            // Values are bound as ? arguments here, whereas DBFlow writes them escaped into the
            // SQL text.
            query.append(column.getQuery()).append(" = ?");
            args.add(String.valueOf(dbValue));
        }
    }
}
