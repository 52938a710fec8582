// Stand-in for DBFlow (outside code, not available here): finds the app's database holder and hands out each table's database, adapter and type converters.
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.util.Log;

import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * As with DBFlow, the app registers its tables through the class
 * com.raizlabs.android.dbflow.config.GeneratedDatabaseHolder (a DatabaseHolder subclass the app
 * provides; DBFlow's annotation processor would generate it). init creates it once; its
 * constructor creates each DatabaseDefinition of the app, and each definition's constructor calls
 * addModelAdapter(adapter, holder) for its tables.
 */
public final class FlowManager {
    static final String HOLDER_CLASS = "com.raizlabs.android.dbflow.config.GeneratedDatabaseHolder";

    private static FlowConfig config;
    private static DatabaseHolder holder;

    private FlowManager() {
    }

    public static synchronized void init(FlowConfig flowConfig) {
        // another application context (a new process) opens its databases afresh, in its own files
        boolean newContext = config == null || config.getContext() != flowConfig.getContext();
        config = flowConfig;
        if (holder == null || newContext) {
            holder = loadHolder();
        }
    }

    private static DatabaseHolder loadHolder() {
        try {
            return (DatabaseHolder) Class.forName(HOLDER_CLASS).getDeclaredConstructor().newInstance();
        } catch (ClassNotFoundException e) {
            Log.w("FlowManager", "no " + HOLDER_CLASS + ": no table is registered");
            return new DatabaseHolder() {
            };
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + HOLDER_CLASS, e);
        }
    }

    private static synchronized DatabaseHolder holder() {
        if (holder == null) {
            // Converters are asked for before init in some paths; tables still need init.
            return new DatabaseHolder() {
            };
        }
        return holder;
    }

    public static synchronized Context getContext() {
        if (config == null) {
            throw new IllegalStateException("FlowManager.init(FlowConfig) was not called");
        }
        return config.getContext();
    }

    public static DatabaseDefinition getDatabaseForTable(Class<?> table) {
        DatabaseDefinition definition = holder().getDatabaseForTable(table);
        if (definition == null) {
            // This stub throws IllegalStateException where DBFlow throws its
            // InvalidDBConfiguration, so a catch of that type misses this failure.
            throw new IllegalStateException("Model " + table.getName() + " is not registered with a database");
        }
        return definition;
    }

    public static <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        return getDatabaseForTable(table).getModelAdapterForTable(table);
    }

    public static TypeConverter getTypeConverterForClass(Class<?> cls) {
        return holder().getTypeConverterForClass(cls);
    }
}
