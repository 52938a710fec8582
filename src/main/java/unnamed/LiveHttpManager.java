/*
 * Lazy singleton whose methods post form parameters to /live endpoints through BaseHttpApi.send.
 * The host list and the fee come back as raw reply text for the caller to parse, while entry and
 * exit use the message reader.
 */
package unnamed;

/**
 * The live "wait for calls" calls: hosts enter ("add") and leave ("pop") their room, viewers get
 * the hosts waiting now, and a host gets the fee viewers pay.
 */
public class LiveHttpManager extends BaseHttpApi {
    private static LiveHttpManager instance;

    public static synchronized LiveHttpManager getInstance() {
        if (instance == null) {
            instance = new LiveHttpManager();
        }
        return instance;
    }

    /** The whole reply text; its data is the list of hosts (push_url is Base64 of the play URL). */
    private static Reply<String> wholeReply() {
        // read ignores the parsed ApiResult and hands the body text on unchanged.
        return new Reply<String>() {
            @Override
            protected String read(ApiResult result, String body) {
                return body;
            }
        };
    }

    public void getLiveUserList(HttpCallback<String> callback) {
        send(RequestBuilder.post("/live/users", params()), wholeReply(), callback);
    }

    /** The whole reply text; its data is a JSON text holding video_chat_fee. */
    public void requestVideoChatFee(HttpCallback<String> callback) {
        // The caller reads video_chat_fee out of the returned text itself.
        send(RequestBuilder.post("/live/fee", params()), wholeReply(), callback);
    }

    /** A host enters room roomid; refused with -99 without a voice signature, -4 without verification. */
    public void reportEntryRoom(String type, String userid, String time, String roomid, HttpCallback<String> callback) {
        // All four values are sent as strings, time included.
        send(RequestBuilder.post("/live/entry", params("type", type, "userid", userid, "time", time, "roomid", roomid)),
                message(), callback);
    }

    public void reportExitRoom(String type, String userid, String roomid, HttpCallback<String> callback) {
        // Without a reason, the exit is sent with an empty reason field.
        reportExitRoom(type, userid, roomid, "", callback);
    }

    public void reportExitRoom(String type, String userid, String roomid, String reason, HttpCallback<String> callback) {
        send(RequestBuilder.post("/live/exit", params("type", type, "userid", userid, "roomid", roomid, "reason", reason)),
                message(), callback);
    }
}
