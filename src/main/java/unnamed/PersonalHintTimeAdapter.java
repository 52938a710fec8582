/*
 * DBFlow model adapter mapping PersonalHintTime objects to rows of a three-column table keyed by
 * type. It supplies the create and insert SQL, binds fields into ContentValues or prepared
 * statements, reads rows back from a cursor, and builds the primary-key condition that exists
 * uses. Column metadata comes from PersonalHintTimeProperties. Binding and reading go field by
 * field in the order type, time, isClick, matching the column order of the insert query. A null
 * isClick is written as 1, while null type and time are written as SQL NULL.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public final class PersonalHintTimeAdapter extends ModelAdapter<PersonalHintTime> {
    public PersonalHintTimeAdapter(DatabaseHolder holder, DatabaseDefinition definition) {
        super(definition);
    }

    @Override
    public final Class<PersonalHintTime> getModelClass() {
        return PersonalHintTime.class;
    }

    @Override
    public final String getTableName() {
        // Backtick-quoted, matching the quoting used in the SQL strings below.
        return "`PersonalHintTime`";
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return PersonalHintTimeProperties.getAllColumnProperties();
    }

    @Override
    public final void bindToInsertValues(ContentValues contentValues, PersonalHintTime personalHintTime) {
        // num stays null throughout; it serves only as the fallback for isClick below.
        Integer num = null;
        if (personalHintTime.type != null) {
            contentValues.put(PersonalHintTimeProperties.typeProperty.getCursorKey(), personalHintTime.type);
        } else {
            contentValues.putNull(PersonalHintTimeProperties.typeProperty.getCursorKey());
        }
        if (personalHintTime.time != null) {
            contentValues.put(PersonalHintTimeProperties.timeProperty.getCursorKey(), personalHintTime.time);
        } else {
            contentValues.putNull(PersonalHintTimeProperties.timeProperty.getCursorKey());
        }
        Integer i;
        if (personalHintTime.isClick != null) {
            // The Boolean type converter turns the flag into the integer stored in the column.
            i = (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(personalHintTime.isClick);
        } else {
            i = num;
        }
        // i is null only when isClick was null, so a missing flag is stored as 1; reading that row
        // back yields the converter's value for 1, not null.
        if (i != null) {
            contentValues.put(PersonalHintTimeProperties.isClickProperty.getCursorKey(), i);
        } else {
            contentValues.put(PersonalHintTimeProperties.isClickProperty.getCursorKey(), Integer.valueOf(1));
        }
    }

    @Override
    public final void bindToContentValues(ContentValues contentValues, PersonalHintTime personalHintTime) {
        // Updates reuse the insert binding, so the same null and default rules apply to both.
        bindToInsertValues(contentValues, personalHintTime);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement databaseStatement, PersonalHintTime personalHintTime, int i) {
        // i is the offset of the first placeholder; statement indexes start at 1, so type binds at
        // i + 1, time at i + 2 and isClick at i + 3. With offset 0 these are positions 1, 2 and 3
        // of the VALUES list.
        Integer num = null;
        if (personalHintTime.type != null) {
            databaseStatement.bindString(i + 1, personalHintTime.type);
        } else {
            databaseStatement.bindNull(i + 1);
        }
        if (personalHintTime.time != null) {
            // intValue unboxes, which is why the null check must come first to avoid a
            // NullPointerException.
            databaseStatement.bindLong(i + 2, (long) personalHintTime.time.intValue());
        } else {
            databaseStatement.bindNull(i + 2);
        }
        Integer isClickValue;
        if (personalHintTime.isClick != null) {
            isClickValue = (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(personalHintTime.isClick);
        } else {
            isClickValue = num;
        }
        if (isClickValue != null) {
            databaseStatement.bindLong(i + 3, (long) isClickValue.intValue());
        } else {
            // Same default as bindToInsertValues: a null flag binds 1.
            databaseStatement.bindLong(i + 3, 1);
        }
    }

    @Override
    public final void bindToStatement(DatabaseStatement databaseStatement, PersonalHintTime personalHintTime) {
        // Offset 0 because the compiled insert has exactly these three placeholders and nothing
        // before them.
        bindToInsertStatement(databaseStatement, personalHintTime, 0);
    }

    @Override
    public final String getInsertStatementQuery() {
        // The column order here fixes the placeholder positions used by bindToInsertStatement.
        return "INSERT INTO `PersonalHintTime`(`type`,`time`,`isClick`) VALUES (?,?,?)";
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Identical to the insert query, so compiled and plain inserts bind the same way.
        return "INSERT INTO `PersonalHintTime`(`type`,`time`,`isClick`) VALUES (?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // type is the primary key and the only uniqueness constraint, so inserting a second row
        // with a type already present violates the key.
        return "CREATE TABLE IF NOT EXISTS `PersonalHintTime`(`type` TEXT,`time` INTEGER,`isClick` INTEGER, PRIMARY KEY(`type`));";
    }

    @Override
    public final void loadFromCursor(Cursor cursor, PersonalHintTime personalHintTime) {
        // Columns are found by name, so a cursor lacking one (index -1) leaves that field null
        // instead of throwing; a SQL NULL also yields null. The same rule applies to all three
        // columns.
        int columnIndex = cursor.getColumnIndex("type");
        if (columnIndex == -1 || cursor.isNull(columnIndex)) {
            personalHintTime.type = null;
        } else {
            personalHintTime.type = cursor.getString(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("time");
        if (columnIndex == -1 || cursor.isNull(columnIndex)) {
            personalHintTime.time = null;
        } else {
            personalHintTime.time = Integer.valueOf(cursor.getInt(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("isClick");
        if (columnIndex == -1 || cursor.isNull(columnIndex)) {
            personalHintTime.isClick = null;
        } else {
            // The stored integer goes back through the same Boolean converter used when writing.
            personalHintTime.isClick = (Boolean) FlowManager.getTypeConverterForClass(Boolean.class)
                    .getModelValue(cursor.getInt(columnIndex));
        }
    }

    @Override
    public final boolean exists(PersonalHintTime personalHintTime, DatabaseWrapper databaseWrapper) {
        // Counts rows whose type equals this object's type; any count above zero means a row with
        // this key is present.
        return new Select(Method.count(new IProperty[0])).from(PersonalHintTime.class).where(getPrimaryConditionClause(personalHintTime)).count(databaseWrapper) > 0;
    }

    @Override
    public final ConditionGroup getPrimaryConditionClause(PersonalHintTime personalHintTime) {
        ConditionGroup clause = ConditionGroup.clause();
        // Only type is in the condition because it alone is the primary key.
        clause.and(PersonalHintTimeProperties.typeProperty.eq(personalHintTime.type));
        return clause;
    }

    @Override
    public final BaseProperty getProperty(String columnName) {
        // Delegates the lookup, so an unknown column name throws IllegalArgumentException there.
        return PersonalHintTimeProperties.getProperty(columnName);
    }

    @Override
    public final PersonalHintTime newInstance() {
        // Returns a blank model with all fields null, for loadFromCursor to fill.
        return new PersonalHintTime();
    }
}
