/*
 * Shows the live video in a floating overlay window while this service runs. onCreate raises
 * LiveConstants.serviceRunning and registers with EventBus. onStartCommand builds the overlay,
 * binds its AVRootView to the live SDK, turns on camera 0 and starts a countdown that turns it on
 * again through the main-thread handler; it then starts a listener that sets the remote video
 * rotation from the device angle. Dragging the top text moves the window and saves its screen
 * position in LiveFloatPosition, tapping it opens the live room when allowed, and the close icon
 * posts a FORCE close event. onDestroy stops the listener and removes the window.
 */
package com.mm.michat.liveroom.service;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.michat.R;
import com.mm.michat.app.MiChatApplication;
import com.mm.michat.liveroom.constants.LiveConstants;
import com.tencent.callsdk.ILVCallManager;
import com.tencent.ilivesdk.view.AVRootView;
import com.tencent.livesdk.ILVLiveManager;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.DimenUtils;
import unnamed.FloatLiveEvent;
import unnamed.LiveFloatPosition;
import unnamed.LiveRoomLauncher;
import unnamed.LiveTakeTwoCloseEvent;
import unnamed.Logger;

public class FloatLiveWindowsService extends Service {
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;
    private View floatView;
    private ImageView closeButton;
    private AVRootView rootView;
    private TextView topTextView;

    private int touchStartX;// 起始点触摸的x坐标
    private int touchStartY;// 起始点触摸的y坐标
    private int touchMoveX;// 移动时触摸点的x坐标
    private int touchMoveY;// 移动时触摸点的y坐标
    /**
     * Raw screen positions at ACTION_DOWN and ACTION_UP; only their difference is used, to tell a
     * drag from a tap.
     */
    private int touchDownX;
    private int touchDownY;
    private int touchUpX;
    private int touchUpY;
    private static final String TAG = FloatLiveWindowsService.class.getSimpleName();
    OrientationEventListener orientationListener;
    int count = 0;
    /**
     * Stays -1 when the system has no status_bar_height resource; this class only logs it.
     */
    int statusBarHeight = -1;


    private Timer countdownTimer = null;
    /**
     * Remaining countdown in ms. Each timer tick subtracts 1000, and stopCountdown puts it back to
     * 4000 when a timer was running.
     */
    int countdownMillis = 4*1000;

    /**
     * Bound to the main looper because the countdown posts from the Timer thread; message 0 turns
     * camera 0 on again on the main thread.
     */
    Handler handler = new Handler(MiChatApplication.getInstance().getMainLooper()){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    Log.i(TAG, "handleMessage 0");
                    ILVCallManager.getInstance().enableCamera(0,true);
                    break;

            }
            super.handleMessage(msg);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LiveConstants.serviceRunning =true;
        registerEventBus();

