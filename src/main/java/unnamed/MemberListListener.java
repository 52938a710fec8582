/*
 * Receives the room's member list as MemberInfo objects.
 */
package unnamed;

import com.mm.michat.liveroom.model.MemberInfo;

import java.util.ArrayList;

public interface MemberListListener extends LiveBaseListener {
    void onMemberList(ArrayList<MemberInfo> members);
}
