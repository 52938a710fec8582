/*
 * One of three outcomes of a QQ sign-in, reported once per attempt.
 */
package unnamed;

import com.tencent.tauth.Tencent;

/**
 * The outcome of a QQ sign-in: the token and openid (with the signed-in Tencent object, for the
 * user info request), a failure, or a cancel.
 */
public interface QqLoginCallback {
    /**
     * The Tencent instance is the one that performed this sign-in.
     */
    void onLoginSuccess(String accessToken, String openId, Tencent tencent);

    void onError();

    void onCancel();
}
