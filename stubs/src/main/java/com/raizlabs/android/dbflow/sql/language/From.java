// Stand-in for DBFlow (outside code, not available here): a query over one table with its conditions, order and limit, run with bound values.
package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

public class From<T> {
    private final Select select;
    private final Class<T> table;
    private final ConditionGroup conditions = ConditionGroup.clause();
    private final List<String> orders = new ArrayList<>();
    private int limit = -1;

    From(Select select, Class<T> table) {
        this.select = select;
        this.table = table;
    }

    /**
     * DBFlow's From.where returns a Where, which holds and, orderBy and limit; this stub returns
     * the same From from every step.
     */
    public From<T> where(SQLCondition... sqlConditions) {
        for (SQLCondition condition : sqlConditions) {
            conditions.and(condition);
        }
        return this;
    }

    public From<T> and(SQLCondition condition) {
        conditions.and(condition);
        return this;
    }

    public From<T> orderBy(IProperty property, boolean ascending) {
        orders.add(property.getQuery() + (ascending ? " ASC" : " DESC"));
        return this;
    }

    public From<T> limit(int count) {
        limit = count;
        return this;
    }

    private String build(String columns, int rowLimit, List<String> args) {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(table);
        StringBuilder sql = new StringBuilder("SELECT ").append(columns).append(" FROM ").append(adapter.getTableName());
        if (!conditions.isEmpty()) {
            sql.append(" WHERE ");
            conditions.appendTo(sql, args);
        }
        if (!orders.isEmpty()) {
            sql.append(" ORDER BY ").append(String.join(",", orders));
        }
        if (rowLimit >= 0) {
            sql.append(" LIMIT ").append(rowLimit);
        }
        return sql.toString();
    }

    public List<T> queryList() {
        return load(limit);
    }

    /** The first matching row, or null. */
    public T querySingle() {
        List<T> rows = load(limit == 0 ? 0 : 1);
        return rows.isEmpty() ? null : rows.get(0);
    }

    private List<T> load(int rowLimit) {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(table);
        List<String> args = new ArrayList<>();
        String sql = build(select.getColumns(), rowLimit, args);
        List<T> rows = new ArrayList<>();
        Cursor cursor = adapter.getDatabase().rawQuery(sql, args.toArray(new String[0]));
        try {
            while (cursor.moveToNext()) {
                T model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                rows.add(model);
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    public long count() {
        return count(FlowManager.getModelAdapter(table).getDatabase());
    }

    public long count(DatabaseWrapper database) {
        List<String> args = new ArrayList<>();
        String sql = build("COUNT(*)", -1, args);
        Cursor cursor = database.rawQuery(sql, args.toArray(new String[0]));
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
