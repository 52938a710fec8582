// Stand-in for the Tencent live SDK (outside code, not available here): live rooms over the iLive room stand-in, and room-link signalling to other users through the backend relay ("live" channel).
package com.tencent.livesdk;

import com.google.gson.JsonObject;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.ilivesdk.view.AVRootView;
import com.tencent.qalsdk.sdk.RelayClient;

/**
 * Link messages go to the other user's "live" inbox as
 * {"cmd":"linkRoomReq|linkRoomAccept|linkRoomRefuse|linkRoom|unlinkRoom","roomId":my room,...};
 * they need a room entered through this manager. Callbacks run on the main thread.
 */
public class ILVLiveManager {
    public static final String MODULE = "ILVBLive";
    public static final int ERR_NOT_LINKED = 8020;
    static final String CHANNEL = "live";

    private static ILVLiveManager instance;

    private int roomId = -1;
    private String linkedUser;

    public static synchronized ILVLiveManager getInstance() {
        if (instance == null) {
            instance = new ILVLiveManager();
        }
        return instance;
    }

    public int setAvVideoView(AVRootView view) {
        return ILiveRoomManager.getInstance().initAvRootView(view);
    }

    /** 0 when the room is being entered (the callback follows), else the iLive error. */
    public int createRoom(int id, ILVLiveRoomOption option, ILiveCallBack callBack) {
        int ret = ILiveRoomManager.getInstance().createRoom(id, option, callBack);
        roomId = ret == 0 ? id : roomId;
        return ret;
    }

    public int joinRoom(int id, ILVLiveRoomOption option, ILiveCallBack callBack) {
        int ret = ILiveRoomManager.getInstance().joinRoom(id, option, callBack);
        roomId = ret == 0 ? id : roomId;
        return ret;
    }

    public int quitRoom(ILiveCallBack callBack) {
        roomId = -1;
        linkedUser = null;
        return ILiveRoomManager.getInstance().quitRoom(callBack);
    }

    public void onDestory() {
        roomId = -1;
        linkedUser = null;
        ILiveRoomManager.getInstance().onDestory();
    }

    public int linkRoomRequest(String userId, ILiveCallBack callBack) {
        return send(userId, message("linkRoomReq"), callBack, null);
    }

    public int acceptLinkRoom(String userId, ILiveCallBack callBack) {
        return send(userId, message("linkRoomAccept"), callBack, userId);
    }

    public int refuseLinkRoom(String userId, ILiveCallBack callBack) {
        return send(userId, message("linkRoomRefuse"), callBack, null);
    }

    /** Links this room with the other user's room toRoomId; sig is that user's link signature. */
    public int linkRoom(int toRoomId, String userId, String sig, ILiveCallBack callBack) {
        JsonObject msg = message("linkRoom");
        msg.addProperty("toRoomId", toRoomId);
        msg.addProperty("sig", sig);
        return send(userId, msg, callBack, userId);
    }

    public int unlinkRoom(final ILiveCallBack callBack) {
        if (linkedUser == null) {
            RelayClient.runOnMain(() -> callBack.onError(MODULE, ERR_NOT_LINKED, "no linked room"));
            return ERR_NOT_LINKED;
        }
        String peer = linkedUser;
        linkedUser = null;
        return send(peer, message("unlinkRoom"), callBack, null);
    }

    private JsonObject message(String cmd) {
        JsonObject msg = new JsonObject();
        msg.addProperty("cmd", cmd);
        msg.addProperty("roomId", roomId);
        return msg;
    }

    private int send(String userId, JsonObject msg, final ILiveCallBack callBack, final String linkOnSuccess) {
        if (roomId < 0 || !ILiveRoomManager.getInstance().isEnterRoom()) {
            RelayClient.runOnMain(() -> callBack.onError(MODULE, ILiveRoomManager.ERR_NOT_IN_ROOM, "not in a room"));
            return ILiveRoomManager.ERR_NOT_IN_ROOM;
        }
        RelayClient.getDefault().send(userId, CHANNEL, msg.toString(), answer -> RelayClient.runOnMain(() -> {
            if (answer.errno == 0) {
                if (linkOnSuccess != null) {
                    linkedUser = linkOnSuccess;
                }
                callBack.onSuccess(answer.data);
            } else {
                callBack.onError(MODULE, answer.errno, answer.content);
            }
        }));
        return 0;
    }
}
