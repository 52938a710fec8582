// Stand-in for the Tencent IM SDK (outside code, not available here): a read receipt from the peer of a conversation.
package com.tencent;

public class TIMMessageReceipt {
    private final TIMConversation conversation;

    TIMMessageReceipt(TIMConversation conversation) {
        this.conversation = conversation;
    }

    public TIMConversation getConversation() {
        return conversation;
    }
}
