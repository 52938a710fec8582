/*
 * Tells the ORM how MyUserInfoForSelfModel maps to its two-column table. It binds fields into
 * ContentValues or into a prepared statement, reads a row back from a Cursor, and builds the
 * userid condition that exists() uses to decide whether a row is there. Column objects and name
 * lookup come from MyUserInfoForSelfModelTable, so a new column must be added in both places and
 * in the SQL strings.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import com.mm.michat.personal.model.MyUserInfoForSelfModel;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * Maps MyUserInfoForSelfModel to its table: userid (primary key), responsejson. The database
 * definition registers it with addModelAdapter(new MyUserInfoForSelfModelAdapter(holder, this), holder).
 */
public final class MyUserInfoForSelfModelAdapter extends ModelAdapter<MyUserInfoForSelfModel> {
    /**
     * holder is not used here; only the definition is handed to the superclass.
     */
    public MyUserInfoForSelfModelAdapter(DatabaseHolder holder, DatabaseDefinition definition) {
        super(definition);
    }

    @Override
    public Class<MyUserInfoForSelfModel> getModelClass() {
        return MyUserInfoForSelfModel.class;
    }

    @Override
    public String getTableName() {
        return "`MyUserInfoForSelfModel`";
    }

    @Override
    public IProperty[] getAllColumnProperties() {
        return MyUserInfoForSelfModelTable.getAllColumnProperties();
    }

    @Override
    public void bindToInsertValues(ContentValues values, MyUserInfoForSelfModel model) {
        values.put(MyUserInfoForSelfModelTable.userid.getCursorKey(), model.userid);
        values.put(MyUserInfoForSelfModelTable.responsejson.getCursorKey(), model.responsejson);
    }

    @Override
    public void bindToContentValues(ContentValues values, MyUserInfoForSelfModel model) {
        // Update values are the same as insert values, so userid, the primary key, is written on
        // an update too.
        bindToInsertValues(values, model);
    }

    @Override
    public void bindToInsertStatement(DatabaseStatement statement, MyUserInfoForSelfModel model, int start) {
        // Statement parameters are 1-based, so start 0 puts userid at index 1 and responsejson at
        // 2, matching the (?,?) order of the insert query.
        bind(statement, start + 1, model.userid);
        bind(statement, start + 2, model.responsejson);
    }

    /**
     * A null field binds SQL NULL instead of the string "null".
     */
    private static void bind(DatabaseStatement statement, int index, String value) {
        if (value != null) {
            statement.bindString(index, value);
        } else {
            statement.bindNull(index);
        }
    }

    @Override
    public void bindToStatement(DatabaseStatement statement, MyUserInfoForSelfModel model) {
        bindToInsertStatement(statement, model, 0);
    }

    @Override
    public String getInsertStatementQuery() {
        return "INSERT INTO `MyUserInfoForSelfModel`(`userid`,`responsejson`) VALUES (?,?)";
    }

    @Override
    public String getCompiledStatementQuery() {
        // Both insert queries are plain INSERT, so inserting a userid that already exists breaks
        // the primary key; exists() is what tells the two cases apart.
        return "INSERT INTO `MyUserInfoForSelfModel`(`userid`,`responsejson`) VALUES (?,?)";
    }

    @Override
    public String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `MyUserInfoForSelfModel`(`userid` TEXT,`responsejson` TEXT, PRIMARY KEY(`userid`));";
    }

    @Override
    public void loadFromCursor(Cursor cursor, MyUserInfoForSelfModel model) {
        int index = cursor.getColumnIndex("userid");
        // getColumnIndex returns -1 when the cursor's projection lacks the column; that case and a
        // NULL value both leave the field null.
        model.userid = index == -1 || cursor.isNull(index) ? null : cursor.getString(index);
        index = cursor.getColumnIndex("responsejson");
        model.responsejson = index == -1 || cursor.isNull(index) ? null : cursor.getString(index);
    }

    @Override
    public boolean exists(MyUserInfoForSelfModel model, DatabaseWrapper database) {
        // Counts the rows whose userid equals the model's; any count above 0 means the row is
        // already stored.
        return new Select(Method.count()).from(MyUserInfoForSelfModel.class)
                .where(getPrimaryConditionClause(model)).count(database) > 0;
    }

    @Override
    public ConditionGroup getPrimaryConditionClause(MyUserInfoForSelfModel model) {
        ConditionGroup clause = ConditionGroup.clause();
        clause.and(MyUserInfoForSelfModelTable.userid.eq(model.userid));
        return clause;
    }

    @Override
    public BaseProperty getProperty(String columnName) {
        return MyUserInfoForSelfModelTable.getProperty(columnName);
    }

    @Override
    public MyUserInfoForSelfModel newInstance() {
        return new MyUserInfoForSelfModel();
    }
}
