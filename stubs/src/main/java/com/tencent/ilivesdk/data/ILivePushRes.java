// Stand-in for the Tencent iLive SDK (outside code, not available here): result of a started push (channel id and addresses).
package com.tencent.ilivesdk.data;

import java.util.List;

public class ILivePushRes {
    private final long chnlId;
    private final List<ILivePushUrl> urls;

    public ILivePushRes(long chnlId, List<ILivePushUrl> urls) {
        this.chnlId = chnlId;
        this.urls = urls;
    }

    public long getChnlId() {
        return chnlId;
    }

    public List<ILivePushUrl> getUrls() {
        return urls;
    }
}
