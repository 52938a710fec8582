/*
 * Converts ConversionBean rows for the TableAdapter base. The 11 constructor column pairs, the
 * values() entries and the load() indexes must stay in one order, because each position refers to
 * the same column.
 */
package unnamed;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;

/** Maps ConversionBean to the table conversion_bean (key user_id). */
public final class ConversionBeanAdapter extends TableAdapter<ConversionBean> {
    public ConversionBeanAdapter(DatabaseDefinition definition) {
        // The bean's desc field is stored under the column name last_desc.
        super(definition, ConversionBean.class, "conversion_bean",
                "user_id", "TEXT", "kind", "INTEGER", "draft_time", "INTEGER", "msg_id", "TEXT",
                "rand", "INTEGER", "msg_seq", "INTEGER", "time", "INTEGER", "summary", "TEXT",
                "last_desc", "TEXT", "unread", "INTEGER", "is_delete", "INTEGER");
    }

    @Override
    public Class<ConversionBean> getModelClass() {
        return ConversionBean.class;
    }

    @Override
    protected Object[] values(ConversionBean b) {
        return new Object[]{b.user_id, b.kind, b.draft_time, b.msg_id, b.rand, b.msg_seq, b.time, b.summary,
                b.desc, b.unread, b.is_delete};
    }

    @Override
    protected void load(ConversionBean b, Object[] v) {
        b.user_id = text(v[0]);
        // kind and is_delete are int fields, so the number read back is cast; the rest take it as
        // it is.
        b.kind = (int) number(v[1]);
        b.draft_time = number(v[2]);
        b.msg_id = text(v[3]);
        b.rand = number(v[4]);
        b.msg_seq = number(v[5]);
        b.time = number(v[6]);
        b.summary = text(v[7]);
        b.desc = text(v[8]);
        b.unread = number(v[9]);
        b.is_delete = (int) number(v[10]);
    }

    @Override
    public ConversionBean newInstance() {
        return new ConversionBean();
    }
}
