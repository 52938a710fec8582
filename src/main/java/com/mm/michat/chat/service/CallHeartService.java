/*
 * Keeps a call alive with a beat loop on the main thread. onStartCommand reads the CallHeart,
 * builds one C2C ChatService per target and schedules beat. beat sends the heart, checks the
 * partner and reposts itself every interval until onDestroy removes it. Incoming messages also
 * arrive on the main thread through EventBus, so only one thread touches lastPeerHeart. The peer
 * check is armed only after the first heartbeat from a target arrives and disarms itself after
 * firing, so one silence gives one OutLineCallEvent.
 */
package com.mm.michat.chat.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.google.gson.Gson;
import com.mm.michat.call.entity.CallHeart;
import com.mm.michat.chat.entity.ChatMessage;
import com.mm.michat.chat.entity.CustomMessage;
import com.tencent.TIMConversationType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChatMessageEvent;
import unnamed.ChatService;
import unnamed.HttpCallback;
import unnamed.MessageCodeResolver;
import unnamed.OutLineCallEvent;

/**
 * Runs while a call is connected (VideoCallManager starts and stops it): every HEART_INTERVAL_MS
 * it sends the CallHeart of its start intent to the call's Targets as an online IM custom message
 * (code UserAction, 136). It also hears the partner's heartbeats: once they have come and then
 * stop for PEER_TIMEOUT_MS, the partner is off line (OutLineCallEvent).
 */
public class CallHeartService extends Service {
    /**
     * Intent extra key for the parcelable CallHeart. A start without it leaves the running beat
     * unchanged.
     */
    public static final String EXTRA_CALL_HEART = "call_heart";
    private static final String TAG = "CallHeartService";
    /**
     * With 5000 ms beats and a 30000 ms timeout, about six beats pass without a partner heartbeat
     * before the partner is reported off line.
     */
    private static final long HEART_INTERVAL_MS = 5000L;
    private static final long PEER_TIMEOUT_MS = 30000L;

    /**
     * A main-looper handler, so beat and the EventBus handler run on the same thread and the
     * fields need no locking.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();
    private final List<ChatService> senders = new ArrayList<>();
    /**
     * Replaced by each new start. It is null until the first start that has the extra, and
     * sendHeart and checkPeer do nothing while it is null.
     */
    private CallHeart heart;
    /** When the partner's last heartbeat came (elapsed ms); 0 before the first one. */
    private long lastPeerHeart = 0L;

    /**
     * Sends first, then checks, then reposts itself, so the loop keeps going until removeCallbacks
     * stops it.
     */
    private final Runnable beat = new Runnable() {
        @Override
        public void run() {
            sendHeart();
            checkPeer();
            handler.postDelayed(this, HEART_INTERVAL_MS);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered once per service instance and unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getParcelableExtra(EXTRA_CALL_HEART) != null) {
            // A new start (a new call) replaces the heart and restarts the beat.
            heart = intent.getParcelableExtra(EXTRA_CALL_HEART);
            // The old senders are dropped, so a new call never beats to the previous call's
            // targets.
            senders.clear();
            for (String target : heart.Targets) {
                // Null and empty targets are skipped. heart.Targets itself must not be null.
                if (target != null && !target.isEmpty()) {
                    senders.add(new ChatService(target, TIMConversationType.C2C));
                }
            }
            // Reset so the timeout waits for the new partner's first heartbeat instead of using
            // the old call's time.
            lastPeerHeart = 0L;
            // Removing first keeps only one beat loop queued. Without it, each restart would add
            // another loop and multiply the sends.
            handler.removeCallbacks(beat);
            // The first beat runs 100 ms after the start rather than a full interval later.
            handler.postDelayed(beat, 100L);
        }
        // Not sticky, so a killed service is not recreated with a null intent and no beat runs
        // outside a call.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(beat);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    void sendHeart() {
        if (heart == null) {
            return;
        }
        // Serialized once per beat. The heart's JSON becomes the desc string of a new
        // CustomMessage per target, so each message reads {"desc":"<heart
        // JSON>","userAction":UserAction}.
        String json = gson.toJson(heart);
        for (ChatService sender : senders) {
            // Each target gets a new message, because every CustomMessage owns its own TIMMessage.
            sender.sendOnlineChatMessage(new CustomMessage(heart.UserAction, json), new HttpCallback<ChatMessage>() {
                @Override
                public void onSuccess(ChatMessage data) {
                    // Logging only. Failures are not retried; the next beat simply sends again.
                    Log.i(TAG, "call heart sent, room = " + heart.AVRoomID);
                }

                @Override
                public void onFail(int error, String msg) {
                    Log.i(TAG, "call heart failed " + error + " " + msg);
                }
            });
        }
    }

    void checkPeer() {
        // For example, with the peer last heard at elapsed 100000, the beat at 130000 (gap exactly
        // 30000, not greater) passes and the one at 135000 fires. A lastPeerHeart of 0 means not
        // yet heard or already reported.
        if (heart != null && lastPeerHeart > 0L && SystemClock.elapsedRealtime() - lastPeerHeart > PEER_TIMEOUT_MS) {
            // Cleared before posting, so the event goes out once per silence; a later heartbeat
            // arms the check again.
            lastPeerHeart = 0L;
            Log.i(TAG, "no call heart from " + heart.friendid);
            EventBus.getDefault().post(new OutLineCallEvent(heart.friendid));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(ChatMessageEvent event) {
        ChatMessage message = event.getChatMessage();
        // Only messages whose sender is one of the call's targets count.
        if (heart == null || message == null || !heart.Targets.contains(message.getSender())) {
            return;
        }
        // The code is read from the description, where the heart's own userAction sits. Any other
        // message from the partner leaves the timer alone.
        if (MessageCodeResolver.resolveCode(message.getDesc()) == heart.UserAction) {
            // Uses elapsed realtime rather than the wall clock, so a clock change cannot cause or
            // hide a timeout.
            lastPeerHeart = SystemClock.elapsedRealtime();
        }
    }
}
