// Stand-in for the Tencent IM SDK (outside code, not available here): receives new messages; returning true keeps them from later listeners.
package com.tencent;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
