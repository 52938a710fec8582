/*
 * Static helpers over the common_bean table: save writes through the model adapter registered with
 * FlowManager, and the finders build Select queries on the column properties below.
 */
package unnamed;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.property.Property;

import java.util.List;

/** Reads and writes the stored messages (CommonBean rows). */
public class CommonBeanDao {
    /**
     * Column handles for the where and orderBy clauses; their names must match the columns that
     * CommonBeanAdapter declares.
     */
    static final Property<String> MSG_ID = new Property<>(CommonBean.class, "msg_id");
    static final Property<String> USER_ID = new Property<>(CommonBean.class, "user_id");
    static final Property<Long> TIME = new Property<>(CommonBean.class, "time");

    /** Saves the row: replaces the stored one with the same msg_id, or adds it. */
    public static boolean save(CommonBean bean) {
        // A null bean, or one with an empty msg_id, is refused with false before the database is
        // touched.
        if (bean == null || StringUtils.isEmpty(bean.getMsg_id())) {
            return false;
        }
        return FlowManager.getModelAdapter(CommonBean.class).save(bean);
    }

    /** The stored message with this id, or null. */
    public static CommonBean findByMsgId(String msgId) {
        if (StringUtils.isEmpty(msgId)) {
            return null;
        }
        return new Select().from(CommonBean.class).where(MSG_ID.eq(msgId)).querySingle();
    }

    /** The stored messages of the conversation with userId, oldest first. */
    public static List<CommonBean> listForUser(String userId) {
        return new Select().from(CommonBean.class).where(USER_ID.eq(userId)).orderBy(TIME, true).queryList();
    }

    /**
     * Deletes the stored message with msgId; returns false when the id is empty or no row has it,
     * since the lookup then gives null.
     */
    public static boolean delete(String msgId) {
        CommonBean bean = findByMsgId(msgId);
        return bean != null && FlowManager.getModelAdapter(CommonBean.class).delete(bean);
    }
}
