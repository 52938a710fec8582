/*
 * Callback contract for the dial button on a missed-call row.
 */
package unnamed;

import com.mm.michat.chat.model.MissCallRecordBean;

/** Told when the dial button of a missed-call row is tapped. */
public interface MissCallListener {
    void onDialClick(MissCallRecordBean record);
}
