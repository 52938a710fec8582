/*
 * Holds the reminder notification category name, visible only within the package.
 */
package unnamed;

class NotificationConstants {
    public static final String CATEGORY_REMINDER = "reminder";
}
