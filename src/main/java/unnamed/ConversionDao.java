/*
 * Static helpers over conversion_bean built on DBFlow Select queries. find() is the single-row
 * lookup that getUnread and clearUnread build on, and list() feeds totalUnread.
 */
package unnamed;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.property.Property;

import java.util.List;

/** Reads and writes the conversation rows (ConversionBean). */
public class ConversionDao {
    static final Property<String> USER_ID = new Property<>(ConversionBean.class, "user_id");
    static final Property<Long> TIME = new Property<>(ConversionBean.class, "time");

    /** The stored unread count of the conversation with userId, 0 when it has no row. */
    public static long getUnread(String userId) {
        ConversionBean bean = find(userId);
        return bean == null ? 0L : bean.getUnread();
    }

    /** Saves the row: replaces the stored one of the same peer, or adds it. */
    public static boolean save(ConversionBean bean) {
        if (bean == null || StringUtils.isEmpty(bean.getUser_id())) {
            return false;
        }
        return FlowManager.getModelAdapter(ConversionBean.class).save(bean);
    }

    /**
     * The conversation with this peer, or null when userId is empty or no row exists.
     */
    public static ConversionBean find(String userId) {
        if (StringUtils.isEmpty(userId)) {
            return null;
        }
        return new Select().from(ConversionBean.class).where(USER_ID.eq(userId)).querySingle();
    }

    /** Every conversation, the latest first. */
    public static List<ConversionBean> list() {
        return new Select().from(ConversionBean.class).orderBy(TIME, false).queryList();
    }

    /** The conversation with userId has been read. */
    public static void clearUnread(String userId) {
        ConversionBean bean = find(userId);
        // Writes only when there is something to clear, so opening an already-read chat costs no
        // database write.
        if (bean != null && bean.getUnread() != 0) {
            bean.setUnread(0);
            save(bean);
        }
    }

    /** Unread messages over all conversations. */
    public static int totalUnread() {
        long total = 0;
        for (ConversionBean bean : list()) {
            total += bean.getUnread();
        }
        // The sum is kept as a long and narrowed only at the end, which keeps the low 32 bits. For
        // rows with 2, 0 and 5 unread it returns 7.
        return (int) total;
    }
}
