/*
 * Builds explicit Intents that open either the audio call screen (CallType 1) or the video call
 * screen (CallType 2) and starts them from the given Context. Outgoing variants mark the caller
 * side with isCall 1 and CallId 0, take HostId from the logged-in iLive user, and pass the target
 * list as CallNumbers. Accept variants mark the callee side with isCall 0, take the real call ID,
 * and use the sponsor's ID as both FriendID and HostId. Single-target helpers wrap the friend in a
 * one-element list and delegate to the list variants. The ...WithEntry variants add only an
 * entryStatus extra. The class keeps no state, so the methods can be called in any order.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.mm.michat.call.ui.activity.CallAudioActivity;
import com.mm.michat.call.ui.activity.CallVideoActivity;
import com.tencent.callsdk.ILVIncomingNotification;
import com.tencent.ilivesdk.core.ILiveLoginManager;

import java.util.ArrayList;

public class CallLauncher {


    // 发起语音通话
    public static void startAudioCallWithList(Context context, ArrayList<String> list, String userInfo,
                                              String chatfriend,int maxCallTime,String inmode) {
        // Outgoing audio call to a list of targets. FriendID is taken from chatfriend
        // independently of the list, so the list may name other users; the single-target wrappers
        // keep them equal by building the list from chatfriend.
        Intent intent = new Intent();
        intent.setClass(context, CallAudioActivity.class);
        intent.putExtra("FriendID", chatfriend);
        // On the caller side HostId is the current user's own ID; every accept variant puts the
        // other party's ID here instead.
        intent.putExtra("HostId", ILiveLoginManager.getInstance().getMyUserId());
        intent.putExtra("MakeUserInfo", userInfo);
        // The caller has no call ID yet, so 0 is sent. The accept variants pass the callId they
        // were given.
        intent.putExtra("CallId", 0);
        intent.putExtra("CallType", 1);
        intent.putExtra("isCall", 1);//主叫
        intent.putExtra("maxCallTime", maxCallTime);
        intent.putExtra("inmode", inmode);
        intent.putStringArrayListExtra("CallNumbers", list);
        // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a non-Activity
        // Context such as an Application or Service. Every method here sets it, so any Context
        // works.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    /**
     * Same extras as startAudioCallWithList, plus entryStatus; without this variant the extra is
     * absent and the receiver sees no value.
     */
    public static void startAudioCallWithListAndEntry(Context context, ArrayList<String> list, String userInfo,
                                              String chatfriend,int maxCallTime,int entryStatus, String inmode) {
        Intent intent = new Intent();
        intent.setClass(context, CallAudioActivity.class);
        intent.putExtra("FriendID", chatfriend);
        intent.putExtra("HostId", ILiveLoginManager.getInstance().getMyUserId());
        intent.putExtra("MakeUserInfo", userInfo);
        intent.putExtra("CallId", 0);
        intent.putExtra("CallType", 1);
        intent.putExtra("isCall", 1);//主叫
        intent.putExtra("maxCallTime", maxCallTime);
        intent.putExtra("entryStatus", entryStatus);
        intent.putExtra("inmode", inmode);
        intent.putStringArrayListExtra("CallNumbers", list);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Single-target variant. It wraps chatfriend in a one-element CallNumbers list and forwards it
     * along with entryStatus.
     */
    public static void startAudioCallWithEntry(Context context, String chatfriend,
                                               String userInfo, int maxCallTime, int entryStatus,String inmode) {
        ArrayList<String> list = new ArrayList<>();
        list.add(chatfriend);
        startAudioCallWithListAndEntry(context,list, userInfo, chatfriend, maxCallTime, entryStatus,inmode);
    }

    /**
     * Example: startAudioCall(ctx, "u42", info, 60, mode) sends FriendID "u42" and CallNumbers
     * ["u42"], with no entryStatus extra.
     */
    public static void startAudioCall(Context context, String chatfriend,
                                      String userInfo,int maxCallTime,String inmode) {
        ArrayList<String> list = new ArrayList<>();
        list.add(chatfriend);
        startAudioCallWithList(context,list, userInfo, chatfriend, maxCallTime,inmode);
    }

    // 接受语音通话
    public static void acceptAudioCall(Context context, int callId, ILVIncomingNotification notification) {
        // The notification's sponsor is the other party. The caller's user info arrives under
        // AcceptUserInfo rather than MakeUserInfo. No maxCallTime, inmode or CallNumbers extras
        // are set on this side.
        Intent intent = new Intent();
        intent.putExtra("FriendID", notification.getSponsorId());
        intent.setClass(context, CallAudioActivity.class);
        intent.putExtra("HostId", notification.getSponsorId());
        intent.putExtra("AcceptUserInfo", notification.getUserInfo());
        intent.putExtra("CallId", callId);
        intent.putExtra("CallType", 1);
        intent.putExtra("isCall", 0);//被叫
        // ACTION_MAIN with CATEGORY_LAUNCHER, combined with REORDER_TO_FRONT and
        // RESET_TASK_IF_NEEDED, lets the launch bring an existing instance of the call screen in
        // the task to the front instead of stacking a new one.
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT|
                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED|
                Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // 接受语音通话
    public static void acceptAudioCallWithEntry(Context context, int callId, ILVIncomingNotification notification, int entryStatus) {
        // Identical to acceptAudioCall except for the added entryStatus extra.
        Intent intent = new Intent();
        intent.putExtra("FriendID", notification.getSponsorId());
        intent.setClass(context, CallAudioActivity.class);
        intent.putExtra("HostId", notification.getSponsorId());
        intent.putExtra("AcceptUserInfo", notification.getUserInfo());
        intent.putExtra("CallId", callId);
        intent.putExtra("CallType", 1);
        intent.putExtra("isCall", 0);//被叫
        intent.putExtra("entryStatus", entryStatus);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT|
                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED|
                Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Accept path for when only IDs are known rather than a notification. It sets only NEW_TASK,
     * without the launcher action, category or reorder flags, so an existing call screen is not
     * brought forward.
     */
    public static void acceptAudioCallFromIds(Context context, int callId, String friendID, String userinfo) {
        Intent intent = new Intent();
        intent.putExtra("FriendID", friendID);
        intent.setClass(context, CallAudioActivity.class);
        intent.putExtra("HostId", friendID);
        intent.putExtra("AcceptUserInfo", userinfo);
        intent.putExtra("CallId", callId);
        intent.putExtra("CallType", 1);
        intent.putExtra("isCall", 0);//被叫
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // 发起视频通话
    public static void startVideoCallWithList(Context context, ArrayList<String> list, String userInfo, String chatfriend,int maxCallTime,String inmode) {
        // Video twin of startAudioCallWithList. Only the target activity and CallType 2 differ.
        Intent intent = new Intent();
        intent.setClass(context, CallVideoActivity.class);
        intent.putExtra("FriendID", chatfriend);
        intent.putExtra("HostId", ILiveLoginManager.getInstance().getMyUserId());
        intent.putExtra("MakeUserInfo", userInfo);
        intent.putExtra("CallId", 0);
        intent.putExtra("CallType", 2);
        intent.putExtra("isCall", 1);//主叫
        intent.putExtra("maxCallTime", maxCallTime);
        intent.putExtra("inmode", inmode);
        intent.putStringArrayListExtra("CallNumbers", list);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // 发起视频通话

    public static void startVideoCallWithListAndEntry(Context context, ArrayList<String> list, String userInfo, String chatfriend,
                                                   int maxCallTime,int entryStatus,String inmode) {
        // Video twin of startAudioCallWithListAndEntry, adding entryStatus.
        Intent intent = new Intent();
        intent.setClass(context, CallVideoActivity.class);
        intent.putExtra("FriendID", chatfriend);
        intent.putExtra("HostId", ILiveLoginManager.getInstance().getMyUserId());
        intent.putExtra("MakeUserInfo", userInfo);
        intent.putExtra("CallId", 0);
        intent.putExtra("CallType", 2);
        intent.putExtra("isCall", 1);//主叫
        intent.putExtra("maxCallTime", maxCallTime);
        intent.putExtra("entryStatus", entryStatus);
        intent.putExtra("inmode", inmode);
        intent.putStringArrayListExtra("CallNumbers", list);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    // 发起视频通话
    public static void startVideoCall(Context context, String chatfriend, String userInfo, int maxcalltime, String inmode) {
        // Wraps chatfriend as the sole CallNumbers entry; note the parameter is spelled
        // maxcalltime here but fills the same maxCallTime extra.
        ArrayList<String> list = new ArrayList<>();
        list.add(chatfriend);
        startVideoCallWithList(context,list, userInfo, chatfriend, maxcalltime,inmode);
    }

    public static void startVideoCallWithEntry(Context context, String chatfriend,
                                               String userInfo, int maxCallTime, int entryStatus,String inmode) {
        // Single-target video call with entryStatus; forwards a one-element list built from
        // chatfriend.
        ArrayList<String> list = new ArrayList<>();
        list.add(chatfriend);
        startVideoCallWithListAndEntry(context,list, userInfo, chatfriend, maxCallTime, entryStatus,inmode);
    }


    // 接受视频通话
    public static void acceptVideoCall(Context context, int callId, ILVIncomingNotification notification) {
        // Unlike the audio accept, the sponsor's user info is put under both UserInfo and
        // AcceptUserInfo.
        Intent intent = new Intent();
        intent.putExtra("FriendID", notification.getSponsorId());
        intent.setClass(context, CallVideoActivity.class);
        intent.putExtra("HostId", notification.getSponsorId());
        intent.putExtra("UserInfo", notification.getUserInfo());
        intent.putExtra("AcceptUserInfo", notification.getUserInfo());
        intent.putExtra("CallId", callId);
        intent.putExtra("CallType", 2);
        intent.putExtra("isCall", 0);//被叫
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT|
                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED|
                Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    // 接受视频通话
    public static void acceptVideoCallWithEntry(Context context, int callId, ILVIncomingNotification notification, int entryStatus) {
        // Adds entryStatus but, unlike acceptVideoCall, sets only AcceptUserInfo and not UserInfo.
        Intent intent = new Intent();
        intent.putExtra("FriendID", notification.getSponsorId());
        intent.setClass(context, CallVideoActivity.class);
        intent.putExtra("HostId", notification.getSponsorId());
        intent.putExtra("AcceptUserInfo", notification.getUserInfo());
        intent.putExtra("CallId", callId);
        intent.putExtra("CallType", 2);
        intent.putExtra("isCall", 0);//被叫
        intent.putExtra("entryStatus", entryStatus);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT|
                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED|
                Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * ID-based video accept. The single userinfo string fills both UserInfo and AcceptUserInfo,
     * and only NEW_TASK is set.
     */
    public static void acceptVideoCallFromIds(Context context, int callId, String friendID, String UserInfo) {
        Intent intent = new Intent();
        intent.putExtra("FriendID", friendID);
        intent.setClass(context, CallVideoActivity.class);
        intent.putExtra("HostId", friendID);
        intent.putExtra("UserInfo", UserInfo);
        intent.putExtra("AcceptUserInfo", UserInfo);
        intent.putExtra("CallId", callId);
        intent.putExtra("CallType", 2);
        intent.putExtra("isCall", 0);//被叫
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
