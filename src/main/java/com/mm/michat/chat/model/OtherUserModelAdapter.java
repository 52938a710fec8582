/*
 * Binds OtherUserModel to its table through TableAdapter. The constructor names the table and its
 * column/type pairs, values writes a model out in that column order, and load reads a row back in
 * the same order.
 */
package com.mm.michat.chat.model;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;

import unnamed.TableAdapter;

/** Maps OtherUserModel to the table OtherUserModel (key userid). */
public final class OtherUserModelAdapter extends TableAdapter<OtherUserModel> {
    public OtherUserModelAdapter(DatabaseDefinition definition) {
        // Columns are given as name/type pairs, and their order must match the indexes used in
        // values and load.
        super(definition, OtherUserModel.class, "OtherUserModel",
                "userid", "TEXT", "nickname", "TEXT", "headpho", "TEXT", "sex", "TEXT");
    }

    @Override
    public Class<OtherUserModel> getModelClass() {
        return OtherUserModel.class;
    }

    @Override
    protected Object[] values(OtherUserModel m) {
        return new Object[]{m.userid, m.nickname, m.headpho, m.sex};
    }

    @Override
    protected void load(OtherUserModel m, Object[] v) {
        // text() converts each stored value. The indexes follow the constructor's column list,
        // from userid at 0 to sex at 3.
        m.userid = text(v[0]);
        m.nickname = text(v[1]);
        m.headpho = text(v[2]);
        m.sex = text(v[3]);
    }

    @Override
    public OtherUserModel newInstance() {
        return new OtherUserModel();
    }
}
