/*
 * Holds one call's state in static fields that the call screens and the floating window read and
 * write, with a single instance that owns the timer. markCallStarted starts a main-thread tick,
 * which recomputes callDurationMs every second and posts it as a CallTimeEvent. clearCallState or
 * a CallResetEvent from the bus stops the tick. rememberScreen stores a copy of the call screen's
 * launch intent, so reopenScreen can bring that screen back, for example from the floating window.
 * resetState clears the per-call choices and is separate from clearCallState, so a caller that
 * needs both must call both.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.mm.michat.call.ui.activity.CallBaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The running call as the call screens and the floating window share it: side, partner, the
 * speaker/microphone/camera choices (restored when a screen reopens), the floating-window state
 * and the call timer, which posts a CallTimeEvent every second and keeps callDurationMs.
 */
public class CallState {
    /** Intent extra of FloatVideoWindowService: 1000 a video call, 1001 a voice call. */
    public static final String EXTRA_WINDOW_TYPE = "window_type";

    /** 1 this side called, 0 it answered, -1 no call. */
    public static int callDirection = -1;
    /**
     * An empty string, not null, means no partner; resetState sets it back to that.
     */
    public static String friendId = "";
    /** The headset mode last reported (1 earpiece). */
    public static int audioMode = 0;
    public static int callId = 0;
    /** Time since the call started, updated every second while the timer runs. */
    public static long callDurationMs = 0L;
    public static boolean speakerOn = false;
    /** CallControl's microphone flag (true while muted). */
    public static boolean micEnabled = false;
    public static int cameraId = 0;
    /** The call is shown in the floating window, not on a screen. */
    public static boolean inFloatWindow = false;
    public static boolean holdFlag = false;
    public static boolean pendingFlag = false;
    public static boolean pendingValue = false;
    public static Object pendingObject = null;
    /** The call is connected. */
    public static boolean connected = false;

    /**
     * Period of the timer in ms; each tick reschedules itself with it.
     */
    private static final long TICK_MS = 1000L;
    private static CallState instance;

    /**
     * Bound to the main looper, so ticks and their CallTimeEvents run on the main thread whichever
     * thread started the timer.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean timerRunning = false;
    private long startTime = 0L;
    /** How the current call's screen was opened, to open it again (floating window, restore). */
    private Intent screenIntent;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // A tick that still runs after stopTimer cleared the flag neither posts nor
            // reschedules itself.
            if (!timerRunning) {
                return;
            }
            // The duration is measured from the start time on every tick rather than summed, so
            // late ticks add no drift: a start at 5000 ms and a tick at 8020 ms give 3020.
            // elapsedRealtime does not move when the wall clock is changed.
            callDurationMs = SystemClock.elapsedRealtime() - startTime;
            EventBus.getDefault().post(new CallTimeEvent(CallTimeEvent.TYPE_TIME, callDurationMs));
            handler.postDelayed(this, TICK_MS);
        }
    };

    private CallState() {
        // Registered once for the life of the singleton, so onEventBus receives CallResetEvent; it
        // is never unregistered.
        EventBus.getDefault().register(this);
    }

    public static synchronized CallState getInstance() {
        if (instance == null) {
            instance = new CallState();
        }
        return instance;
    }

    /** Starts the call timer; a timer already running goes on counting. */
    public void markCallStarted() {
        // Runs even when the timer is already going, so the stored screen intent follows whichever
        // call screen is in front.
        rememberScreen();
        if (timerRunning) {
            return;
        }
        timerRunning = true;
        startTime = SystemClock.elapsedRealtime();
        // The first event comes one tick later, at about 1000 ms.
        callDurationMs = 0L;
        handler.postDelayed(tick, TICK_MS);
    }

    public void markCallConnected() {
        connected = true;
        rememberScreen();
    }

    /** The screen's call is over: stops the timer (its last duration stays readable). */
    public void clearCallState() {
        stopTimer();
        callId = 0;
        connected = false;
        inFloatWindow = false;
        // With no stored intent, reopenScreen returns false until rememberScreen runs again.
        screenIntent = null;
    }

    /** Back to the choices of a new call. */
    public void resetState() {
        callDirection = -1;
        friendId = "";
        audioMode = 0;
        speakerOn = false;
        micEnabled = false;
        cameraId = 0;
        holdFlag = false;
        pendingFlag = false;
        pendingObject = null;
    }

    /** Shows a hint to the user, when the app is in front again if it is in the background now. */
    public void showTip(final String tip) {
        PendingTask.post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToast(tip);
            }
        });
    }

    /** The SDK's call is over: nothing more to count. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(CallResetEvent event) {
        // Unlike clearCallState, this also zeroes callDurationMs, and it leaves callId and the
        // screen intent as they are.
        stopTimer();
        callDurationMs = 0L;
        connected = false;
    }

    private void stopTimer() {
        timerRunning = false;
        handler.removeCallbacks(tick);
    }

    /**
     * Keeps the launch intent of the call screen in front, if one is (also one that is closing
     * itself to go to the floating window).
     */
    public void rememberScreen() {
        Activity top = AppStateManager.getInstance().getTopActivity();
        if (top instanceof CallBaseActivity) {
            // Stored as a copy, so later changes to the activity's intent do not reach it; when
            // another activity is on top, the earlier intent stays.
            screenIntent = new Intent(top.getIntent());
        }
    }

    /** Opens the current call's screen again, on the running call (entryStatus 1): false when unknown. */
    public boolean reopenScreen(Context context) {
        if (screenIntent == null) {
            return false;
        }
        // Copied again so that the entryStatus extra does not stay on the stored intent.
        Intent intent = new Intent(screenIntent);
        intent.putExtra("entryStatus", 1);
        // NEW_TASK lets a non-activity context, such as a service, start the screen;
        // REORDER_TO_FRONT brings an existing instance of the screen forward instead of stacking
        // another.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
        return true;
    }
}
