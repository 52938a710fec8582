// Stand-in for DBFlow (outside code, not available here): one SQLite database of the app with its registered tables, opened and its tables created on first use.
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app subclasses this once per database: getDatabaseName, getDatabaseVersion, and a
 * constructor taking the DatabaseHolder that calls addModelAdapter(new XAdapter(holder, this),
 * holder) for every table.
 */
public abstract class DatabaseDefinition {
    private final Map<Class<?>, ModelAdapter> modelAdapters = new LinkedHashMap<>();
    private SQLiteOpenHelper openHelper;
    private DatabaseWrapper database;

    public abstract String getDatabaseName();

    public abstract int getDatabaseVersion();

    protected <T> void addModelAdapter(ModelAdapter<T> adapter, DatabaseHolder holder) {
        holder.putDatabaseForTable(adapter.getModelClass(), this);
        synchronized (this) {
            modelAdapters.put(adapter.getModelClass(), adapter);
        }
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> ModelAdapter<T> getModelAdapterForTable(Class<T> table) {
        ModelAdapter<T> adapter = modelAdapters.get(table);
        if (adapter == null) {
            throw new IllegalStateException("Model " + table.getName() + " has no adapter in " + getDatabaseName());
        }
        return adapter;
    }

    public synchronized DatabaseWrapper getWritableDatabase() {
        if (database == null) {
            Context context = FlowManager.getContext();
            openHelper = new SQLiteOpenHelper(context, getDatabaseName() + ".db", null, getDatabaseVersion()) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // The tables are made in onOpen, which also runs after onCreate.
                }

                // No migration runs on upgrade in this stub, unlike DBFlow, which runs the
                // database's registered migrations; a column added to a table that already exists
                // is never created.
                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    // Tables added since the old version are made in onOpen; existing rows stay.
                }

                @Override
                public void onOpen(SQLiteDatabase db) {
                    createMissingTables(db);
                }
            };
            database = new DatabaseWrapper(openHelper.getWritableDatabase());
        }
        return database;
    }

    private void createMissingTables(SQLiteDatabase db) {
        List<ModelAdapter> adapters;
        synchronized (this) {
            adapters = new ArrayList<>(modelAdapters.values());
        }
        for (ModelAdapter adapter : adapters) {
            String name = adapter.getTableName().replace("`", "");
            Cursor cursor = db.rawQuery("SELECT 1 FROM sqlite_master WHERE type='table' AND name=?", new String[]{name});
            boolean exists;
            try {
                exists = cursor.moveToFirst();
            } finally {
                cursor.close();
            }
            if (!exists) {
                db.execSQL(adapter.getCreationQuery());
            }
        }
    }
}
