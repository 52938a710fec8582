// Stand-in for DBFlow (outside code, not available here): maps each table class to its database and value classes to their type converters.
package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.converter.BooleanConverter;
import com.raizlabs.android.dbflow.converter.TypeConverter;

import java.util.HashMap;
import java.util.Map;

/** The app's GeneratedDatabaseHolder extends this and creates its database definitions in its constructor. */
public abstract class DatabaseHolder {
    protected final Map<Class<?>, DatabaseDefinition> databaseDefinitionMap = new HashMap<>();
    protected final Map<Class<?>, TypeConverter> typeConverters = new HashMap<>();

    protected DatabaseHolder() {
        // Only Boolean gets a converter here, whereas DBFlow also converts Date, Calendar and UUID
        // values by default.
        typeConverters.put(Boolean.class, new BooleanConverter());
    }

    public synchronized void putDatabaseForTable(Class<?> table, DatabaseDefinition definition) {
        databaseDefinitionMap.put(table, definition);
    }

    public synchronized DatabaseDefinition getDatabaseForTable(Class<?> table) {
        return databaseDefinitionMap.get(table);
    }

    public synchronized TypeConverter getTypeConverterForClass(Class<?> cls) {
        return typeConverters.get(cls);
    }
}
