package com.mm.michat.call.entity;

/**
 * Operations that a call control view reports to its CallOperationListener.
 */
public enum OperationType {

    LoudSpeaker,       // 扬声器
    Beauty,            // 美颜
    Muted,             // 静音
    Packup,            // 收起
    Hangup,            // 挂断状态
    Reject,            // 拒绝
    ChangeCamera,      // 切换摄像头
    Accept,            // 接听
    QuickReply,        // 快捷回复
    SendGift,          // 发送礼物

}