        Log.i(TAG, "FloatLiveWindowsService Created");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start command, and each run inflates and adds a fresh overlay.
        initFloatView();
        //监听手机的角度变换
        initOrientationListener();
        return super.onStartCommand(intent, flags, startId);
    }
    private boolean dragged;

    // 初始化悬浮窗
    private void initFloatView() {
        // 赋值WindowManager&LayoutParam.
        layoutParams = new WindowManager.LayoutParams();
        windowManager = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
        // 设置type.系统提示型窗口，一般都在应用程序窗口之上.
        // 总是出现在应用程序窗口之上
        layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        // 设置效果为背景透明.
        layoutParams.format = PixelFormat.RGBA_8888;
        // 设置flags.不可聚焦.
        layoutParams.flags =  WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        // A saved position is used only when both coordinates are non-zero; a window left exactly
        // at x 0 or y 0 starts again at the default 16, 280.
        if (LiveFloatPosition.lastX != 0 && LiveFloatPosition.lastY != 0){
            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            layoutParams.x = LiveFloatPosition.lastX;
            // lastY comes from getLocationOnScreen at ACTION_UP, which counts the status bar, so
            // the bar height is taken off to get the window offset; for example, 600 on screen
            // with a 72 px bar gives y 528.
            layoutParams.y = LiveFloatPosition.lastY-DimenUtils.getStatusBarHeight();
        }else{
            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            layoutParams.x = 16;
            layoutParams.y = 280;
        }

        // 设置窗口初始化大小.
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // 将悬浮窗控件添加到WindowManager.
        floatView = LayoutInflater.from(getApplication()).inflate(R.layout.alert_float_live_layout, null);

        rootView = (AVRootView) floatView.findViewById(R.id.av_root_view);
        topTextView = (TextView) floatView.findViewById(R.id.txt_top);
        windowManager.addView(floatView, layoutParams);

        Log.i(TAG, "toucherlayout-->left:" + floatView.getLeft());
        Log.i(TAG, "toucherlayout-->right:" + floatView.getRight());
        Log.i(TAG, "toucherlayout-->top:" + floatView.getTop());
        Log.i(TAG, "toucherlayout-->bottom:" + floatView.getBottom());

        //获取浮动窗口视图的测量宽高
        floatView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        //获取状态栏高度
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android"
        );
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }

        Log.i(TAG, "状态栏高度为:" + statusBarHeight);

        // The drag listener returns true only for an ACTION_UP that moved, so that event is
        // consumed and the click below fires only for a still tap.
        topTextView.setOnTouchListener(new DragTouchListener());
        topTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LiveRoomLauncher.getInstance();
                if (LiveRoomLauncher.canOpenLiveRoom(MiChatApplication.getInstance())) {
                    LiveRoomLauncher.getInstance().openLiveRoom(MiChatApplication.getInstance());
                }
            }
        });

        closeButton = (ImageView) floatView.findViewById(R.id.img_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only posts the event; the handler removes nothing itself.
                EventBus.getDefault().post(new LiveTakeTwoCloseEvent(null, LiveConstants.ENUM_LIVE_TAKE_TWO_CLOSE_TYPE.FORCE));
            }
        });

        initAvView();
    }

    /**
     * Binds the overlay's AVRootView as the live SDK's video view with no fixed rotation, turns on
     * camera 0 and starts the re-enable countdown. Any exception is printed and swallowed; a throw
     * before startCountdown leaves the countdown unstarted.
     */
    void initAvView(){
        try {
            if (rootView != null){
                rootView.setAutoOrientation(true);
                rootView.setLocalRotationFix(0);
                rootView.setRemoteRotationFix(0);
                ILVLiveManager.getInstance().setAvVideoView(rootView);
                ILVCallManager.getInstance().enableCamera(0,true);
                startCountdown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    public void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(FloatLiveEvent event) {

    }



    /**
     * 开启倒计时
     */
    public void startCountdown(){
        // Cancels any running timer first, which also resets countdownMillis to 4000, so repeated
        // starts never leave two timers running.
        stopCountdown();
        countdownTimer = new Timer();
        // The first tick comes at 100 ms and then one every 1000 ms. The count goes 3000, 2000,
        // 1000, 0, so the camera message is sent on the fourth tick, about 3.1 s after the start.
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                countdownMillis -= 1000;
                if (countdownMillis <= 0){
                    handler.sendEmptyMessage(0);//倒计时为0时，重新打开摄像头
                    // Called from inside the timer's own task; Timer.cancel lets this run finish
                    // and runs nothing further.
                    stopCountdown();
                }
            }
        },100,1000);
    }
    /**
     * 停止倒计时
     */
    public void stopCountdown(){
        try {
            // Does nothing when no timer is set, so countdownMillis is reset only when a timer was
            // running.
            if (countdownTimer != null){
                countdownTimer.cancel();
                countdownTimer = null;
                countdownMillis = 4*1000;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 可以重新定位悬浮窗，或者根据触摸条件做出相应的改变.
    class DragTouchListener implements View.OnTouchListener {

        private DragTouchListener() {
        }

        /**
         * Returns dragged, which is false for DOWN and MOVE and true only after an UP that moved
         * at least 1 px; on an exception it prints the error and returns the current flag.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            try {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Cleared on every new touch so that an earlier drag cannot block the next
                        // tap.
                        dragged = false;
                        touchStartX = (int) event.getRawX();
                        touchStartY = (int) event.getRawY();
                        touchDownX = (int) event.getRawX();
                        touchDownY = (int) event.getRawY();
                        Log.i(TAG, "MotionEvent.ACTION_DOWN  x = " + touchDownX + " y = " + touchDownY);
                        Log.i(TAG, "MotionEvent.ACTION_DOWN  mTouchStartX = " + touchStartX + " mTouchStartY = " + touchStartY);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        Log.i(TAG, "MotionEvent.ACTION_MOVE");
                        // 获取手指移动的距离.
                        touchMoveX = (int) event.getRawX();
                        touchMoveY = (int) event.getRawY();
                        // 根据上次手指离开的位置与此次点击的位置进行初始化.
                        layoutParams.x += touchMoveX - touchStartX;
                        layoutParams.y += touchMoveY - touchStartY;
                        // 刷新LAYOUT布局.
                        windowManager.updateViewLayout(floatView, layoutParams);
                        touchStartX = touchMoveX;
                        touchStartY = touchMoveY;
                        break;
                    case MotionEvent.ACTION_UP:
                        touchUpX = (int) event.getRawX();
                        touchUpY = (int) event.getRawY();

                        Log.i(TAG, "MotionEvent.ACTION_UP  x = " + touchDownX + " y = " + touchDownY);

                        // 记录悬浮窗在屏幕上的位置
                        int[] location = new int[2];
                        // Saves the top text's screen position, which initFloatView reuses as the
                        // window position on the next start.
                        topTextView.getLocationOnScreen(location);
                        int x = location[0];
                        int y = location[1];
                        LiveFloatPosition.lastX =x;
                        LiveFloatPosition.lastY =y;
                        Log.i(TAG, "x:"+x +"y:"+y);

                        // Any movement of at least one pixel on either axis between DOWN and UP
                        // counts as a drag.
                        if (Math.abs(touchUpX - touchDownX) >= 1
                                || Math.abs(touchUpY - touchDownY) >= 1) {
                            dragged = true;
                            Log.i(TAG, "MotionEvent.ACTION_UP TRUE");
                        } else {
                            Log.i(TAG, "MotionEvent.ACTION_UP FALSE");
                        }
                        break;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return dragged;
        }

    }


    void close(){

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "FloatLiveWindowsService onDestroy");
        if (orientationListener != null){
            orientationListener.disable();
        }
        unregisterEventBus();
        close();
        try {
            if (floatView != null && windowManager != null) {
                windowManager.removeViewImmediate(floatView);
                windowManager = null;
                floatView = null;
            }
            layoutParams = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Creates a sensor listener that maps the device angle to a remote video rotation fix, and
     * enables it only when the device can report orientation.
     */
    private void initOrientationListener() {
        orientationListener = new OrientationEventListener(FloatLiveWindowsService.this, SensorManager.SENSOR_DELAY_UI) {


            // A negative value means no reading yet, so the first known angle is compared against
            // 0; iRoleDt is the smallest change, in degrees, that counts.
            int mLastOrientation = -25;
            private int iRoleDt = 50;

            @Override
            public void onOrientationChanged(int orientation) {
                Logger.d("ILVB-AVRootView", "手机角度开始" + orientation);

                // 屏幕方向改变
                if (orientation == ORIENTATION_UNKNOWN) {
                    // 3.0-4.0以上的系统如果只有竖屏的话，会出现返回-1的时候，需要处理一下
                    mLastOrientation = orientation;
                    // For an unknown angle (-1), both rotations go back to 0 and the stored angle
                    // becomes -1, so the next valid reading starts again from 0.
                    if (rootView != null) {
                        rootView.setRemoteRotationFix(0);
                        rootView.setDeviceRotation(0);
                    }
                } else {
                    if (mLastOrientation < 0) {
                        // init
                        mLastOrientation = 0;
                    }
                    // 判断角度是否超过iRoleDt，超过了再设置，不用每较小变动都设置
                    if (orientation - mLastOrientation >= iRoleDt || orientation - mLastOrientation <= -iRoleDt) {
                        // Updates only when the angle has moved at least 50 degrees from the
                        // stored one. Starting from 0, a reading of 40 is ignored and a reading of
                        // 60 is stored. The difference does not wrap at 360, so going from 20 to
                        // 350 counts as a change of 330.
                        mLastOrientation = orientation;
                        // Bands: above 314 or below 45 gives 0, 45 to 134 gives 270, 135 to 224
                        // gives 0, and 225 to 314 gives 90; for example, a stored 60 sets 270.
                        if (mLastOrientation > 314 || mLastOrientation < 45) {
                            if (rootView != null) {
                                rootView.setRemoteRotationFix(0);
                            }
                            Logger.d("ILVB-AVRootView", "手机角度四" + orientation);
                        } else if (mLastOrientation > 44 && mLastOrientation < 135) {
                            if (rootView != null) {
                                rootView.setRemoteRotationFix(270);
                            }
                            Logger.d("ILVB-AVRootView", "手机角度一" + orientation);
                        } else if (mLastOrientation > 134 && mLastOrientation < 225) {
                            if (rootView != null) {
                                rootView.setRemoteRotationFix(0);
                            }
                            Logger.d("ILVB-AVRootView", "手机角度二" + orientation);
                        } else {
                            if (rootView != null) {
                                rootView.setRemoteRotationFix(90);
                            }
                            Logger.d("ILVB-AVRootView", "手机角度三" + orientation);
                        }
                    }
                }
            }
        };
        // When the sensor can't report orientation, the listener stays off and the remote fix is
        // set to 0.
        if (orientationListener.canDetectOrientation()) {
            Logger.d(" Can detect orientation");
            orientationListener.enable();
        } else {
            Logger.d(" Cannot detect orientation");
            orientationListener.disable();
            if (rootView != null)
                rootView.setRemoteRotationFix(0);
        }
    }
}
