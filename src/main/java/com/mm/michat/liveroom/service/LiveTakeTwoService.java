/*
 * Sends a heartbeat chat message while the service runs. Each start with a non-null intent creates
 * a C2C ChatService addressed to BootstrapHelper.peerId and reads a LiveTakeTwoHeart from the
 * extra under heartExtraKey. It then restarts a Timer that wraps that heart in a CustomMessage and
 * sends it 100 ms after the start and every 10 s after that. onDestroy cancels the timer. A failed
 * send with code 6013 asks ImLoginManager for a new login when either login check reports logged
 * out.
 */
package com.mm.michat.liveroom.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.mm.michat.chat.entity.ChatMessage;
import com.mm.michat.chat.entity.CustomMessage;
import com.mm.michat.liveroom.model.LiveTakeTwoHeart;
import com.tencent.TIMConversationType;
import com.tencent.ilivesdk.ILiveSDK;
import com.tencent.ilivesdk.core.ILiveLoginManager;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.BootstrapHelper;
import unnamed.ChatService;
import unnamed.HttpCallback;
import unnamed.ImLoginManager;

public class LiveTakeTwoService extends Service   {

    String TAG = "LiveTakeTwoService";
    /**
     * The extra name under which a caller starting the service must put the LiveTakeTwoHeart.
     */
    public static String heartExtraKey = "LiveTakeTwoService";//服务间的通信key
    LiveTakeTwoHeart heart;
    Timer heartTimer = null;
    ChatService chatSender = null;
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG,"onCreate()");
    }

    @Override
    public void onDestroy() {
        stopHeartTimer();
        super.onDestroy();
        Log.d(TAG,"onDestroy()");

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent skips setup and leaves any earlier sender, heart and timer as they are.
        if (intent != null){
            createChatSender();
            // Without this extra, heart is null and each tick sends nothing, though the timer
            // keeps running.
            heart = intent.getParcelableExtra(heartExtraKey);
            startHeartTimer();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    void createChatSender(){
        chatSender = new ChatService(BootstrapHelper.peerId, TIMConversationType.C2C);
    }

    /**
     * Runs on the Timer thread, through the chatSender created by the latest start.
     */
    public void sendHeartMessage(){
        if (heart != null){
            CustomMessage customMessage = new CustomMessage(heart);
            sendMessage(customMessage);
        }
    }

    private void sendMessage(ChatMessage message) {
        chatSender.sendOnlineChatMessage(message, new HttpCallback<ChatMessage>() {
            @Override
            public void onSuccess(ChatMessage data) {
                logSuccess(data);
            }

            public void logSuccess(ChatMessage data) {
                Log.i(TAG, "sendMessage onSuccess" + data);

            }

            @Override
            public void onFail(int code, String errorMessage) {
                // A new IM login is requested only for error code 6013, and only when ILive or the
                // SDK's login engine reports logged out; every failure is logged.
                if (6013 == code) {
                    Log.i(TAG, "sendMessage restart login");
                    if (!ILiveLoginManager.getInstance().isLogin() || !ILiveSDK.getInstance().getLoginEngine().isLogin()) {
                        ImLoginManager.getInstance().requestLogin();
                    }
                }
                Log.i(TAG, "sendMessage failed  error = " + code + " msessage = " + errorMessage);
            }
        });
    }

    public void stopHeartTimer(){
        if (heartTimer != null){
            heartTimer.cancel();
            heartTimer = null;
        }

    }

    public void startHeartTimer(){
        // Stopping first keeps a single timer per service even when onStartCommand runs again; the
        // 10 s period here is fixed and does not use LiveConstants.heartIntervalMillis.
        stopHeartTimer();
        heartTimer = new Timer();
        long delay = 100L;
        long period = 10000L;
        heartTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                sendHeartMessage();
                Log.i(TAG, "send live  heart");
            }
        }, delay, period);

    }

}
