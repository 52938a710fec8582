// Stand-in for the Tencent IM SDK (outside code, not available here): told when a peer has read our messages.
package com.tencent;

import java.util.List;

public interface TIMMessageReceiptListener {
    void onRecvReceipt(List<TIMMessageReceipt> receipts);
}
