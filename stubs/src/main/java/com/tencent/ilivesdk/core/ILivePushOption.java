// Stand-in for the Tencent iLive SDK (outside code, not available here): options of a stream push (channel name, encoding, recording).
package com.tencent.ilivesdk.core;

public class ILivePushOption {
    String channelName = "";
    Encode encode = Encode.RTMP;
    int recordId;
    RecordFileType recordFileType;

    public enum Encode {
        RTMP
    }

    public enum RecordFileType {
        RECORD_MP4
    }

    public ILivePushOption channelName(String name) {
        channelName = name;
        return this;
    }

    public ILivePushOption encode(Encode encode) {
        this.encode = encode;
        return this;
    }

    public ILivePushOption setRecordId(int id) {
        recordId = id;
        return this;
    }

    public ILivePushOption setRecordFileType(RecordFileType type) {
        recordFileType = type;
        return this;
    }
}
