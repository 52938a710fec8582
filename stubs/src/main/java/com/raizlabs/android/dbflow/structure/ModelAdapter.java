// Stand-in for DBFlow (outside code, not available here): the per-table mapping the app writes (bind, load, create, key clause) and the insert/save/update/delete/exists it drives.
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

public abstract class ModelAdapter<TModel> {
    private final DatabaseDefinition databaseDefinition;

    public ModelAdapter(DatabaseDefinition databaseDefinition) {
        this.databaseDefinition = databaseDefinition;
    }

    public abstract Class<TModel> getModelClass();

    /** The table name, backtick-quoted. */
    public abstract String getTableName();

    public abstract IProperty[] getAllColumnProperties();

    public abstract void bindToInsertValues(ContentValues contentValues, TModel model);

    public abstract void bindToContentValues(ContentValues contentValues, TModel model);

    /** Binds the columns of getInsertStatementQuery from placeholder start + 1 on. */
    public abstract void bindToInsertStatement(DatabaseStatement statement, TModel model, int start);

    /** Binds the columns of getCompiledStatementQuery. */
    public abstract void bindToStatement(DatabaseStatement statement, TModel model);

    public abstract String getInsertStatementQuery();

    public abstract String getCompiledStatementQuery();

    public abstract String getCreationQuery();

    public abstract void loadFromCursor(Cursor cursor, TModel model);

    public abstract boolean exists(TModel model, DatabaseWrapper databaseWrapper);

    /** The condition that finds this model's row by its key. */
    public abstract ConditionGroup getPrimaryConditionClause(TModel model);

    public abstract BaseProperty getProperty(String columnName);

    public abstract TModel newInstance();

    public DatabaseWrapper getDatabase() {
        return databaseDefinition.getWritableDatabase();
    }

    /** Adds a row; returns its row id, or -1 when the row could not be added (for example a taken key). */
    public long insert(TModel model) {
        DatabaseStatement statement = getDatabase().compileStatement(getInsertStatementQuery());
        try {
            bindToInsertStatement(statement, model, 0);
            return statement.executeInsert();
        } catch (SQLiteConstraintException e) {
            return -1;
        } finally {
            statement.close();
        }
    }

    /** Updates the row with this model's key, or adds it when there is none. */
    public boolean save(TModel model) {
        DatabaseWrapper database = getDatabase();
        if (exists(model, database)) {
            return update(model);
        }
        DatabaseStatement statement = database.compileStatement(getCompiledStatementQuery());
        try {
            bindToStatement(statement, model);
            return statement.executeInsert() != -1;
        } finally {
            statement.close();
        }
    }

    public boolean update(TModel model) {
        ContentValues values = new ContentValues();
        bindToContentValues(values, model);
        StringBuilder where = new StringBuilder();
        List<String> args = new ArrayList<>();
        getPrimaryConditionClause(model).appendTo(where, args);
        return getDatabase().update(getTableName(), values, where.toString(), args.toArray(new String[0])) > 0;
    }

    public boolean delete(TModel model) {
        StringBuilder where = new StringBuilder();
        List<String> args = new ArrayList<>();
        getPrimaryConditionClause(model).appendTo(where, args);
        return getDatabase().delete(getTableName(), where.toString(), args.toArray(new String[0])) > 0;
    }

    public boolean exists(TModel model) {
        return exists(model, getDatabase());
    }
}
