package unnamed;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * 个人提示时间数据类
 *
 * 使用 DBFlow 进行本地数据存储
 */
public class PersonalHintTime extends BaseModel {

    /**
     * type is the table's primary key, so there is one row per type.
     */
    public String type;              // 类型

    public Integer time;             // 时间

    /**
     * Boxed types let each column hold NULL; a null isClick is still stored as 1 by the adapter.
     */
    public Boolean isClick;          // 是否点击
}
