// Stand-in for the Tencent IM SDK (outside code, not available here): a user's profile; the app only names the type, profiles are not fetched here.
package com.tencent;

public class TIMUserProfile {
}
