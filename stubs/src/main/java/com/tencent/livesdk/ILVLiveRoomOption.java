// Stand-in for the Tencent live SDK (outside code, not available here): the options of a live room, the iLive room options under the live SDK's name.
package com.tencent.livesdk;

import com.tencent.ilivesdk.core.ILiveRoomOption;

public class ILVLiveRoomOption extends ILiveRoomOption {

    public ILVLiveRoomOption(String hostId) {
        super(hostId);
    }
}
