/*
 * Posts the friend id to the record endpoint with a null callback, so no result is reported to
 * anyone.
 */
package unnamed;

/**
 * Tells the server about a long call (over three minutes) with a user not followed yet.
 */
public class CallRecordService extends BaseHttpApi {

    public static void record(String friendId) {
        send(RequestBuilder.post("/call/record", params("friendid", friendId)), message(), null);
    }
}
