/*
 * Posts the user id to the follow endpoint and passes the server's message text to the callback.
 */
package unnamed;

/**
 * Following another user; onSuccess gets the server's message.
 */
public class FollowService extends BaseHttpApi {

    public void follow(String userid, HttpCallback<String> callback) {
        send(RequestBuilder.post("/user/follow", params("userid", userid)), message(), callback);
    }
}
