/*
 * Registers the app's database with DBFlow: building this holder builds AppDatabase, whose
 * constructor adds every table adapter to this holder.
 */
package com.raizlabs.android.dbflow.config;

import unnamed.AppDatabase;

/**
 * The app's table registry, which FlowManager.init loads by this name (DBFlow's annotation
 * processor would generate it; here it is written by hand): it creates the app's database.
 */
public final class GeneratedDatabaseHolder extends DatabaseHolder {
    public GeneratedDatabaseHolder() {
        new AppDatabase(this);
    }
}
