/*
 * Receives a list of RecordInfo records in one call.
 */
package unnamed;

import com.mm.michat.liveroom.model.RecordInfo;

import java.util.ArrayList;

public interface RecordListListener {
    void onRecordList(ArrayList<RecordInfo> records);
}
