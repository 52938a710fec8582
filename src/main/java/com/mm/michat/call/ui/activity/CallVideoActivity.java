/*
 * Drives one video call screen from setup to teardown. beforeCreate prepares the window,
 * brightness tracking, broadcast receivers, audio mode and proximity sensor. initView then builds
 * the views, picks an outgoing, incoming or restored layout from entryStatus and callId, and dials
 * or waits for login. Call progress arrives as EventBus events and broadcasts and becomes UI
 * changes, hang-ups and error reports, while timers and delayed tasks return to the main thread
 * through numbered mHandler messages. Speaker, mic and camera choices are copied into CallState,
 * and applyCallSettings reads them back when entryStatus is not -1.
 */
package com.mm.michat.call.ui.activity;

import com.bumptech.glide.Glide;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.text.Html;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mm.framework.widget.RoundButton;
import com.mm.michat.R;
import com.mm.michat.app.MiChatApplication;
import com.mm.michat.call.entity.OperationType;
import com.mm.michat.call.entity.SendCallCustomParam;
import com.mm.michat.call.ui.widget.CallAudioCenterView;
import com.mm.michat.call.ui.widget.CallVideoBottomView;
import com.mm.michat.call.ui.widget.CallVideoTopView;
import com.mm.michat.chat.bean.CallSystemTipsBean;
import com.mm.michat.chat.boardcast.HeadsetReceiver;
import com.mm.michat.chat.entity.ChatMessage;
import com.mm.michat.chat.entity.CustomMessage;
import com.mm.michat.chat.entity.GiftsListsInfo;
import com.mm.michat.chat.service.FloatVideoWindowService;
import com.mm.michat.chat.ui.activity.MiChatActivity;
import com.mm.michat.chat.ui.emoticons.SendGiftsViewPager;
import com.mm.michat.chat.view.ChatGiftAnimation;
import com.mm.michat.common.widget.instructseekbar.BubbleSeekBar;
import com.mm.michat.liveroom.constants.LiveConstants;
import com.tencent.callsdk.ILVCallConstants;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElemType;
import com.tencent.callsdk.ILVCallManager;
import com.tencent.ilivesdk.ILiveSDK;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.tencent.ilivesdk.view.AVRootView;
import com.tencent.ilivesdk.view.AVVideoView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import unnamed.CallConfig;
import unnamed.Logger;
import unnamed.MessageDialog;
import unnamed.VideoCallManager;
import unnamed.CallControl;
import unnamed.ValueHolder;
import unnamed.CallStatusEvent;
import unnamed.CallOperationListener;
import unnamed.TextChatMessage;
import unnamed.AppStateEvent;
import unnamed.CallTimeEvent;
import unnamed.ChatMessageEvent;
import unnamed.AudioModeListener;
import unnamed.OutLineCallEvent;
import unnamed.CallDestroyEvent;
import unnamed.FloatPermissionCallback;
import unnamed.ChatService;
import unnamed.FollowService;
import unnamed.AppConstants;
import unnamed.UrlRouter;
import unnamed.HttpCallback;
import unnamed.WheelDialogStyler;
import unnamed.CustomPopupWindow;
import unnamed.UserInfoCache;
import unnamed.CallRecordService;
import unnamed.GiftRequester;
import unnamed.CallEstablishedEvent;
import unnamed.LiveTakeTwoCloseEvent;
import unnamed.IncomeManager;
import unnamed.UserSession;
import unnamed.CommonDialog;
import unnamed.AppRestarter;
import unnamed.AudioFocusManager;
import unnamed.CallBusyEvent;
import unnamed.CallState;
import unnamed.DimenUtils;
import unnamed.FloatWindowManager;
import unnamed.JsonUtils;
import unnamed.PermissionUtils;
import unnamed.MessageCodeResolver;
import unnamed.SoundPlayer;
import unnamed.SharedPrefs;
import unnamed.BrightnessHelper;
import unnamed.StringUtils;
import unnamed.ToastUtil;
import unnamed.ErrorReporter;
import unnamed.CallIdHolder;
import unnamed.DebugLog;
import unnamed.CallDurationHolder;
import unnamed.BlurFilter;

