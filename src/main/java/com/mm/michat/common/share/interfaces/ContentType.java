package com.mm.michat.common.share.interfaces;

/**
 * The kind of shared content: a web page link, a text, an image.
 */
public enum ContentType {
    WEBPAG, TEXT, IMAGE
}
