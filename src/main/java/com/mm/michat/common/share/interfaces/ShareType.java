package com.mm.michat.common.share.interfaces;

/**
 * Where a share goes: a QQ chat, QZone, a WeChat chat or WeChat moments.
 */
public enum ShareType {
    QQ, QZONE, WECHAT, WECHAT_FRIENDS
}
