/*
 * Converts CommonBean messages to and from rows of common_bean for the TableAdapter base. The
 * constructor names each column with its SQL type, values() lists a bean's fields, and load()
 * fills a bean back from an array. The three must stay in the same order, because the i-th value,
 * the i-th column pair and v[i] all refer to one column. Adding or moving a column means changing
 * all three together.
 */
package unnamed;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;

/** Maps CommonBean to the table common_bean (key msg_id). */
public final class CommonBeanAdapter extends TableAdapter<CommonBean> {
    public CommonBeanAdapter(DatabaseDefinition definition) {
        // The arguments after the table name come in pairs, column name then type: 21 pairs in
        // all, matching the 21 entries of values() and the indexes 0 to 20 in load().
        super(definition, CommonBean.class, "common_bean",
                "msg_id", "TEXT", "user_id", "TEXT", "msg_rand", "INTEGER", "msg_seq", "INTEGER",
                "kind", "INTEGER", "time", "INTEGER", "summary", "TEXT", "desrc", "TEXT",
                "post_desc", "TEXT", "status", "INTEGER", "is_self", "INTEGER", "is_read", "INTEGER",
                "peer_read", "INTEGER", "thumb_url", "TEXT", "image_url", "TEXT", "image_path", "TEXT",
                "media_url", "TEXT", "video_path", "TEXT", "cover_path", "TEXT", "duration", "INTEGER",
                "video_duration", "INTEGER");
    }

    @Override
    public Class<CommonBean> getModelClass() {
        return CommonBean.class;
    }

    @Override
    protected Object[] values(CommonBean b) {
        return new Object[]{b.msg_id, b.user_id, b.msg_rand, b.msg_seq, b.kind, b.time, b.summary, b.desrc,
                b.post_desc, b.status, b.is_self, b.is_read, b.peer_read, b.thumb_url, b.image_url, b.image_path,
                b.media_url, b.video_path, b.cover_path, b.duration, b.video_duration};
    }

    @Override
    protected void load(CommonBean b, Object[] v) {
        b.msg_id = text(v[0]);
        b.user_id = text(v[1]);
        b.msg_rand = number(v[2]);
        b.msg_seq = number(v[3]);
        // Columns held in int fields are cast from the number read back; the other numeric columns
        // take it as it is.
        b.kind = (int) number(v[4]);
        b.time = number(v[5]);
        b.summary = text(v[6]);
        b.desrc = text(v[7]);
        b.post_desc = text(v[8]);
        b.status = (int) number(v[9]);
        b.is_self = (int) number(v[10]);
        b.is_read = number(v[11]);
        b.peer_read = (int) number(v[12]);
        b.thumb_url = text(v[13]);
        b.image_url = text(v[14]);
        b.image_path = text(v[15]);
        b.media_url = text(v[16]);
        b.video_path = text(v[17]);
        b.cover_path = text(v[18]);
        b.duration = number(v[19]);
        b.video_duration = number(v[20]);
    }

    @Override
    public CommonBean newInstance() {
        return new CommonBean();
    }
}
