/*
 * Defines the DBFlow database named "michat" at version 1 and registers its five table adapters
 * with the holder it is given.
 */
package unnamed;

import com.mm.michat.chat.model.OtherUserModelAdapter;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;

/** The app's local database and its tables. */
public final class AppDatabase extends DatabaseDefinition {
    public static final String NAME = "michat";
    /**
     * DBFlow compares this number with the one stored on the device, so a schema change needs a
     * higher value.
     */
    public static final int VERSION = 1;

    public AppDatabase(DatabaseHolder holder) {
        // Some adapters also take the holder, but all five are registered with the same holder,
        // the one GeneratedDatabaseHolder passes in.
        addModelAdapter(new PersonalHintTimeAdapter(holder, this), holder);
        addModelAdapter(new CommonBeanAdapter(this), holder);
        addModelAdapter(new ConversionBeanAdapter(this), holder);
        addModelAdapter(new OtherUserModelAdapter(this), holder);
        addModelAdapter(new MyUserInfoForSelfModelAdapter(holder, this), holder);
    }

    @Override
    public String getDatabaseName() {
        return NAME;
    }

    @Override
    public int getDatabaseVersion() {
        return VERSION;
    }
}
