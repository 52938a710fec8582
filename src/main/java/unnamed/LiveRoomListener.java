/*
 * Receives what a live room screen needs: permission checks answered with a boolean, keyed room
 * events, statuses, tips, alerts, messages and updates as string pairs, room info, user and member
 * lists, the push and link lifecycle, and mic and camera state. It extends LiveBaseListener, and
 * most event methods carry a key and a value string.
 */
package unnamed;

import com.mm.michat.liveroom.model.LiveInfoJson;
import com.mm.michat.liveroom.model.MemberID;
import com.tencent.ilivesdk.data.ILivePushRes;

import java.util.ArrayList;
import java.util.List;

public interface LiveRoomListener extends LiveBaseListener {
    boolean onPermissionCheck(String key);

    void onRoomEvent(String key, String value);

    void onRoomStatus(String key, String value);

    void onRoomTip(String key, String value);

    void onRoomAlert(String key, String value);

    void onRoomMessage(String key, String value);

    void onRoomUpdate(String key, String value);

    void onRoomInfo(int status, boolean success, LiveInfoJson info);

    void onPushStarted(ILivePushRes res);

    void onUserList(boolean refresh, List<String> users);

    void setMicState(boolean on);

    void setCameraState(boolean on);

    void onLinkRequest(String id);

    void onLinkAccepted(String id);

    void onLinkRefused(String id);

    void onMemberIds(ArrayList<MemberID> members);

    void onEnterResult(int errCode, boolean success);

    void onPushStopped();

    void onLinkEnded();

    void onLinkStart();

    void onLinkReset();
}
