/*
 * Called once per AlipayHelper.pay call, on the main thread through its Handler.
 */
package unnamed;

/**
 * Outcome of AlipayHelper.pay on the main thread: Alipay's resultStatus and a message to show.
 */
public interface AlipayResultCallback {
    void onResult(String status, String msg);
}