public class CallVideoActivity
  extends CallBaseActivity
  implements SensorEventListener, AudioModeListener
{
  private static final String TAG = CallVideoActivity.class.getSimpleName();
  /**
   * Static, so the anonymous listeners and the handler reach it as CallVideoActivity.audioManager.
   * It is assigned in initAudio during beforeCreate, and initView, onCallEstablished, the Accept
   * branch and onDestroy all assume it is already set by then.
   */
  public static AudioManager audioManager = null;
  /**
   * Upper limit in seconds for one call, from the maxCallTime extra. The CallTimeEvent handler
   * compares it with elapsed milliseconds divided by 1000, and only when callDirection is 1.
   */
  int maxCallTime;
  private static PowerManager powerManager;
  private static PowerManager.WakeLock wakeLock;
  KeyguardManager.KeyguardLock keyguardLock;
  private BroadcastReceiver headsetReceiver;
  private AVRootView avRootView;
  KeyguardManager keyguardManager;
  /**
   * C2C conversation used by quick replies. initView creates it for hostId, and sendCustomMessage
   * replaces it with one for the peer it is given.
   */
  private ChatService imConversation;
  /**
   * Gift list fed to the gift pager: first the cached copy from loadGiftList, then the network
   * result. It stays null if neither arrives, and the pager is only given a non-null list.
   */
  private GiftsListsInfo giftsInfo;
  private CallVideoTopView topView;
  private CallVideoBottomView bottomView;
  private CallAudioCenterView audioCenterView;
  private ImageView headImage;
  private SendGiftsViewPager giftsPager;
  /**
   * Rebuilt on each QuickReply tap; sendQuickReply and the close button dismiss it, so both expect
   * a popup to have been shown first.
   */
  private CustomPopupWindow quickReplyPopup;
  private CustomPopupWindow giftPopup;
  private LinearLayout beautyLayout;
  private BubbleSeekBar beautySeekBar;
  private BubbleSeekBar whiteningSeekBar;
  /**
   * Defaults only: initView overwrites both with the stored beauty (default 20) and whiten
   * (default 0) ints before they reach the seek bars, makeCall2 and acceptCall2.
   */
  private float beautyLevel = 20.0F;
  private float whitenLevel = 4.0F;
  private Handler handler = new Handler();
  private GiftRequester giftRequest = new GiftRequester();
  /**
   * Peer details parsed in initView from makeUserInfo or acceptUserInfo; null when both are empty
   * or the JSON cannot be parsed, and every use checks for null except
   * audioCenterView.bindCallParam.
   */
  private SendCallCustomParam callParam;
  private String quickReplyText;
  private LinearLayout systemTipsLayout;
  private int noAnswerSeconds = 45;
  /**
   * Set from the isCall extra, -1 when absent. With 1 this screen dials in initView and asks only
   * for the microphone on connect; with 0 it asks for camera and microphone. Error reports list
   * the local user id first for 1 and the friend id first for 0.
   */
  private int callDirection = -1;
  boolean callReady = false;
  boolean audioReady = false;
  /**
   * True from onCallEstablished until onDestroy. Together with a non -1 entryStatus it decides
   * whether touches show the controls, and it is passed to setAudioRoute.
   */
  boolean callConnected = false;
  private SensorManager sensorManager;
  int tipsDisplaySeconds = 5;
  /**
   * Shared by the touch timer and the tips handler: each timer tick subtracts 1, each tips event
   * adds tipsDisplaySeconds, and reaching 0 hides the controls. It is written from the Timer
   * thread and from the main thread.
   */
  int tipsCountdown = tipsDisplaySeconds;
  Timer screenTimer = null;
  Timer loginTimer = null;
  /**
   * Ticks left for startLoginWaitTimer; cancelLoginWaitTimer puts it back to 8 whenever it cancels
   * a running timer.
   */
  int loginWaitCount = 8;
  String mode = "";
  MessageChangeReceiver messageReceiver;
  boolean tipsVisible = false;
  CallSystemTipsBean systemTips = null;
  int maxTips = 3;
  /**
   * Sized from maxTips at construction, so showSystemTips can index it with any position of the
   * static tips list, which it caps at maxTips entries.
   */
  TextView[] tipViews = new TextView[maxTips];
  private int audioMode = 0;
  /**
   * Mode in effect before initAudio changed it; onDestroy sets it back, so the call audio mode
   * does not stay on after the screen closes.
   */
  int originalAudioMode = 0;
  /**
   * Set on the first Accept so further taps do nothing, whether the accept went out at once or was
   * delayed behind the live close. onDestroy clears it.
   */
  private boolean acceptSent = false;
  /**
   * From the entryStatus extra. -1 is a fresh screen: layout chosen by callId, default speaker
   * route, and dialing when callDirection is 1. Any other value rebuilds a running call through
   * setupConnectedViews and applyCallSettings and matches end events against CallState.callId.
   */
  private int entryStatus = -1;
  /**
   * Set to 1 when overlay permission is granted during minimizeCall; onResume then opens the float
   * window if the permission is present, and clears it to 0 either way.
   */
  private int pendingMinimize = 0;
  /**
   * Time the accept went out, in ms since the epoch. It stays 0 until then, and the Hangup button
   * ignores taps within 2000 ms of it.
   */
  long callStartTime = 0L;
  /**
   * Request codes handed to requestPermissions and matched in onRequestPermissionsResult: 3
   * microphone, 4 camera, 5 both.
   */
  private final int audioPermissionCode = 3;
  private final int cameraPermissionCode = 4;
  private final int bothPermissionCode = 5;
  /**
   * Registered with AudioFocusManager in initView and set to null in onDestroy, just before focus
   * is abandoned.
   */
  AudioManager.OnAudioFocusChangeListener audioFocusListener;
  private String inMode = "";
  /**
   * True when the peer info JSON carries an isMode key. It switches the incoming layout to the
   * invitation and income text and decides which LiveTakeTwoCloseEvent the Accept branch posts.
   */
  private boolean isPaidCall = false;
  /**
   * Counts onResume calls; the camera is only re-enabled on the first two.
   */
  private int resumeCount = 0;
  /**
   * Window brightness from 0 to 1, taken from the system setting through readScreenBrightness and
   * kept current by brightnessObserver.
   */
  private float brightness = 0.8f;
  
  @Override
  protected void beforeCreate(Bundle savedInstanceState)
  {
    // requestWindowFeature only works before any content is set, so both come first.
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.beforeCreate(savedInstanceState);
    
    // The window starts at the current system brightness, and the observer re-applies it on every
    // system change; onDestroy unregisters the observer and stops the helper.
    BrightnessHelper.attach(this);
    getContentResolver().registerContentObserver(Settings.System.getUriFor("screen_brightness"), true, this.brightnessObserver);
    this.brightness = readScreenBrightness();
    BrightnessHelper.setBrightness(this, this.brightness);
    BrightnessHelper.start();
    // Receivers, audio mode and the proximity sensor are all set up before the layout exists, and
    // each is released again in onDestroy.
    registerMessageReceiver();
    registerHeadsetReceiver();
    initAudio();
    registerSensor();
  }
  
  private void initAudio()
  {
    // originalAudioMode is read before the mode changes below; reading it afterwards would make
    // onDestroy restore the call mode instead of the earlier one.
    audioManager = (AudioManager)getSystemService("audio");
    this.originalAudioMode = audioManager.getMode();
    Logger.debug("AudioManagerOndestoryMode", "AudioManagerOndestoryMode-----" + audioManager.getMode());
    // MODE_IN_COMMUNICATION from API 11, MODE_IN_CALL below. The same mode is set again
    // before each accept and on connect.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
    } else {
      audioManager.setMode(AudioManager.MODE_IN_CALL);
    }
    // Hardware volume keys then act on the voice-call stream while this screen is in front;
    // onKeyDown additionally adjusts volume through SoundPlayer.
    setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    Logger.error("ILiveSDKManager", "video  onCreate   start ok");
    super.onCreate(savedInstanceState);
    
    // Registration happens after super.onCreate, so none of the @Subscribe handlers below can run
    // before that setup is finished; onDestroy unregisters.
    EventBus.getDefault().register(this);
    Logger.error("ILiveSDKManager", "video  onCreate   start end");
    DebugLog.info(TAG, "onCreate");
  }
  
  void registerSensor()
  {
    try
    {
      this.sensorManager = ((SensorManager)getSystemService("sensor"));
      // Proximity only: onSensorChanged dims the screen when something is close. Any exception is
      // printed and beforeCreate carries on without the sensor.
      this.sensorManager.registerListener(this, this.sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY), SensorManager.SENSOR_DELAY_NORMAL);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  void registerHeadsetReceiver()
  {
    // The receiver is given this activity, which implements AudioModeListener; setMode below is
    // that interface's method.
    this.headsetReceiver = new HeadsetReceiver(this);
    IntentFilter filter = new IntentFilter();
    filter.addAction("android.intent.action.HEADSET_PLUG");
    registerReceiver(this.headsetReceiver, filter);
  }
  
  void unregisterHeadsetReceiver()
  {
    // Skips unregistering when the receiver was never created.
    if (this.headsetReceiver != null) {
      unregisterReceiver(this.headsetReceiver);
    }
  }
  
  void registerMessageReceiver()
  {
    IntentFilter filter = new IntentFilter();
    
    // The action is the literal prefix joined with the number 131, giving callStateAction131; a
    // sender must use exactly this string.
    filter.addAction("callStateAction" + 131);
    this.messageReceiver = new MessageChangeReceiver();
    // From API 33 a receiver registered at runtime must state whether it is exported; not exported
    // means only broadcasts from this app are delivered.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      registerReceiver(this.messageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    } else {
      registerReceiver(this.messageReceiver, filter);
    }
  }
  
  void unregisterMessageReceiver()
  {
    try
    {
      // Unregistering a receiver that is not registered throws IllegalArgumentException, which
      // this try absorbs.
      if (this.messageReceiver != null) {
        unregisterReceiver(this.messageReceiver);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  @Override
  protected int getLayoutResId()
  {
    return R.layout.activity_call_video;
  }
  
  @Override
  protected void getIntentData()
  {
    super.getIntentData();
    DebugLog.info(TAG, "getIntentData");
    Intent intent = getIntent();
    // Defaults when an extra is absent: CallType 2, isCall -1, entryStatus -1. mode and inmode
    // become null instead, because getStringExtra has no default.
    this.mCallType = intent.getIntExtra("CallType", 2);
    this.callDirection = intent.getIntExtra("isCall", -1);
    this.maxCallTime = intent.getIntExtra("maxCallTime", MiChatActivity.DEFAULT_MAX_CALL_TIME);
    this.mode = intent.getStringExtra("mode");
    this.entryStatus = intent.getIntExtra("entryStatus", -1);
    this.inMode = intent.getStringExtra("inmode");
    // Copied into CallState so code outside this activity can read the direction and peer;
    // friendId is a base-class field read after super.getIntentData has run.
    CallState.callDirection = this.callDirection;
    CallState.friendId = this.friendId;
  }
  
  @Override
  protected void initData()
  {
    super.initData();
    DebugLog.info(TAG, "initData");
    try
    {
      // Any failure while loading gifts is logged and setup carries on without them.
      loadGiftList();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      DebugLog.info(TAG, "error");
    }
    // A new screen starts with no minimize pending.
    this.pendingMinimize = 0;
  }
  
  private void loadGiftList()
  {
    // Cached list from the michat_systemsetting prefs under the gift cache key for the call
    // channel. It is shown at once when parsing gives a non-null list and a peer id is known.
    this.giftsInfo = GiftsListsInfo.PaseJsonData(new SharedPrefs("michat_systemsetting").getString(AppConstants.Keys.giftCachePrefix + WheelDialogStyler.CALL_CHANNEL, ""));
    if ((this.giftsInfo != null) && (!this.friendId.equals("")))
    {
      this.giftsPager.setGifts(this.giftsInfo, this.friendId, WheelDialogStyler.VIDEO_CHANNEL);
    }
    // Fresh list for the same channel replaces the cached one; on failure the cached list stays in
    // place.
    this.giftRequest.requestGifts("0", WheelDialogStyler.CALL_CHANNEL, this.friendId, new HttpCallback<GiftsListsInfo>()
    {
      @Override
      public void onSuccess(GiftsListsInfo gifts)
      {
        CallVideoActivity.this.giftsInfo = gifts;
        if (!CallVideoActivity.this.friendId.equals(""))
        {
          CallVideoActivity.this.giftsPager.setGifts(CallVideoActivity.this.giftsInfo, CallVideoActivity.this.friendId, WheelDialogStyler.VIDEO_CHANNEL);
        }
      }
      
      @Override
      public void onFail(int code, String msg) {}
    });
  }
  
  /**
   * AudioModeListener callback. Output 1 selects the earpiece: speaker off in callControl, SDK
   * output mode 0, route false and the plain icon. Any other value selects the loudspeaker with
   * output mode 1. Both icon copies, on the control bar and on the accept view, are updated
   * together so they never disagree.
   */
  @Override
  public void setMode(int output)
  {
    Log.i(TAG, "callback = " + output);
    this.audioMode = output;
    // Also stored in CallState so code outside this screen sees the current output.
    CallState.audioMode = output;
    if (this.audioMode == 1)
    {
      this.callControl.setSpeakerOn(false);
      
      ILiveSDK.getInstance().getAvAudioCtrl().setAudioOutputMode(0);
      VideoCallManager.getInstance().setAudioRoute(audioManager, false, this.callConnected);
      this.bottomView.loudspeakerView.setImageResource(R.drawable.ya_loudspeaker_icon_n);
      this.bottomView.acceptView.loudspeakerView.setImageResource(R.drawable.ya_loudspeaker_icon_n);
    }
    else
    {
      this.callControl.setSpeakerOn(true);
      
      ILiveSDK.getInstance().getAvAudioCtrl().setAudioOutputMode(1);
      VideoCallManager.getInstance().setAudioRoute(audioManager, true, this.callConnected);
      this.bottomView.loudspeakerView.setImageResource(R.drawable.ya_loudspeaker_icon_s);
      this.bottomView.acceptView.loudspeakerView.setImageResource(R.drawable.ya_loudspeaker_icon_s);
    }
  }
  
  @Override
  protected void onNewIntent(Intent intent)
  {
    super.onNewIntent(intent);
    
    DebugLog.info(TAG, "video onNewIntent");
  }
  
  /**
   * Runs when CallStatusEvent reports status 3. It marks the call connected, asks for the
   * permissions this side still needs, reapplies the call audio mode and the route chosen earlier,
   * starts the auto-hide timer, stores the call id and lays out the small video views. Everything
   * sits in one try, so a failure part way skips the later steps and only prints the trace.
   */
  public void onCallEstablished(int id)
  {
    try
    {
      DebugLog.info(TAG, "onCallEstablish callId = " + id);
      EventBus.getDefault().post(new CallEstablishedEvent());
      Logger.error(TAG, "onCallEstablish->0:" + this.avRootView.getViewByIndex(0).getIdentifier() + "/" + this.avRootView.getViewByIndex(1).getIdentifier());
      this.callConnected = true;
      // The dialing side already asked for the camera in initView, so only the microphone is
      // requested here; the other side asks for both at once.
      if (this.callDirection == 1) {
        requestAudioPermission();
      } else {
        requestAudioAndCameraPermission();
      }
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
      } else {
        audioManager.setMode(AudioManager.MODE_IN_CALL);
      }
      // The route follows whatever callControl holds at this point, as set by initView,
      // applyCallSettings or the LoudSpeaker button.
      if (this.callControl.isSpeakerOn())
      {
        ILiveSDK.getInstance().getAvAudioCtrl().setAudioOutputMode(1);
        VideoCallManager.getInstance().setAudioRoute(audioManager, true, this.callConnected);
        this.bottomView.loudspeakerView.setImageResource(R.drawable.ya_loudspeaker_icon_s);
        this.bottomView.acceptView.loudspeakerView.setImageResource(R.drawable.ya_loudspeaker_icon_s);
        Logger.debug("callControl免提");
      }
      else
      {
        ILiveSDK.getInstance().getAvAudioCtrl().setAudioOutputMode(0);
        VideoCallManager.getInstance().setAudioRoute(audioManager, false, this.callConnected);
        this.bottomView.loudspeakerView.setImageResource(R.drawable.ya_loudspeaker_icon_n);
        this.bottomView.acceptView.loudspeakerView.setImageResource(R.drawable.ya_loudspeaker_icon_n);
        Logger.debug("callControl听筒");
      }
      resetTouchTimer();
      // callId here and CallBaseActivity.callId elsewhere are the same static field; the id is
      // also copied to CallIdHolder and CallState for code outside this class.
      this.callId = id;
      CallIdHolder.lastCallId = id;
      CallState.callId = id;
      this.avRootView.swapVideoView(0, 1);
      // Slots 1 to 9 are each placed 20 px from the right edge, e.g. screen width 1080 and view
      // width 270 give left 790, made draggable, and mirrored when the slot shows the local user.
      for (int i = 1; i < 10; i++)
      {
        final int index = i;
        final AVVideoView videoView = this.avRootView.getViewByIndex(i);
        
        Log.i(TAG, "minorView11  = " + videoView + " index = " + index);
        
        videoView.setPosLeft(DimenUtils.getScreenWidth(CallVideoActivity.this) - videoView.getWidth() - 20);
        videoView.autoLayout();
        Log.i(TAG, "getMyUserId = " + ILiveLoginManager.getInstance().getMyUserId() + " getIdentifier=" + videoView.getIdentifier());
        if (ILiveLoginManager.getInstance().getMyUserId().equals(videoView.getIdentifier())) {
          videoView.setMirror(true);
        }
        videoView.setDragable(true);
        // index is captured per slot, so a single tap swaps that slot's video into slot 0.
        videoView.setGestureListener(new GestureDetector.SimpleOnGestureListener()
        {
          @Override
          public boolean onSingleTapConfirmed(MotionEvent e)
          {
            CallVideoActivity.this.avRootView.swapVideoView(0, index);
            Log.i(CallVideoActivity.TAG, "index = " + index);
            return false;
          }
        });
      }
      // CallState is marked started before the bars switch to the connected layout and marked
      // connected after it.
      CallState.getInstance().markCallStarted();
      
      this.topView.showConnectedState();
      this.bottomView.restoreControlLayout();
      this.bottomView.beautyLayout.setVisibility(View.VISIBLE);
      CallState.getInstance().markCallConnected();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * The grant results are not read; each branch checks the permission again itself. Code 5 runs
   * both checks, so a user who denied both sees two dialogs, one after the other.
   */
  @Override
  @RequiresApi(api=Build.VERSION_CODES.M)
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
  {
    switch (requestCode)
    {
    case audioPermissionCode: 
      showMicPermissionDialog();
      break;
    case cameraPermissionCode: 
      handleCameraPermission();
      break;
    case bothPermissionCode: 
      showMicPermissionDialog();
      handleCameraPermission();
      break;
    default: 
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }
  
  @RequiresApi(api=Build.VERSION_CODES.M)
  public void showMicPermissionDialog()
  {
    if (checkSelfPermission("android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) {
      try
      {
        final CommonDialog dialog = new CommonDialog(this).create();
        
        dialog.setTitle("麦克风没有声音");
        dialog.setMessage("请打开手机设置中" + getResources().getString(R.string.appname) + "的录音权限");
        dialog.setPositiveButton("立即设置", new View.OnClickListener()
        {
          @Override
          public void onClick(View v)
          {
        	  UrlRouter.handleUrl("in://power?type=sound", CallVideoActivity.this);
          }
        });
        dialog.setNegativeButton("取消", new View.OnClickListener()
        {
          @Override
          public void onClick(View v)
          {
            dialog.dismiss();
          }
        });
        dialog.show();
      }
      catch (Exception e)
      {
        Logger.error(e.getMessage());
      }
    }
  }
  
  /**
   * With CAMERA granted it resumes the AV view and turns on the SDK's current camera; otherwise it
   * shows a settings dialog built like the microphone one, routed with type=camera.
   */
  @RequiresApi(api=Build.VERSION_CODES.M)
  public void handleCameraPermission()
  {
    if (checkSelfPermission("android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED)
    {
      Logger.debug("拿到权限了拿到权限了拿到权限了拿到权限了拿到权限了拿到权限了拿到权限了拿到权限了拿到权限了拿到权限了");
      try
      {
        this.avRootView.onResume();
        ILVCallManager.getInstance().enableCamera(ILVCallManager.getInstance().getCurCameraId(), true);
      }
      catch (Exception e)
      {
        Logger.error(e.getMessage());
      }
    }
    else
    {
      try
      {
        final CommonDialog dialog = new CommonDialog(this).create();
        
        dialog.setTitle("摄像头启动失败");
        dialog.setMessage("请检查手机设置中" + getResources().getString(R.string.appname) + "的相机权限");
        dialog.setPositiveButton("立即设置", new View.OnClickListener()
        {
          @Override
          public void onClick(View v)
          {
        	  UrlRouter.handleUrl("in://power?type=camera", CallVideoActivity.this);
          }
        });
        dialog.setNegativeButton("取消", new View.OnClickListener()
        {
          @Override
          public void onClick(View v)
          {
            dialog.dismiss();
          }
        });
        dialog.show();
      }
      catch (Exception e)
      {
        Logger.error(e.getMessage());
      }
    }
  }
  
  /**
   * Collects only the permissions still missing and asks once for them. With nothing missing no
   * request is made, so onRequestPermissionsResult is not called. Below API 23 nothing happens,
   * since permissions are granted at install there.
   */
  private void requestAudioAndCameraPermission()
  {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
    {
      List permissions = new ArrayList();
      if (checkSelfPermission("android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
        permissions.add("android.permission.CAMERA");
      }
      if (checkSelfPermission("android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) {
        permissions.add("android.permission.RECORD_AUDIO");
      }
      if (permissions.size() > 0) {
        requestPermissions((String[])permissions.toArray(new String[permissions.size()]), bothPermissionCode);
      }
    }
  }
  
  private void requestCameraPermission()
  {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
    {
      List permissions = new ArrayList();
      if (checkSelfPermission("android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
        permissions.add("android.permission.CAMERA");
      }
      if (permissions.size() > 0) {
        requestPermissions((String[])permissions.toArray(new String[permissions.size()]), cameraPermissionCode);
      }
    }
  }
  
  private void requestAudioPermission()
  {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
    {
      List permissions = new ArrayList();
      if (checkSelfPermission("android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) {
        permissions.add("android.permission.RECORD_AUDIO");
      }
      if (permissions.size() > 0) {
        requestPermissions((String[])permissions.toArray(new String[permissions.size()]), audioPermissionCode);
      }
    }
  }
  
  /**
   * The view changes sit in a try with an empty catch, so acceptCall2 is reached even if a view is
   * missing. The accept carries the stored beauty and whitening levels.
   */
  protected void acceptCall()
  {
    try
    {
      if (this.callParam != null) {
        this.topView.bindCallParam(this.callParam);
      }
      this.topView.setVisibility(View.VISIBLE);
      this.audioCenterView.setVisibility(View.INVISIBLE);
      this.headImage.setVisibility(View.GONE);
    }
    catch (Exception e) {}
    VideoCallManager.getInstance().acceptCall2(this.callId, this.hostId, this.mCallType, this.beautyLevel, this.whitenLevel);
    DebugLog.info(TAG, "acceptCall mHostId = " + this.hostId + " mCallId = " + this.callId);
  }
  
  /**
   * Hang-up path for local decisions. A call longer than 180000 ms, three minutes, with a peer not
   * yet followed is recorded first: 200000 ms qualifies, exactly 180000 does not. Then the SDK
   * hangs up, CallState is cleared and reset, and the activity finishes.
   */
  protected void endCall()
  {
    try
    {
      Logger.error(TAG, "endcall " + this.callId);
      if ((CallState.callDurationMs > 180000L) && (!UserInfoCache.isFollowed(this.friendId))) {
        CallRecordService.record(this.friendId);
      }
      VideoCallManager.getInstance().hangUp(this.callId);
      CallState.getInstance().clearCallState();
      CallState.getInstance().resetState();
      
      finish();
      DebugLog.info(TAG, "endCall = " + this.callId);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Declines the call, clears CallState and closes; unlike endCall it neither resets CallState nor
   * records the peer.
   */
  protected void rejectCall()
  {
    VideoCallManager.getInstance().rejectCall2(this.callId);
    CallState.getInstance().clearCallState();
    finish();
    
    DebugLog.info(TAG, "rejectCall = " + this.callId);
  }
  
  /**
   * Dials only when no call id exists yet and at least one number is queued, and always dials the
   * first number. makeCall2 returns the new id, or -1 when the call could not start; then the
   * failure is reported with code 2, a toast shown and the screen closed through endCall.
   */
  private void dialCall()
  {
    if ((this.callId == 0) && (this.callNumbers.size() >= 1))
    {
      this.callId = VideoCallManager.getInstance().makeCall2(audioManager, this.callNumbers.get(0), this.mCallType, this.beautyLevel, this.whitenLevel, this.inMode);
      if (this.callId == -1)
      {
        ErrorReporter.getInstance().reportStartFailure();
        DebugLog.warn(TAG, "通话异常");
        if (this.callDirection == 1) {
          ErrorReporter.getInstance().report(UserSession.getUserid(), this.friendId, String.valueOf(this.callId), "通话异常", "2");
        } else if (this.callDirection == 0) {
          ErrorReporter.getInstance().report(this.friendId, UserSession.getUserid(), String.valueOf(this.callId), "通话异常", "2");
        }
        ToastUtil.show("通话异常，请重试");
        endCall();
      }
    }
  }
  
  public void onRemoteCallEnd(int id, int endResult)
  {
    Logger.error(TAG, "onCallEnd->id: " + id + "|" + endResult);
    DebugLog.info(TAG, "onRemoteCallEnd->id: " + id + "|" + endResult);
    // The dialing side always closes. On the answering side, with more than one entry in
    // callUsers the last entry is removed and the screen stays; with one or none it closes.
    // With callDirection -1 nothing happens.
    if (this.callDirection == 1)
    {
      // A waiting host who answers busy was taken first: the live tab offers to follow her.
      if (endResult == ILVCallConstants.CALL_END_RESPONDER_LINEBUSY && LiveConstants.liveModeKey.equals(this.inMode)) {
        EventBus.getDefault().post(new CallBusyEvent(5));
      }
      CallState.getInstance().clearCallState();
      finish();
    }
    if (this.callDirection == 0)
    {
      int callerCount = MiChatApplication.callUsers.size();
      Log.i(TAG, "callUserListBean size = " + callerCount);
      if (callerCount > 1)
      {
        MiChatApplication.callUsers.remove(callerCount - 1);
        DebugLog.info(TAG, "onRemoteCallEnd->33333333");
      }
      else
      {
        CallState.getInstance().clearCallState();
        DebugLog.info(TAG, "onRemoteCallEnd->id111111");
        finish();
        DebugLog.info(TAG, "onRemoteCallEnd->22222222");
      }
    }
  }
  
  /**
   * Binds the three tip views in slot order and moves the tips block under the top bar. The top
   * margin is in pixels, chosen by screen width: up to 720 gives 100, 721 to 1080 gives 150, wider
   * gives 160, so a 1440 px screen gets 160.
   */
  void adjustTipsLayout()
  {
    this.tipViews[0] = ((TextView)findViewById(R.id.txt_joke));
    this.tipViews[1] = ((TextView)findViewById(R.id.txt_error));
    this.tipViews[2] = ((TextView)findViewById(R.id.txt_notice));
    this.systemTipsLayout = ((LinearLayout)findViewById(R.id.layout_call_system_msg_tips));
    
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)this.systemTipsLayout.getLayoutParams();
    params.addRule(RelativeLayout.BELOW, R.id.callVideoTopView);
    int screenWidth = getResources().getDisplayMetrics().widthPixels;
    if (screenWidth <= 720) {
      params.topMargin = 100;
    } else if ((screenWidth > 720) && (screenWidth <= 1080)) {
      params.topMargin = 150;
    } else {
      params.topMargin = 160;
    }
  }
  
  /**
   * Parses a tips JSON string and shows it; a null bean only clears systemTips.
   */
  void handleTipsJson(String json)
  {
    showSystemTips(JsonUtils.fromJson(json, CallSystemTipsBean.class));
  }
  
  /**
   * type must be joke, error or notice; showSystemTips calls it only after matching one of them.
   * setCompoundDrawables does not size the drawable itself, so the 60 by 54 px bounds are set
   * first.
   */
  void showTipIcon(int index, String type)
  {
    Drawable icon = null;
    if (type.equals("joke")) {
      icon = MiChatApplication.getInstance().getResources().getDrawable(R.drawable.call_system_msg_tips_1);
    }
    if (type.equals("error")) {
      icon = MiChatApplication.getInstance().getResources().getDrawable(R.drawable.call_system_msg_tips_2);
    }
    if (type.equals("notice")) {
      icon = MiChatApplication.getInstance().getResources().getDrawable(R.drawable.call_system_msg_tips_3);
    }
    icon.setBounds(0, 0, 60, 54);
    this.tipViews[index].setVisibility(View.VISIBLE);
    this.tipViews[index].setCompoundDrawablePadding(5);
    this.tipViews[index].setCompoundDrawables(icon, null, null, null);
  }
  
  /**
   * Merges the bean's entries into the static CallSystemTipsBean.tips list and redraws from it.
   * Being static, the list outlives this screen, so tips from an earlier call can still be drawn.
   * An empty bean hides the block without touching the list.
   */
  void showSystemTips(CallSystemTipsBean tipsBean)
  {
    this.systemTips = tipsBean;
    if (tipsBean != null)
    {
      int newTipCount = tipsBean.getData().size();
      if (newTipCount == 0)
      {
        this.systemTipsLayout.setVisibility(View.GONE);
      }
      else
      {
        if (newTipCount > 0) {
          this.systemTipsLayout.setVisibility(View.VISIBLE);
        }
        // keep only the newest maxTips entries
        for (int j = 0; j < newTipCount; j++)
        {
          CallSystemTipsBean.tips.add(tipsBean.getData().get(j));
          // E.g. the list holds 2 and 2 new entries arrive: after the first it holds 3, after the
          // second 4, so the oldest is dropped and the 3 newest remain.
          if (CallSystemTipsBean.tips.size() > this.maxTips) {
            CallSystemTipsBean.tips.remove(0);
          }
        }
        int count = CallSystemTipsBean.tips.size();
        // Slot k shows list entry k, with white text for joke and notice and red for error; an
        // entry of any other type leaves its slot as it was.
        for (int k = 0; k < count; k++)
        {
          if (CallSystemTipsBean.tips.get(k).getType().equals("joke"))
          {
            this.tipViews[k].setText(((CallSystemTipsBean.tips.get(k)).content));
            this.tipViews[k].setTextColor(Color.rgb(255, 255, 255));
            showTipIcon(k, "joke");
          }
          if (CallSystemTipsBean.tips.get(k).getType().equals("error"))
          {
            this.tipViews[k].setText(((CallSystemTipsBean.tips.get(k)).content));
            this.tipViews[k].setTextColor(Color.rgb(255, 0, 0));
            showTipIcon(k, "error");
          }
          if (CallSystemTipsBean.tips.get(k).getType().equals("notice"))
          {
            this.tipViews[k].setText(((CallSystemTipsBean.tips.get(k)).content));
            this.tipViews[k].setTextColor(Color.rgb(255, 255, 255));
            showTipIcon(k, "notice");
          }
        }
      }
    }
  }
  
  /**
   * Only ever shows the block, and only when the last bean stored had entries.
   */
  void showTipsLayoutIfAny()
  {
    if ((this.systemTips != null) && (this.systemTips.getData().size() > 0)) {
      this.systemTipsLayout.setVisibility(View.VISIBLE);
    }
  }
  
  /**
   * With overlay permission the float window starts now. Otherwise permission is requested, and
   * onGranted only sets pendingMinimize and a tip; the window itself is opened by onResume when
   * the user comes back. A failure shows a toast instead.
   */
  void minimizeCall()
  {
    try
    {
      if (FloatWindowManager.getInstance().hasFloatPermission(this)) {
        startFloatWindow();
      } else {
        FloatWindowManager.getInstance().requestFloatPermission(this, new FloatPermissionCallback()
        {
          @Override
          public void onGranted()
          {
            CallVideoActivity.this.pendingMinimize = 1;
            CallState.getInstance().showTip("视频最小化,点击继续");
          }
        });
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      ToastUtil.show("视频最小化不支持此设备");
    }
  }
  
  /**
   * Starts the floating window service with window type 1000 from the application context, sets
   * CallState.inFloatWindow so onResume and onPause stop driving ILVCallManager, and closes this
   * screen.
   */
  public void startFloatWindow()
  {
    try
    {
      Intent intent = new Intent(MiChatApplication.getInstance(), FloatVideoWindowService.class);
      intent.putExtra(CallState.EXTRA_WINDOW_TYPE, 1000);
      
      MiChatApplication.getInstance().startService(intent);
      
      CallState.inFloatWindow = true;
      finish();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      ToastUtil.show("视频最小化不支持此设备");
    }
  }
  
  /**
   * Dialog whose only button opens the overlay settings page through PermissionUtils.
   */
  void showFloatPermissionDialog()
  {
    new MessageDialog(this, R.style.CustomOnlyButtonDialog, "视频最小化,需要开启您的悬浮框权限", new MessageDialog.OnClickListener()
    {
      @Override
      public void onClick(Dialog dialog)
      {
        PermissionUtils.openOverlaySettings(CallVideoActivity.this);
      }
    }).setTitle("温馨提示").setMessage("视频最小化,需要开启您的悬浮框权限").show();
  }
  
  /**
   * Delayed accept used when a live session had to be closed first, reached through mHandler
   * message 7. It binds the AV view with the local video full screen, sleeps 100 ms on the main
   * thread, sets the call mode and accepts, then clears entryErrorReported, which the Accept
   * branch set.
   */
  void onCallViewReady()
  {
    try
    {
      this.avRootView = ((AVRootView)findViewById(R.id.av_root_view));
      this.avRootView.setAutoOrientation(true);
      this.avRootView.setLocalFullScreen(true);
      ILVCallManager.getInstance().initAvView(this.avRootView);
      try
      {
        Thread.sleep(100L);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
      } else {
        audioManager.setMode(AudioManager.MODE_IN_CALL);
      }
      acceptCall();
      this.callStartTime = System.currentTimeMillis();
      CallState.getInstance().markCallStarted();
      
      showTipsLayoutIfAny();
      
      LiveConstants.entryErrorReported = false;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * True when the JSON has an isMode key at all, whatever its value: {"isMode":0} gives true. Text
   * that is not valid JSON gives false.
   */
  boolean hasModeFlag(String userInfo)
  {
    boolean hasMode = false;
    try
    {
      if (new JSONObject(userInfo).has("isMode")) {
        hasMode = true;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return hasMode;
  }
  
  /**
   * HTML for the paid-call invitation; initView renders it with Html.fromHtml, so the text inside
   * the font tag shows in orange.
   */
  String getInvitationText()
  {
    return "收到对方<font color='#ff8330'>视频聊</font>邀请";
  }
  
  /**
   * Builds the screen: parses the peer info, binds views, restores beauty levels, picks the layout
   * from entryStatus and callId, sets the default route, wires the control listener, dials on the
   * dialing side and schedules the AV view binding. The whole body is in one try, so a failure
   * stops the remaining steps and is only logged.
   */
  @Override
  protected void initView()
  {
    super.initView();
    DebugLog.info(TAG, "initView");
    // Focus changes are only logged; losing focus neither pauses nor ends the call.
    this.audioFocusListener = new AudioManager.OnAudioFocusChangeListener()
    {
      @Override
      public void onAudioFocusChange(int focusChange)
      {
        switch (focusChange)
        {
        case AudioManager.AUDIOFOCUS_GAIN: 
          Logger.debug("视频页面说话", "AUDIOFOCUS_GAIN == 取得焦点" + focusChange);
          
          break;
        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: 
          Logger.debug("视频页面说话", "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK 暂时性失去焦点 可播放== " + focusChange);
          
          break;
        case AudioManager.AUDIOFOCUS_LOSS: 
          Logger.debug("视频页面说话", "focusChange 失去焦点== " + focusChange);
          
          break;
        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: 
          Logger.debug("视频页面说话", "AUDIOFOCUS_LOSS_TRANSIENT 暂时性失去焦点== " + focusChange);
        }
      }
    };
    AudioFocusManager.getInstance().addListener(this.audioFocusListener);
    // Transient focus is requested for the length of the call; onDestroy abandons it.
    AudioFocusManager.getInstance().requestFocus(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    try
    {
      Gson gson = new Gson();
      this.giftsPager = new SendGiftsViewPager(this, getSupportFragmentManager());
      this.giftAnimation = new ChatGiftAnimation(this);
      this.imConversation = new ChatService(this.hostId, TIMConversationType.C2C);
      try
      {
        // makeUserInfo wins when both are present. A parse failure leaves callParam null but keeps
        // the previous isPaidCall, which starts false.
        if (!StringUtils.isEmpty(this.makeUserInfo))
        {
          this.callParam = gson.fromJson(this.makeUserInfo, SendCallCustomParam.class);
          this.isPaidCall = hasModeFlag(this.makeUserInfo);
        }
        else if (!StringUtils.isEmpty(this.acceptUserInfo))
        {
          this.callParam = gson.fromJson(this.acceptUserInfo, SendCallCustomParam.class);
          this.isPaidCall = hasModeFlag(this.acceptUserInfo);
          
          // Only when the info came from acceptUserInfo is the peer's cached user info refreshed.
          UserInfoCache.refresh(this.friendId);
        }
      }
      catch (Exception e)
      {
        this.callParam = null;
      }
      this.avRootView = ((AVRootView)findViewById(R.id.av_root_view));
      this.headImage = ((ImageView)findViewById(R.id.iv_bgheadpho));
      
      this.topView = ((CallVideoTopView)findViewById(R.id.callVideoTopView));
      this.audioCenterView = ((CallAudioCenterView)findViewById(R.id.callVideoCenterView));
      this.bottomView = ((CallVideoBottomView)findViewById(R.id.callVideoBottomView));
      
      this.beautyLayout = ((LinearLayout)this.bottomView.findViewById(R.id.ll_beauty_setting));
      this.beautySeekBar = ((BubbleSeekBar)this.bottomView.findViewById(R.id.sb_beauty_progress));
      this.whiteningSeekBar = ((BubbleSeekBar)this.bottomView.findViewById(R.id.sb_Whitening_progress));
      // Stored ints from the defaultsetting prefs: beauty defaults to 20 and whiten to 0,
      // replacing the field defaults. setupBeautyControls writes them back when a drag ends.
      this.beautyLevel = new SharedPrefs("defaultsetting").getInt("beauty", 20);
      this.whitenLevel = new SharedPrefs("defaultsetting").getInt("whiten", 0);
      this.beautySeekBar.setProgress(this.beautyLevel);
      this.whiteningSeekBar.setProgress(this.whitenLevel);
      
      // callControl must exist before the speaker defaults, applyCallSettings and the listeners
      // below use it.
      this.callControl = new CallControl(this.avRootView);
      if (this.callDirection == 1) {
        requestCameraPermission();
      }
      // On a fresh screen, callId 0 means no call yet, so the waiting layout is shown; a set
      // callId means an incoming call, so the blurred caller photo and accept buttons are shown.
      // Any other entryStatus restores a running call instead.
      if (this.entryStatus == -1)
      {
        if (this.callId == 0)
        {
          this.topView.showCallingState();
          this.bottomView.showControlLayout();
          
          this.topView.setCallStatus("正在接通中，请耐心等待...");
          this.topView.setVisibility(View.VISIBLE);
          this.audioCenterView.setVisibility(View.GONE);
          this.headImage.setVisibility(View.GONE);
          if ((this.callParam != null) && (this.topView != null)) {
            this.topView.bindCallParam(this.callParam);
          }
        }
        else
        {
          this.topView.showIncomingState();
          this.bottomView.showAcceptView();
          
          this.topView.setVisibility(View.GONE);
          this.audioCenterView.setVisibility(View.VISIBLE);
          this.audioCenterView.bindCallParam(this.callParam);
          // Paid calls show the invitation and the current income in orange; other calls hide the
          // price line and show a plain invitation.
          if (this.isPaidCall)
          {
            String html = getInvitationText();
            
            this.audioCenterView.setCallStatus(Html.fromHtml(html));
            html = "收益<font color='#ff8330'>" + IncomeManager.getInstance().getIncome();
            this.audioCenterView.setCallPrice(Html.fromHtml(html));
          }
          else
          {
            this.audioCenterView.setCallPriceHide();
            
            this.audioCenterView.setCallStatus("正在邀请您进行视频聊天~");
          }
          // The background is the caller photo when callParam has one, else the bundled image;
          // both go through the same BlurFilter.
          if ((this.callParam != null) && (!StringUtils.isEmpty(this.callParam.headpho))) {
            Glide.with(this).load(this.callParam.headpho).dontAnimate().bitmapTransform(new BlurFilter(this, 8, 3)).into(this.headImage);
          } else {
            Glide.with(this).load(Integer.valueOf(R.drawable.login_bg2)).dontAnimate().bitmapTransform(new BlurFilter(this, 8, 3)).into(this.headImage);
          }
        }
      }
      else
      {
        setupConnectedViews();
        applyCallSettings();
      }
      bindFollowButton();
      adjustTipsLayout();
      // Default route only on a fresh screen: loudspeaker unless a wired headset is plugged in. A
      // restored screen keeps what applyCallSettings set.
      if (this.entryStatus == -1) {
        if (!audioManager.isWiredHeadsetOn())
        {
          this.callControl.setSpeakerOn(true);
          this.audioMode = 1;
          
          VideoCallManager.getInstance().setAudioRoute(audioManager, true, this.callConnected);
          
          ILiveSDK.getInstance().getAvAudioCtrl().setAudioOutputMode(1);
          this.bottomView.loudspeakerView.setImageResource(R.drawable.ya_loudspeaker_icon_s);
          this.bottomView.acceptView.loudspeakerView.setImageResource(R.drawable.ya_loudspeaker_icon_s);
        }
        else
        {
          this.audioMode = 0;
          
          this.callControl.setSpeakerOn(false);
          VideoCallManager.getInstance().setAudioRoute(audioManager, false, this.callConnected);
          
          ILiveSDK.getInstance().getAvAudioCtrl().setAudioOutputMode(0);
          
          this.bottomView.loudspeakerView.setImageResource(R.drawable.ya_loudspeaker_icon_n);
          this.bottomView.acceptView.loudspeakerView.setImageResource(R.drawable.ya_loudspeaker_icon_n);
        }
      }
      this.bottomView.setCallControl(this.callControl);
      this.bottomView.acceptView.setCallControl(this.callControl);
      // Every button of the bar and of the accept view arrives here as one OperationType.
      this.bottomView.setOnControlListener(new CallOperationListener()
      {
        @Override
        public void onOperation(OperationType operation)
        {
          switch (operation)
          {
          case LoudSpeaker: 
            // Toggles the loudspeaker and saves the choice in CallState.speakerOn, which
            // applyCallSettings reads on a restored screen.
            if (CallVideoActivity.this.callControl.isSpeakerOn())
            {
              CallVideoActivity.this.callControl.setSpeakerOn(false);
              CallState.speakerOn = false;
              
              ILiveSDK.getInstance().getAvAudioCtrl().setAudioOutputMode(0);
              VideoCallManager.getInstance().setAudioRoute(CallVideoActivity.audioManager, false, CallVideoActivity.this.callConnected);
            }
            else
            {
              CallVideoActivity.this.callControl.setSpeakerOn(true);
              CallState.speakerOn = true;
              
              ILiveSDK.getInstance().getAvAudioCtrl().setAudioOutputMode(1);
              VideoCallManager.getInstance().setAudioRoute(CallVideoActivity.audioManager, true, CallVideoActivity.this.callConnected);
            }
            break;
          case Muted: 
            // micEnabled is read after toggleMic, so CallState gets the new state.
            CallVideoActivity.this.callControl.toggleMic();
            CallState.micEnabled = CallVideoActivity.this.callControl.micEnabled;
            break;
          case Hangup: 
            // Taps within 2000 ms of callStartTime are ignored: a tap 1500 ms after accepting does
            // nothing. Until an accept is sent callStartTime stays 0, so hanging up works at once.
            if (System.currentTimeMillis() - CallVideoActivity.this.callStartTime > 2000L)
            {
              DebugLog.warn(CallVideoActivity.TAG, "用户主动手动挂断");
              CallVideoActivity.this.endCall();
              if (CallVideoActivity.this.callDirection == 1) {
                ErrorReporter.getInstance().report(UserSession.getUserid(), CallVideoActivity.this.friendId, String.valueOf(CallBaseActivity.callId), "用户主动手动挂断", "4");
              } else if (CallVideoActivity.this.callDirection == 0) {
                ErrorReporter.getInstance().report(CallVideoActivity.this.friendId, UserSession.getUserid(), String.valueOf(CallBaseActivity.callId), "用户主动手动挂断", "4");
              }
            }
            break;
          case ChangeCamera: 
            // The camera id after the switch goes to CallState.cameraId for applyCallSettings.
            CallVideoActivity.this.callControl.switchCamera();
            CallState.cameraId = CallVideoActivity.this.callControl.curCameraId;
            break;
          case QuickReply: 
            // isDestroyed exists only from API 17, so older devices skip the finishing check; the
            // same guard recurs in the event handlers below.
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) || ((!CallVideoActivity.this.isFinishing()) && (!CallVideoActivity.this.isDestroyed())))
            {
              View contentView = LayoutInflater.from(CallVideoActivity.this).inflate(R.layout.quickreply_popwindow, null);
              CallVideoActivity.this.setupQuickReply(contentView, CallVideoActivity.this);
              // A new popup is built on each tap and shown centred on headImage; setupQuickReply
              // has already wired its buttons.
              CallVideoActivity.this.quickReplyPopup = new CustomPopupWindow.Builder(CallVideoActivity.this).setContentView(contentView).setFocusable(true).setAlpha(0.7F).setOnDismissListener(new PopupWindow.OnDismissListener()
              {
                @Override
                public void onDismiss()
                {
                  Log.e("TAG", "onDismiss");
                }
              }).create().show(CallVideoActivity.this.headImage, Gravity.CENTER, 0, 0);
            }
            break;
          case Accept: 
            if (!CallVideoActivity.this.acceptSent)
            {
              // While the live service runs, the live session is closed first through
              // LiveTakeTwoCloseEvent. The accept itself comes later, in onCallViewReady via message 7,
              // after LiveConstants.defaultDelayMillis.
              if (LiveConstants.serviceRunning)
              {
                LiveConstants.entryErrorReported = true;
                if (CallVideoActivity.this.isPaidCall)
                {
                  ErrorReporter.getInstance().reportEvent(ErrorReporter.LIVE_CLOSE_CODE);
                  
                  EventBus.getDefault().post(new LiveTakeTwoCloseEvent(CallVideoActivity.this.friendId, LiveConstants.ENUM_LIVE_TAKE_TWO_CLOSE_TYPE.LIVE));
                }
                else
                {
                  EventBus.getDefault().post(new LiveTakeTwoCloseEvent(null, LiveConstants.ENUM_LIVE_TAKE_TWO_CLOSE_TYPE.NORMAL));
                }
                CallVideoActivity.this.mHandler.postDelayed(new Runnable()
                {
                  @Override
                  public void run()
                  {
                    CallVideoActivity.this.mHandler.sendEmptyMessage(7);
                  }
                }, LiveConstants.defaultDelayMillis);
              }
              else
              {
                // Without a live session the mode is set and the accept goes out at once, and the
                // 2000 ms hang-up guard starts counting from now.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                  CallVideoActivity.audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                } else {
                  CallVideoActivity.audioManager.setMode(AudioManager.MODE_IN_CALL);
                }
                CallVideoActivity.this.acceptCall();
                CallVideoActivity.this.callStartTime = System.currentTimeMillis();
                CallState.getInstance().markCallStarted();
                CallVideoActivity.this.showTipsLayoutIfAny();
              }
              CallVideoActivity.this.acceptSent = true;
            }
            break;
          case Beauty: 
            // Toggles the slider block; the slider listeners are attached again each time it is
            // shown.
            if (CallVideoActivity.this.beautyLayout.getVisibility() == View.GONE)
            {
              CallVideoActivity.this.beautyLayout.setVisibility(View.VISIBLE);
              
              CallVideoActivity.this.setupBeautyControls();
            }
            else
            {
              CallVideoActivity.this.beautyLayout.setVisibility(View.GONE);
            }
            break;
          case Reject: 
            CallVideoActivity.this.rejectCall();
            break;
          case Packup: 
            CallVideoActivity.this.minimizeCall();
            break;
          case SendGift: 
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) || ((!CallVideoActivity.this.isFinishing()) && (!CallVideoActivity.this.isDestroyed())))
            {
              CallVideoActivity.this.showGiftPager(CallVideoActivity.this.giftsPager, CallVideoActivity.this);
              // Height is three quarters of (screen width minus 32 dp), with integer division,
              // plus 61 dp. E.g. 1080 px at density 3: (1080 − 96) / 4 * 3 + 183 = 921 px.
              int giftHeight = (DimenUtils.getScreenWidth(CallVideoActivity.this) - DimenUtils.dp2px(CallVideoActivity.this, 32.0F)) / 4 * 3 + DimenUtils.dp2px(CallVideoActivity.this, 61.0F);
              
              CallVideoActivity.this.giftPopup = new CustomPopupWindow.Builder(CallVideoActivity.this).setSize(DimenUtils.getScreenWidth(CallVideoActivity.this), giftHeight).setContentView(CallVideoActivity.this.giftsPager).setFocusable(false).setAlpha(0.7F).setOnDismissListener(new PopupWindow.OnDismissListener()
              {
                @Override
                public void onDismiss()
                {
                  Log.e("TAG", "onDismiss");
                }
              }).create().show(CallVideoActivity.this.headImage, Gravity.BOTTOM, 0, 0);
              // After the popup is up, the pager is refreshed with the latest gift list when both
              // a peer and a list exist.
              if ((!CallVideoActivity.this.friendId.equals("")) && (CallVideoActivity.this.giftsInfo != null))
              {
                CallVideoActivity.this.giftsPager.setGifts(CallVideoActivity.this.giftsInfo, CallVideoActivity.this.friendId, WheelDialogStyler.VIDEO_CHANNEL);
              }
            }
            break;
          default:
            break;
          }
        }
      });
      // Only a fresh screen with callDirection 1 dials: at once when IM login is done, else after
      // startLoginWaitTimer sees the login or gives up.
      if ((this.callDirection == 1) && (this.entryStatus == -1))
      {
        Log.i(TAG, "MiChatApplication.isLoginOk = " + MiChatApplication.isLoginOk);
        if (MiChatApplication.isLoginOk) {
          dialCall();
        } else {
          startLoginWaitTimer();
        }
      }
      Log.i(TAG, "isLiveTakeTwoing = " + LiveConstants.serviceRunning);
      // While a live session runs, the AV view is left unbound here and onCallViewReady binds it
      // after the live close. With autoAnswer it is bound now, else message 4 binds it after 2000
      // ms.
      if (!LiveConstants.serviceRunning) {
        if (CallConfig.autoAnswer)
        {
          this.avRootView.setAutoOrientation(true);
          ILVCallManager.getInstance().initAvView(this.avRootView);
        }
        else
        {
          new Handler().postDelayed(new Runnable()
          {
            @Override
            public void run()
            {
              CallVideoActivity.this.mHandler.sendEmptyMessage(4);
            }
          }, 2000L);
        }
      }
      Log.e("ILiveSDKManager", "video activity start ok");
      DebugLog.info(TAG, "iniview  stop = " + -1);
    }
    catch (Exception e)
    {
      DebugLog.info(TAG, "init error = " + -1);
      e.printStackTrace();
    }
  }
  
  /**
   * Restores a running call from CallState: the saved speaker choice with connected routing, then
   * the mic and the camera.
   */
  void applyCallSettings()
  {
    if (CallState.speakerOn)
    {
      this.callControl.setSpeakerOn(true);
      VideoCallManager.getInstance().setAudioRoute(audioManager, true, true);
      ILiveSDK.getInstance().getAvAudioCtrl().setAudioOutputMode(1);
      this.bottomView.loudspeakerView.setImageResource(R.drawable.ya_loudspeaker_icon_s);
      this.bottomView.acceptView.loudspeakerView.setImageResource(R.drawable.ya_loudspeaker_icon_s);
    }
    else
    {
      this.callControl.setSpeakerOn(false);
      ILiveSDK.getInstance().getAvAudioCtrl().setAudioOutputMode(0);
      VideoCallManager.getInstance().setAudioRoute(audioManager, false, true);
      this.bottomView.loudspeakerView.setImageResource(R.drawable.ya_loudspeaker_icon_n);
      this.bottomView.acceptView.loudspeakerView.setImageResource(R.drawable.ya_loudspeaker_icon_n);
    }
    // the state is set to the opposite first, then toggled to the saved one
    if (CallState.micEnabled)
    {
      this.callControl.micEnabled = false;
      
      this.bottomView.mutedView.setImageResource(R.drawable.ya_muted_icon_s);
    }
    else
    {
      this.callControl.micEnabled = true;
      this.bottomView.mutedView.setImageResource(R.drawable.ya_muted_icon_n);
    }
    this.callControl.toggleMic();
    // Same step as the mic: curCameraId is set to the other id and switchCamera then changes it,
    // so a saved 1 sets 0 first.
    if (CallState.cameraId == 1)
    {
      this.callControl.curCameraId = 0;
      
      this.bottomView.changeCameraView.setImageResource(R.drawable.ya_video_changecamera_s);
    }
    else
    {
      this.bottomView.changeCameraView.setImageResource(R.drawable.ya_video_changecamera_n);
      this.callControl.curCameraId = 1;
    }
    this.callControl.switchCamera();
  }
  
  /**
   * Connected layout for a restored screen: peer info in the top bar, CallState marked started,
   * tips shown if any, the first two video slots swapped and the auto-hide timer started. The
   * small views are laid out once the AV root reports its sub views created, the same way
   * onCallEstablished does it.
   */
  void setupConnectedViews()
  {
    try
    {
      if (this.callParam != null) {
        this.topView.bindCallParam(this.callParam);
      }
      this.topView.setVisibility(View.VISIBLE);
      this.audioCenterView.setVisibility(View.INVISIBLE);
      this.headImage.setVisibility(View.GONE);
      
      CallState.getInstance().markCallStarted();
      
      showTipsLayoutIfAny();
      
      this.avRootView.swapVideoView(0, 1);
      this.avRootView.setSubCreatedListener(new AVRootView.onSubViewCreatedListener()
      {
        @Override
        public void onSubViewCreated()
        {
          Log.i(CallVideoActivity.TAG, "onSubViewCreated ");
          for (int i = 1; i < 10; i++)
          {
            final int index = i;
            final AVVideoView videoView = CallVideoActivity.this.avRootView.getViewByIndex(i);
            
            Log.i(CallVideoActivity.TAG, "minorView  = " + videoView + " index = " + index);
            
            videoView.setPosLeft(DimenUtils.getScreenWidth(CallVideoActivity.this) - videoView.getWidth() - 20);
            videoView.autoLayout();
            
            Log.i(CallVideoActivity.TAG, "getMyUserId = " + ILiveLoginManager.getInstance().getMyUserId() + " getIdentifier=" + videoView.getIdentifier());
            if (ILiveLoginManager.getInstance().getMyUserId().equals(videoView.getIdentifier())) {
              videoView.setMirror(true);
            }
            videoView.setDragable(true);
            videoView.setGestureListener(new GestureDetector.SimpleOnGestureListener()
            {
              @Override
              public boolean onSingleTapConfirmed(MotionEvent e)
              {
                CallVideoActivity.this.avRootView.swapVideoView(0, index);
                Log.i(CallVideoActivity.TAG, "index = " + index);
                return false;
              }
            });
          }
        }
      });
      this.topView.showConnectedState();
      this.bottomView.restoreControlLayout();
      this.bottomView.beautyLayout.setVisibility(View.VISIBLE);
      
      resetTouchTimer();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * The follow button shows only for a peer not yet followed. Success marks the cache with Y and
   * hides the button; failure shows the server message.
   */
  void bindFollowButton()
  {
    if (UserInfoCache.isFollowed(this.friendId)) {
      this.topView.followButton.setVisibility(View.GONE);
    } else {
      this.topView.followButton.setVisibility(View.VISIBLE);
    }
    this.topView.followButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        new FollowService().follow(CallVideoActivity.this.friendId, new HttpCallback<String>()
        {
          @Override
          public void onSuccess(String result)
          {
            UserInfoCache.setFollowed(CallVideoActivity.this.friendId, "Y");
            
            CallVideoActivity.this.topView.followButton.setVisibility(View.GONE);
            ToastUtil.show("关注成功");
          }
          
          @Override
          public void onFail(int code, String msg)
          {
            ToastUtil.show(msg);
          }
        });
      }
    });
  }
  
  /**
   * Posts to the UI thread because resetTouchTimer calls it from its Timer thread. Hiding also
   * hides the audio center view and the tips; showing brings back the bars and tips but not the
   * audio center view.
   */
  private void setControlsHidden(final boolean hidden)
  {
    runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        if (hidden)
        {
          CallVideoActivity.this.topView.setVisibility(View.INVISIBLE);
          CallVideoActivity.this.audioCenterView.setVisibility(View.GONE);
          CallVideoActivity.this.bottomView.setVisibility(View.GONE);
          CallVideoActivity.this.systemTipsLayout.setVisibility(View.GONE);
        }
        else
        {
          CallVideoActivity.this.topView.setVisibility(View.VISIBLE);
          CallVideoActivity.this.bottomView.setVisibility(View.VISIBLE);
          CallVideoActivity.this.systemTipsLayout.setVisibility(View.VISIBLE);
        }
      }
    });
  }
  
  /**
   * Acts only once connected or on a restored screen; flips visibility by the bottom bar's state
   * and restarts the countdown.
   */
  void toggleControls()
  {
    if ((this.callConnected) || (this.entryStatus != -1))
    {
      if (this.bottomView.getVisibility() == View.GONE) {
        setControlsHidden(false);
      } else {
        setControlsHidden(true);
      }
      resetTouchTimer();
    }
  }
  
  /**
   * Every touch after connect shows the controls and restarts the countdown. The window still
   * receives the event, but in both branches the value returned comes from onTouchEvent.
   */
  @Override
  public boolean dispatchTouchEvent(MotionEvent event)
  {
    Log.i(TAG, "dispatchTouchEvent ");
    if ((this.callConnected) || (this.entryStatus != -1))
    {
      resetTouchTimer();
      setControlsHidden(false);
    }
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      onUserInteraction();
    }
    if (getWindow().superDispatchTouchEvent(event))
    {
      Log.i(TAG, "dispatchTouchEvent11111111 ");
      return onTouchEvent(event);
    }
    return onTouchEvent(event);
  }
  
  /**
   * Volume keys change volume through SoundPlayer and still go to super; the back key is consumed
   * here and never reaches the default handling.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    Log.i(TAG, "onKeyDown max:" + keyCode);
    if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
      SoundPlayer.increaseVolume(audioManager);
    }
    if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
      SoundPlayer.decreaseVolume(audioManager);
    }
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }
  
  @Subscribe(threadMode=ThreadMode.MAIN)
  public void onEventBus(AppStateEvent event)
  {
    Log.i(TAG, "activityToBackOrFontEvent");
    if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) || ((!isFinishing()) && (!isDestroyed())))
    {
      // foreground false sends the task to the background, then reattaches and resumes the AV
      // view.
      if (!event.foreground)
      {
        Log.i(TAG, "activityToBackOrFontEvent 0001");
        moveTaskToBack(false);
        this.avRootView.setAutoOrientation(true);
        ILVCallManager.getInstance().initAvView(this.avRootView);
        this.avRootView.onResume();
      }
    }
  }
  
  /**
   * Status 3 connects; 4 ends on the remote side when the id matches; 5 is ignored; 6 is an
   * abnormal remote hang-up that ends, reports with code 6 and closes. Other values do nothing.
   */
  @Subscribe(threadMode=ThreadMode.MAIN)
  public void onEventBus(CallStatusEvent event)
  {
    DebugLog.info(TAG, "TIMCallStateEvent data = " + event.status);
    Log.i(TAG, "TIMCallStateEvent data = " + event.status);
    if (event.status == 3) {
      onCallEstablished(event.callid);
    } else if (event.status == 4)
    {
      Log.e("ILiveSDKManager", "onEventBus TIMCallStateEvent");
      // A fresh screen compares with its own callId, a restored one with CallState.callId, which
      // onCallEstablished set.
      if (this.entryStatus == -1)
      {
        if (event.callid == this.callId) {
          onRemoteCallEnd(event.callid, event.endResult);
        }
      }
      else if (event.callid == CallState.callId) {
        onRemoteCallEnd(event.callid, event.endResult);
      }
    }
    else if (event.status != 5)
    {
      if (event.status == 6)
      {
        ToastUtil.show("对方已挂断");
        endCall();
        if (this.callDirection == 1) {
          ErrorReporter.getInstance().report(UserSession.getUserid(), this.friendId, String.valueOf(this.callId), "通话接听异常挂断", "6");
        } else if (this.callDirection == 0) {
          ErrorReporter.getInstance().report(this.friendId, UserSession.getUserid(), String.valueOf(this.callId), "通话接听异常挂断", "6");
        }
        finish();
      }
    }
  }
  
  @Subscribe(threadMode=ThreadMode.MAIN)
  @RequiresApi(api=Build.VERSION_CODES.JELLY_BEAN_MR1)
  public void onEventBus(CallSystemTipsBean tipsBean)
  {
    DebugLog.info(TAG, "callSystemTipsBean");
    if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) || ((!isFinishing()) && (!isDestroyed())))
    {
      Log.i(TAG, "onEventBus CallSystemTipsBean");
      if (tipsBean != null) {
        try
        {
          showSystemTips(tipsBean);
          // Each tips event keeps the controls up for tipsDisplaySeconds longer, e.g. 2 seconds
          // left becomes 7.
          this.tipsCountdown = (this.tipsCountdown + this.tipsDisplaySeconds);
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    }
  }
  
  /**
   * Handles IM messages from the current peer only. A desc that resolves to code 1000 ends the
   * call and reports code 7; a text message whose second element is custom with desc 1 shows a
   * busy dialog, where either button ends the call.
   */
  @Subscribe(threadMode=ThreadMode.MAIN)
  @RequiresApi(api=Build.VERSION_CODES.JELLY_BEAN_MR1)
  public void onEventBus(ChatMessageEvent event)
  {
    DebugLog.info(TAG, "ChatMessageEvent");
    if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) || ((!isFinishing()) && (!isDestroyed())))
    {
      ChatMessage msg = event.getChatMessage();
      if ((msg != null) && (msg.getSender().equals(this.friendId)))
      {
        Log.i(TAG, "onEventBus1 FriendID =  " + this.friendId + " getSender = " + msg.getSender());
        DebugLog.info(TAG, "onEventBus1 FriendID =  " + this.friendId + " getSender = " + msg.getSender());
        int userAction = MessageCodeResolver.resolveCode(msg.getDesc());
        if (userAction == 1000)
        {
          Log.i(TAG, "onEventBus1 userAction =  " + userAction);
          DebugLog.info(TAG, "onEventBus  userAction = " + userAction);
          endCall();
          DebugLog.warn(TAG, "收到通话时长消息挂断");
          if (this.callDirection == 1) {
            ErrorReporter.getInstance().report(UserSession.getUserid(), this.friendId, String.valueOf(this.callId), "收到通话时长消息挂断", "7");
          } else if (this.callDirection == 0) {
            ErrorReporter.getInstance().report(this.friendId, UserSession.getUserid(), String.valueOf(this.callId), "收到通话时长消息挂断", "7");
          }
        }
        else
        {
          try
          {
            // Element 1 is read only when the message has at least two elements; any failure in
            // this branch is logged.
            if ((msg.getMessageType().equals(ChatMessage.MessageType.RECEIVE_TEXT)) && (msg.getTimMessage().getElementCount() > 1L))
            {
              Logger.debug("callaudio chatMessage", "chatMessage" + msg.getTimMessage().getElement(1));
              if (msg.getTimMessage().getElement(1).getType().equals(TIMElemType.Custom))
              {
                String busy = ((TIMCustomElem)msg.getTimMessage().getElement(1)).getDesc();
                if ((!StringUtils.isEmpty(busy)) && (busy.equals("1")))
                {
                  final CommonDialog dialog = new CommonDialog(this).create();
                  
                  dialog.setTitle("对方暂时不方便接听~");
                  dialog.setMessage(msg.getDesc());
                  dialog.setPositiveButton("确定", new View.OnClickListener()
                  {
                    @Override
                    public void onClick(View v)
                    {
                      CallVideoActivity.this.endCall();
                    }
                  });
                  dialog.setNegativeButton("关闭", new View.OnClickListener()
                  {
                    @Override
                    public void onClick(View v)
                    {
                      CallVideoActivity.this.endCall();
                    }
                  });
                  dialog.show();
                }
              }
            }
          }
          catch (Exception e)
          {
            Logger.debug(e.getMessage());
          }
        }
      }
    }
  }
  
  private void showGiftPager(SendGiftsViewPager giftPager, Context context) {}
  
  /**
   * The SDK values are progress times 9 over 100, e.g. progress 50 gives 4.5 for both beauty and
   * whitening. Values are saved only when a drag ends, not on each change.
   */
  private void setupBeautyControls()
  {
    this.beautySeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener()
    {
      @Override
      public void onProgressChanged(int progress, float progressFloat)
      {
        ILiveSDK.getInstance().getAvVideoCtrl().inputBeautyParam(9.0F * progress / 100.0F);
      }
      
      @Override
      public void onStartTrackingTouch(int progress, float progressFloat) {}
      
      @Override
      public void onStopTrackingTouch(int progress, float progressFloat)
      {
        new SharedPrefs("defaultsetting").put("beauty", progress);
      }
    });
    this.whiteningSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener()
    {
      @Override
      public void onProgressChanged(int progress, float progressFloat)
      {
        ILiveSDK.getInstance().getAvVideoCtrl().inputWhiteningParam(progress * 9.0F / 100.0F);
      }
      
      @Override
      public void onStartTrackingTouch(int progress, float progressFloat) {}
      
      @Override
      public void onStopTrackingTouch(int progress, float progressFloat)
      {
        new SharedPrefs("defaultsetting").put("whiten", progress);
      }
    });
    this.beautyLayout.setVisibility(View.VISIBLE);
  }
  
  /**
   * Button labels come from the refusemessage prefs with built-in defaults. Each of the three
   * sends its own current label through sendQuickReply, which also declines the call; the close
   * button only dismisses.
   */
  private void setupQuickReply(View contentView, Context context)
  {
    final RoundButton left = (RoundButton)contentView.findViewById(R.id.rb_quick1);
    final RoundButton middle = (RoundButton)contentView.findViewById(R.id.rb_quick2);
    final RoundButton right = (RoundButton)contentView.findViewById(R.id.rb_quick3);
    ImageButton close = (ImageButton)contentView.findViewById(R.id.ib_close);
    SharedPrefs refusePrefs = new SharedPrefs("refusemessage");
    
    left.setText(refusePrefs.getString("refuseone", "现在不方便接电话"));
    middle.setText(refusePrefs.getString("refusetwo", "请半小时后再打来"));
    right.setText(refusePrefs.getString("refusethree", "亲爱的 先送我礼物哦~"));
    
    View.OnClickListener listener = new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        switch (v.getId())
        {
        case R.id.ib_close: 
          CallVideoActivity.this.quickReplyPopup.dismiss();
          break;
        case R.id.rb_quick1: 
          CallVideoActivity.this.quickReplyText = left.getText().toString();
          CallVideoActivity.this.sendQuickReply(CallVideoActivity.this.quickReplyText);
          break;
        case R.id.rb_quick2: 
          CallVideoActivity.this.quickReplyText = middle.getText().toString();
          CallVideoActivity.this.sendQuickReply(CallVideoActivity.this.quickReplyText);
          break;
        case R.id.rb_quick3: 
          CallVideoActivity.this.quickReplyText = right.getText().toString();
          CallVideoActivity.this.sendQuickReply(CallVideoActivity.this.quickReplyText);
          break;
        default:
          break;
        }
      }
    };
    left.setOnClickListener(listener);
    middle.setOnClickListener(listener);
    right.setOnClickListener(listener);
    close.setOnClickListener(listener);
  }
  
  /**
   * Sends the text to imConversation, then dismisses the popup and declines the call at once
   * without waiting for the result; both callbacks dismiss the popup again when the send
   * completes.
   */
  protected void sendQuickReply(String text)
  {
    this.imConversation.sendChatMessage(new TextChatMessage(text, 1), new HttpCallback<ChatMessage>()
    {
      @Override
      public void onSuccess(ChatMessage sent)
      {
        Logger.debug(sent);
        CallVideoActivity.this.quickReplyPopup.dismiss();
      }
      
      @Override
      public void onFail(int code, String msg)
      {
        Logger.debug(msg);
        CallVideoActivity.this.quickReplyPopup.dismiss();
      }
    });
    this.quickReplyPopup.dismiss();
    rejectCall();
  }
  
  /**
   * Runs on the posting thread, not necessarily the main one. When the user in the event is the
   * host, the call is declined and CallState cleared and reset; the screen itself is not finished
   * here.
   */
  @Subscribe(threadMode=ThreadMode.POSTING)
  @RequiresApi(api=Build.VERSION_CODES.JELLY_BEAN_MR1)
  public void onEventBus(OutLineCallEvent event)
  {
    Log.d(TAG, "OutLineCallEvent");
    DebugLog.info(TAG, "OutLineCallEvent");
    if (((Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) || ((!isFinishing()) && (!isDestroyed()))) && (event != null))
    {
      Log.d(TAG, "onEventBus OutLineCallEvent = " + event.userId);
      if (event.userId.equals(this.hostId))
      {
        VideoCallManager.getInstance().rejectCall2(this.callId);
        CallState.getInstance().clearCallState();
        CallState.getInstance().resetState();
        DebugLog.info(TAG, "OutLineCallEvent outLineCallEvent.userId = " + event.userId + "mHostId = " + this.hostId);
      }
    }
  }
  
  /**
   * A true value sets CallState.holdFlag and copies CallState.pendingValue into pendingFlag.
   */
  @Subscribe(threadMode=ThreadMode.MAIN)
  @RequiresApi(api=Build.VERSION_CODES.JELLY_BEAN_MR1)
  public void onEventBus(ValueHolder event)
  {
    if ((((Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) || ((!isFinishing()) && (!isDestroyed()))) && 
    
      (event != null)) && 
      (event.getValue()))
    {
      CallState.holdFlag = true;
      CallState.pendingFlag = CallState.pendingValue;
      if (CallState.pendingObject == null) {}
    }
  }
  
  /**
   * Type 3 carries elapsed milliseconds: 3600000 or more uses the hour format, less the minute
   * format, e.g. 3725000 gives hours and 125000 minutes. The text goes to CallDurationHolder and
   * the top bar.
   */
  @Subscribe(threadMode=ThreadMode.MAIN)
  @RequiresApi(api=Build.VERSION_CODES.JELLY_BEAN_MR1)
  public void onEventBus(CallTimeEvent event)
  {
    Log.i(TAG, "CallEvent " + event.type + " callEvent time =" + event.time);
    if (event.type == 3)
    {
      long time = event.time;
      if (time >= 3600000L) {
        CallDurationHolder.durationText = StringUtils.formatHourDuration((int)time);
      } else {
        CallDurationHolder.durationText = StringUtils.formatMinuteDuration((int)time);
      }
      this.topView.setCallStatus("通话时长:" + CallDurationHolder.durationText);
      if ((!CallState.holdFlag) && (time / 1000L >= this.noAnswerSeconds)) {}
      // the caller hangs up once the maximum single call time is reached
      if ((this.callDirection == 1) && (time / 1000L >= this.maxCallTime))
      {
        // time is in ms and maxCallTime is in seconds, so with 600 the limit is hit at 600000 ms.
        // Message 2 then ends the call on the main thread.
        Log.i(TAG, "超过最大单次通话时长： " + time);
        this.mHandler.sendEmptyMessage(2);
        CallState.getInstance().clearCallState();
        CallState.getInstance().resetState();
      }
    }
  }
  
  /**
   * While the float window holds the call, ILVCallManager is not resumed here. The camera is
   * re-enabled on the first two resumes only. A minimize pending from the permission flow opens
   * the float window if the permission now exists, and is cleared either way.
   */
  @Override
  protected void onResume()
  {
    if (!CallState.inFloatWindow) {
      ILVCallManager.getInstance().onResume();
    }
    try
    {
      Log.i(TAG, "onResume enableCamera");
      this.resumeCount += 1;
      if (this.resumeCount <= 2) {
        ILVCallManager.getInstance().enableCamera(ILVCallManager.getInstance().getCurCameraId(), true);
      }
    }
    catch (Exception e)
    {
      Logger.error(e.getMessage());
    }
    DebugLog.info(TAG, "onResume");
    try
    {
      if (this.pendingMinimize == 1)
      {
        if (FloatWindowManager.getInstance().hasFloatPermission(this)) {
          startFloatWindow();
        }
        this.pendingMinimize = 0;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      ToastUtil.show("视频最小化不支持此设备");
    }
    super.onResume();
  }
  
  /**
   * Same float-window guard as onResume: the SDK is paused only when this screen shows the call.
   */
  @Override
  protected void onPause()
  {
    if (!CallState.inFloatWindow) {
      ILVCallManager.getInstance().onPause();
    }
    Log.i(TAG, "onPause");
    DebugLog.info(TAG, "onPause");
    super.onPause();
  }
  
  @Override
  protected void onStop()
  {
    Log.i(TAG, "onStop");
    DebugLog.info(TAG, "onStop");
    super.onStop();
  }
  
  /**
   * Teardown mirrors setup. Pending mHandler messages and callbacks are removed so a delayed dial,
   * end or accept cannot run afterwards; both timers are cancelled; receivers, sensor and observer
   * are released; audio focus is abandoned and the saved audio mode restored.
   */
  @Override
  protected void onDestroy()
  {
    Log.i(TAG, "onDestroy");
    this.acceptSent = false;
    DebugLog.info(TAG, "onDestroy");
    // CallDestroyEvent goes out while this subscriber is still registered.
    EventBus.getDefault().post(new CallDestroyEvent());
    EventBus.getDefault().unregister(this);
    
    getContentResolver().unregisterContentObserver(this.brightnessObserver);
    VideoCallManager.getInstance().stopSoundPool();
    // holdFlag is cleared only for a fresh screen; a restored one leaves it as it was.
    if (this.entryStatus == -1) {
      CallState.holdFlag = false;
    }
    this.callReady = false;
    this.audioReady = false;
    this.callConnected = false;
    BrightnessHelper.stop();
    stopTouchTimer();
    cancelLoginWaitTimer();
    this.mHandler.removeCallbacksAndMessages(null);
    unregisterHeadsetReceiver();
    if (this.sensorManager != null) {
      this.sensorManager.unregisterListener(this);
    }
    if (this.giftPopup != null) {
      this.giftPopup.dismiss();
    }
    unregisterMessageReceiver();
    DebugLog.info(TAG, "onDestroy end");
    this.audioFocusListener = null;
    AudioFocusManager.getInstance().abandonFocus();
    
    FloatWindowManager.getInstance().release();
    Logger.debug("AudioManagerOndestoryMode", "AudioManagerOndestoryMode" + audioManager.getMode());
    audioManager.setMode(this.originalAudioMode);
    // When AppRestarter reports the app not running, it is restarted from the application context.
    if (!AppRestarter.isRunning(MiChatApplication.getInstance())) {
      AppRestarter.restart(getApplicationContext());
    }
    super.onDestroy();
  }
  
  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy)
  {
    Log.i(TAG, "accuracy = " + accuracy);
  }
  
  /**
   * values[0] is the proximity distance in centimetres. 1 or more counts as far and restores the
   * system brightness; less darkens the screen, e.g. a reading of 0 with the phone at the ear.
   */
  @Override
  public void onSensorChanged(SensorEvent event)
  {
    Log.i(TAG, "onSensorChanged");
    if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
      if (event.values[0] >= 1.0D)
      {
        BrightnessHelper.setBrightness(this, readScreenBrightness());
        Log.i(TAG, "onSensorChanged  leave");
      }
      else
      {
        BrightnessHelper.darken(this);
        Log.i(TAG, "onSensorChanged  into");
      }
    }
  }
  
  /**
   * Sends a custom message with the given action and description to peerId; success and failure
   * are both ignored.
   */
  public void sendCustomMessage(String peerId, int userAction, String desc)
  {
    Log.i(TAG, "sendCustomVideoMsg   UserAction = " + userAction + "  desc " + desc);
    // Replaces imConversation, so later quick replies go to peerId.
    this.imConversation = new ChatService(peerId, TIMConversationType.C2C);
    CustomMessage message = new CustomMessage(userAction, desc);
    this.imConversation.sendChatMessage(message, new HttpCallback<ChatMessage>()
    {
      @Override
      public void onSuccess(ChatMessage sent) {}
      
      @Override
      public void onFail(int code, String msg) {}
    });
  }
  
  /**
   * Restarts the auto-hide countdown: the first tick comes after 100 ms, then one per second.
   * Starting from 5, the fifth tick at 4.1 s reaches 0, cancels the timer and hides the controls
   * on the UI thread.
   */
  public void resetTouchTimer()
  {
    stopTouchTimer();
    this.screenTimer = new Timer();
    this.screenTimer.schedule(new TimerTask()
    {
      @Override
      public void run()
      {
        CallVideoActivity.this.tipsCountdown -= 1;
        Log.i(CallVideoActivity.TAG, "屏幕触摸 = " + CallVideoActivity.this.tipsCountdown);
        if (CallVideoActivity.this.tipsCountdown <= 0)
        {
          CallVideoActivity.this.stopTouchTimer();
          CallVideoActivity.this.setControlsHidden(true);
        }
      }
    }, 100L, 1000L);
  }
  
  /**
   * Cancelling also puts the countdown back to tipsDisplaySeconds, but only when a timer was
   * running.
   */
  public void stopTouchTimer()
  {
    try
    {
      if (this.screenTimer != null)
      {
        this.screenTimer.cancel();
        this.screenTimer = null;
        this.tipsCountdown = this.tipsDisplaySeconds;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Waits for IM login, checking once a second (first after 100 ms) for at most 8 ticks. On ticks
   * 1 to 7 a set isLoginOk dials through message 5. On tick 8 the count is already 0, so message 6
   * shows the network error whatever isLoginOk is.
   */
  public void startLoginWaitTimer()
  {
    // Cancelling any earlier timer first also resets the count to 8.
    cancelLoginWaitTimer();
    this.loginTimer = new Timer();
    this.loginTimer.schedule(new TimerTask()
    {
      @Override
      public void run()
      {
        CallVideoActivity.this.loginWaitCount -= 1;
        Log.i(CallVideoActivity.TAG, "waitLoginIMTimeout = " + CallVideoActivity.this.loginWaitCount + " isLoginOk = " + MiChatApplication.isLoginOk);
        // Work goes through mHandler because this runs on the Timer thread, not the main one.
        if ((CallVideoActivity.this.loginWaitCount > 0) && (MiChatApplication.isLoginOk))
        {
          CallVideoActivity.this.mHandler.sendEmptyMessage(5);
          CallVideoActivity.this.cancelLoginWaitTimer();
        }
        if (CallVideoActivity.this.loginWaitCount <= 0)
        {
          CallVideoActivity.this.cancelLoginWaitTimer();
          CallVideoActivity.this.mHandler.sendEmptyMessage(6);
        }
      }
    }, 100L, 1000L);
  }
  
  /**
   * The dialog's button ends the call and reports code 1, the dialing side never having logged in.
   */
  void showErrorDialog(Context context, String title, String message)
  {
    new MessageDialog(context, R.style.CustomOnlyButtonDialog, message, new MessageDialog.OnClickListener()
    {
      @Override
      public void onClick(Dialog dialog)
      {
        dialog.dismiss();
        CallVideoActivity.this.endCall();
        DebugLog.warn(CallVideoActivity.TAG, "主叫未登录问题挂断");
        if (CallVideoActivity.this.callDirection == 1) {
          ErrorReporter.getInstance().report(UserSession.getUserid(), CallVideoActivity.this.friendId, String.valueOf(CallBaseActivity.callId), "主叫未登录问题挂断", "1");
        } else if (CallVideoActivity.this.callDirection == 0) {
          ErrorReporter.getInstance().report(CallVideoActivity.this.friendId, UserSession.getUserid(), String.valueOf(CallBaseActivity.callId), "主叫未登录问题挂断", "1");
        }
      }
    }).setTitle(title).setMessage(message).show();
  }
  
  /**
   * Also called from inside the timer task itself; the count goes back to 8 only when a timer
   * exists.
   */
  public void cancelLoginWaitTimer()
  {
    try
    {
      if (this.loginTimer != null)
      {
        this.loginTimer.cancel();
        this.loginWaitCount = 8;
        this.loginTimer = null;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  public class MessageChangeReceiver
    extends BroadcastReceiver
  {
    @Override
    public void onReceive(Context context, Intent intent)
    {
      DebugLog.info(CallVideoActivity.TAG, "MessageChangeReceiver");
      String userId = intent.getStringExtra("userId");
      intent.getStringExtra("callId");
      // Only a broadcast whose userId equals hostId rejects the call and closes the screen; any
      // other userId, or none, is ignored.
      if ((userId != null) && (userId.equals(CallBaseActivity.hostId)))
      {
        DebugLog.info(CallVideoActivity.TAG, "MessageChangeReceiver mHostId = " + CallBaseActivity.hostId);
        VideoCallManager.getInstance().rejectCall2(CallBaseActivity.callId);
        CallState.getInstance().clearCallState();
        CallVideoActivity.this.finish();
      }
      Log.i(CallVideoActivity.TAG, "onReceive boardcast");
    }
  }
  
  // Call control messages posted from timers and delayed tasks
  private Handler mHandler = new Handler()
  {
    @Override
    public void handleMessage(Message msg)
    {
      switch (msg.what)
      {
      // 1: the SDK ends the call with the flag set and the timeout is reported with code 3; finish
      // is not called here.
      case 1: 
        VideoCallManager.getInstance().endCall2(CallBaseActivity.callId, true);
        
        DebugLog.warn(CallVideoActivity.TAG, "通话心跳超时挂断2");
        if (CallVideoActivity.this.callDirection == 1) {
          ErrorReporter.getInstance().report(UserSession.getUserid(), CallVideoActivity.this.friendId, String.valueOf(CallBaseActivity.callId), "通话心跳超时挂断2", "3");
        } else if (CallVideoActivity.this.callDirection == 0) {
          ErrorReporter.getInstance().report(CallVideoActivity.this.friendId, UserSession.getUserid(), String.valueOf(CallBaseActivity.callId), "通话心跳超时挂断2", "3");
        }
        return;
      // 2: maximum call time reached; endCall closes the screen and the report uses code 5.
      case 2: 
        CallVideoActivity.this.endCall();
        
        DebugLog.warn(CallVideoActivity.TAG, "超过最大时间挂断");
        if (CallVideoActivity.this.callDirection == 1)
        {
          ErrorReporter.getInstance().report(UserSession.getUserid(), CallVideoActivity.this.friendId, String.valueOf(CallBaseActivity.callId), "超过最大时间挂断", "5");
        }
        else if (CallVideoActivity.this.callDirection == 0)
        {
          ErrorReporter.getInstance().report(CallVideoActivity.this.friendId, UserSession.getUserid(), String.valueOf(CallBaseActivity.callId), "超过最大时间挂断", "5");
        }
        return;
      case 3: 
        break;
      // 4: binds the AV view, scheduled 2000 ms after initView when autoAnswer is off.
      case 4: 
        CallVideoActivity.this.avRootView.setAutoOrientation(true);
        ILVCallManager.getInstance().initAvView(CallVideoActivity.this.avRootView);
        return;
      // 5: login finished while the wait timer ran, so dial now.
      case 5: 
        CallVideoActivity.this.dialCall();
        return;
      // 6: the login wait ran out; the dialog ends the call when dismissed.
      case 6: 
        Log.i(CallVideoActivity.TAG, "callErrorTips");
        CallVideoActivity.this.showErrorDialog(CallVideoActivity.this, "系统提示", "网络异常，请稍后再拨!");
        return;
      // 7: the delayed accept after the live close.
      case 7: 
        CallVideoActivity.this.onCallViewReady();
        return;
      default: 
        super.handleMessage(msg);
        return;
      }
      // message 3 ends the call here
      CallVideoActivity.this.endCall();
    }
  };
  
  /**
   * Built with a Handler on the thread creating the activity, so onChange runs there; each system
   * brightness change is re-read and applied to the window.
   */
  private ContentObserver brightnessObserver = new ContentObserver(new Handler())
  {
    @Override
    public void onChange(boolean selfChange)
    {
      Logger.debug("mBrightnessObserver" + selfChange);
      CallVideoActivity.this.brightness = CallVideoActivity.this.readScreenBrightness();
      BrightnessHelper.setBrightness(CallVideoActivity.this, CallVideoActivity.this.brightness);
    }
  };
  
  /**
   * Hangs up through the SDK without calling super, so pressing back does not finish the activity
   * here.
   */
  @Override
  public void onBackPressed(){
	  VideoCallManager.getInstance().hangUp(callId);
  }
  
  /**
   * Maps the system setting from 0–255 to 0–1, e.g. 204 gives 0.8. When the setting cannot be read
   * it returns 0.8.
   */
  public float readScreenBrightness()
  {
    float windowBrightness = 0.8F;
    try
    {
      int systemBrightness = Settings.System.getInt(getContentResolver(), "screen_brightness");
      windowBrightness = systemBrightness / 255.0F;
      Logger.debug("亮度变化" + windowBrightness);
    }
    catch (Settings.SettingNotFoundException e)
    {
      e.printStackTrace();
    }
    return windowBrightness;
  }
}
