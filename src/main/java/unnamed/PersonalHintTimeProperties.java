/*
 * Declares DBFlow column properties for the PersonalHintTime table and resolves a column name to
 * its property; the adapter uses them for cursor keys, the primary-key condition and the column
 * list.
 */
package unnamed;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class PersonalHintTimeProperties {
    /**
     * Lets content-provider code resolve a column name through the same lookup as getProperty.
     */
    public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
        @Override
        public IProperty fromName(String columnName) {
            return PersonalHintTimeProperties.getProperty(columnName);
        }
    };
    public static final Property<String> typeProperty = new Property(PersonalHintTime.class, "type");
    public static final Property<Integer> timeProperty = new Property(PersonalHintTime.class, "time");
    public static final Property<Boolean> isClickProperty = new Property(PersonalHintTime.class, "isClick");

    public static final IProperty[] getAllColumnProperties() {
        // The order type, time, isClick matches the table's column order.
        return new IProperty[]{typeProperty, timeProperty, isClickProperty};
    }

    public static BaseProperty getProperty(String columnName) {
        // quoteIfNeeded adds backticks when a name lacks them, so both "type" and "`type`" reach
        // the first case; any other name throws.
        switch (QueryBuilder.quoteIfNeeded(columnName)) {
            case "`type`":
                return typeProperty;
            case "`time`":
                return timeProperty;
            case "`isClick`":
                return isClickProperty;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }
}
