// Stand-in for the Tencent iLive SDK (outside code, not available here): one address of a started push.
package com.tencent.ilivesdk.data;

public class ILivePushUrl {
    private final String url;

    public ILivePushUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
