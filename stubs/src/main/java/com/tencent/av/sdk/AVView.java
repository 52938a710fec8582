// Stand-in for the Tencent AV SDK (outside code, not available here): a requested video view of a member; nothing is rendered here, so it carries nothing.
package com.tencent.av.sdk;

public class AVView {
}
