/*
 * Holds the typed column objects of MyUserInfoForSelfModel's table and resolves a column name to
 * one of them; the adapter uses these for binding keys, the primary condition and getProperty().
 */
package unnamed;

import com.mm.michat.personal.model.MyUserInfoForSelfModel;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

/**
 * The columns of MyUserInfoForSelfModel's table, for queries.
 */
public final class MyUserInfoForSelfModelTable {
    public static final Property<String> userid = new Property<>(MyUserInfoForSelfModel.class, "userid");
    public static final Property<String> responsejson = new Property<>(MyUserInfoForSelfModel.class, "responsejson");

    public static IProperty[] getAllColumnProperties() {
        return new IProperty[]{userid, responsejson};
    }

    public static BaseProperty getProperty(String columnName) {
        // Backticks are stripped first, so "`userid`" and "userid" both match. Any other name
        // throws, and a null name throws NullPointerException from replace().
        switch (columnName.replace("`", "")) {
            case "userid":
                return userid;
            case "responsejson":
                return responsejson;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }
}
