/*
 * Sets up the Tencent call SDK's ILVCallOption for a callee, always with the same invitation text.
 */
package unnamed;

import com.tencent.callsdk.ILVCallOption;

/**
 * The options of an outgoing call: the callee and the invitation text the callee's phone shows.
 */
public class CustomCallOption extends ILVCallOption {

    public CustomCallOption(String hostId) {
        super(hostId);
        callTips("情侣 来电");
    }
}
