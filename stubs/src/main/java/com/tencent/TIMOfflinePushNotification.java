// Stand-in for the Tencent IM SDK (outside code, not available here): an offline push; no push channel exists here, so none is raised.
package com.tencent;

public class TIMOfflinePushNotification {
    private String content;
    private String conversationId;
    private TIMConversationType conversationType;
    private TIMGroupReceiveMessageOpt groupReceiveMsgOpt;

    public String getContent() {
        return content;
    }

    public String getConversationId() {
        return conversationId;
    }

    public TIMConversationType getConversationType() {
        return conversationType;
    }

    public TIMGroupReceiveMessageOpt getGroupReceiveMsgOpt() {
        return groupReceiveMsgOpt;
    }
}
