/*
 * Generic DBFlow model adapter driven by a column list. The constructor splits name/type pairs
 * into parallel arrays and builds one Property per column. The subclass only supplies
 * values(model) and load(model, values), both in that column order. From these the class builds
 * the CREATE, INSERT and key-clause SQL and binds row values, mapping null to NULL, numbers to
 * longs and anything else to text. The first column is always the primary key.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * A table adapter written once for the app's own tables (CommonBean, ConversionBean,
 * OtherUserModel): the subclass names its columns with their SQL types, the key column, and how a
 * row's values are read and written; insert, bind, create and key clause follow from that.
 * Columns are TEXT (String values) or INTEGER (Long/Integer values).
 */
public abstract class TableAdapter<T> extends ModelAdapter<T> {
    private final String table;
    /**
     * columns, types and properties are parallel arrays: index i describes the same column in all
     * three, and in values() and load().
     */
    private final String[] columns;
    private final String[] types;
    private final Property[] properties;

    /** columnsAndTypes: name, SQL type, name, SQL type, ...; the first column is the key. */
    protected TableAdapter(DatabaseDefinition definition, Class<T> modelClass, String table, String... columnsAndTypes) {
        super(definition);
        this.table = table;
        // Integer division drops an odd trailing entry. Example: ("id","TEXT","time","INTEGER")
        // gives two columns.
        columns = new String[columnsAndTypes.length / 2];
        types = new String[columns.length];
        properties = new Property[columns.length];
        for (int i = 0; i < columns.length; i++) {
            columns[i] = columnsAndTypes[2 * i];
            types[i] = columnsAndTypes[2 * i + 1];
            properties[i] = new Property(modelClass, columns[i]);
        }
    }

    /** The row's values, in the order of the columns. */
    protected abstract Object[] values(T model);

    /** Sets the model's fields from one value per column (String, Long or null). */
    protected abstract void load(T model, Object[] values);

    @Override
    public final String getTableName() {
        // Backticks quote the name, so a table named like a SQL keyword still works.
        return "`" + table + "`";
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        // Returns a copy, so callers cannot replace entries in the internal array.
        return properties.clone();
    }

    @Override
    public final void bindToInsertValues(ContentValues contentValues, T model) {
        // values() must return at least one entry per column; any extra entries are ignored.
        Object[] values = values(model);
        for (int i = 0; i < columns.length; i++) {
            Object v = values[i];
            String key = properties[i].getCursorKey();
            if (v == null) {
                contentValues.putNull(key);
            } else if (v instanceof Number) {
                contentValues.put(key, ((Number) v).longValue());
            } else {
                // Any other value goes in as its string form, e.g. a Boolean as "true".
                contentValues.put(key, String.valueOf(v));
            }
        }
    }

    @Override
    public final void bindToContentValues(ContentValues contentValues, T model) {
        bindToInsertValues(contentValues, model);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, T model, int start) {
        Object[] values = values(model);
        for (int i = 0; i < columns.length; i++) {
            Object v = values[i];
            if (v == null) {
                // Statement indices start at 1 and are offset by start: with start 0 the first
                // column binds at index 1.
                statement.bindNull(start + i + 1);
            } else if (v instanceof Number) {
                statement.bindLong(start + i + 1, ((Number) v).longValue());
            } else {
                statement.bindString(start + i + 1, String.valueOf(v));
            }
        }
    }

    @Override
    public final void bindToStatement(DatabaseStatement statement, T model) {
        // Uses the insert binding, to match getCompiledStatementQuery, which returns the insert
        // query.
        bindToInsertStatement(statement, model, 0);
    }

    @Override
    public final String getInsertStatementQuery() {
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < columns.length; i++) {
            if (i > 0) {
                names.append(',');
                marks.append(',');
            }
            names.append('`').append(columns[i]).append('`');
            marks.append('?');
        }
        // Example: table "t" with columns id and name gives INSERT INTO `t`(`id`,`name`) VALUES
        // (?,?).
        return "INSERT INTO " + getTableName() + "(" + names + ") VALUES (" + marks + ")";
    }

    @Override
    public final String getCompiledStatementQuery() {
        return getInsertStatementQuery();
    }

    @Override
    public final String getCreationQuery() {
        // Every column definition ends with a comma so that the PRIMARY KEY clause can follow
        // directly.
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(getTableName()).append('(');
        for (int i = 0; i < columns.length; i++) {
            sb.append('`').append(columns[i]).append("` ").append(types[i]).append(',');
        }
        // Example: "t" with id TEXT and n INTEGER gives CREATE TABLE IF NOT EXISTS `t`(`id`
        // TEXT,`n` INTEGER, PRIMARY KEY(`id`));.
        return sb.append(" PRIMARY KEY(`").append(columns[0]).append("`));").toString();
    }

    @Override
    public final void loadFromCursor(Cursor cursor, T model) {
        Object[] values = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            // A column missing from the cursor reads as null instead of failing.
            int index = cursor.getColumnIndex(columns[i]);
            if (index == -1 || cursor.isNull(index)) {
                values[i] = null;
            } else if ("INTEGER".equals(types[i])) {
                values[i] = cursor.getLong(index);
            } else {
                values[i] = cursor.getString(index);
            }
        }
        load(model, values);
    }

    @Override
    public final boolean exists(T model, DatabaseWrapper databaseWrapper) {
        // Counts the rows that match the key and returns true for one or more.
        return new Select(Method.count()).from(getModelClass()).where(getPrimaryConditionClause(model)).count(databaseWrapper) > 0;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final ConditionGroup getPrimaryConditionClause(T model) {
        // The key value comes from values(model)[0], so the key must come first in values, just as
        // in the column list.
        return ConditionGroup.clause().and(properties[0].eq(values(model)[0]));
    }

    @Override
    public final BaseProperty getProperty(String name) {
        // Names match with or without backticks: "`id`" and "id" both find the id column.
        String plain = name.replace("`", "");
        for (int i = 0; i < columns.length; i++) {
            if (columns[i].equals(plain)) {
                return properties[i];
            }
        }
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }

    /** Null-safe readers for load(). */
    protected static String text(Object value) {
        // text keeps null as null; number turns null or any non-number into 0.
        return value == null ? null : String.valueOf(value);
    }

    protected static long number(Object value) {
        // Example: a Long 5 gives 5, but a String "5" gives 0, because only Number values are
        // converted.
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }
}
