/*
 * Keeps one process-wide record of a host's wait in the live tab. markEntered copies the room id
 * from LiveConstants, getRoomId keeps returning it until clearState resets it, and clearState also
 * stops whatever button bindStartButton set blinking. The voice signature getters read the stored
 * own profile through ownProfile, which returns nothing unless that profile belongs to the
 * signed-in user. getVideoChatFee reads the stored system parameters. Nothing here is thread-safe
 * except getInstance, so callers are expected to stay on one thread, normally the main one for the
 * button calls.
 */
package unnamed;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

import com.google.gson.Gson;
import com.mm.framework.widget.RoundButton;
import com.mm.michat.liveroom.constants.LiveConstants;
import com.mm.michat.personal.model.PersonalInfo;
import com.mm.michat.personal.model.SysParamBean;

import org.greenrobot.eventbus.EventBus;

import java.util.Random;

/**
 * State of the host's wait in the live tab: the room entered (kept until clearState, so a
 * re-entry uses the same room), whether the floating live window is up, the blinking start
 * button, and the host's voice signature and fee as last stored.
 */
public class TakeTwoManager {
    private static final String DEFAULT_FEE = "18元宝/分钟";
    /**
     * Created lazily by getInstance; the synchronized getter keeps two threads from making two
     * instances.
     */
    private static TakeTwoManager instance;
    /**
     * -1 means no room has been entered yet; getRoomId and markEntered rely on this sentinel.
     */
    private int enteredRoomId = -1;
    private View blinkingButton;

    public static synchronized TakeTwoManager getInstance() {
        if (instance == null) {
            instance = new TakeTwoManager();
        }
        return instance;
    }

    /**
     * Whether the floating live window is up. FloatLiveWindowsService is the only subscriber of
     * FloatLiveEvent and is registered from its creation to its destruction.
     */
    public boolean isTakeTwoRunning() {
        return EventBus.getDefault().hasSubscriberForEvent(FloatLiveEvent.class);
    }

    /** The entry was reported: the room in LiveConstants.liveTakeTwoRoomId is this host's room now. */
    public void markEntered() {
        enteredRoomId = LiveConstants.liveTakeTwoRoomId;
    }

    /** The wait ended: the next entry takes a new room, and the start button stops blinking. */
    public void clearState() {
        enteredRoomId = -1;
        bindStopButton(null);
    }

    /**
     * The room to enter: the entered one while there is one, else userid plus a random number
     * below 100000000; -1 when userid is not a number.
     */
    public int getRoomId(String userid) {
        if (enteredRoomId != -1) {
            return enteredRoomId;
        }
        try {
            // Example: userid "12345" gives a value from 12345 to 100012344. A userid that is not
            // numeric makes parseInt throw, which is caught below.
            return Integer.parseInt(userid) + new Random().nextInt(100000000);
        } catch (Exception e) {
            return -1;
        }
    }

    /** The voice signature URL of the own profile last fetched, or "". */
    public String getVoiceMemoUrl() {
        PersonalInfo info = ownProfile();
        return info == null || info.memosound == null ? "" : info.memosound;
    }

    /** Its length in seconds, 0 when unknown. */
    public long getVoiceMemoDuration() {
        PersonalInfo info = ownProfile();
        try {
            // A null memosoundtime makes parseDouble throw, which ends up as 0. The cast cuts
            // fractions off, so "15.7" becomes 15.
            return info == null ? 0 : (long) Double.parseDouble(info.memosoundtime);
        } catch (Exception e) {
            return 0;
        }
    }

    /** The video chat fee of the stored system parameters, else "18元宝/分钟". */
    public String getVideoChatFee() {
        SysParamBean bean = SysParamBean.parseSysParamData(
                new SharedPrefs(AppConstants.SYSTEM_SETTING_KEY).getString(AppConstants.Keys.systemSettingKey, ""));
        // A missing bean, config or an empty fee all fall back to the default text.
        if (bean != null && bean.config != null && !StringUtils.isEmpty(bean.config.video_chat_fee)) {
            return bean.config.video_chat_fee;
        }
        return DEFAULT_FEE;
    }

    /** Makes the start button blink (full to 40% and back, 3.2 s a round) until bindStopButton. */
    public void bindStartButton(RoundButton button) {
        if (button == null) {
            return;
        }
        // Stops any earlier blinking first, so only one button blinks and blinkingButton refers to
        // the newest.
        bindStopButton(null);
        // Alpha goes from 1 to 0.4 in 1600 ms, then REVERSE runs it back, so one full round takes
        // 3200 ms and repeats with no end.
        Animation animation = new AlphaAnimation(1, 0.4f);
        animation.setDuration(1600);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        button.startAnimation(animation);
        blinkingButton = button;
    }

    /** Stops the blinking of button, or of the bound start button when button is null. */
    public void bindStopButton(RoundButton button) {
        View target = button != null ? button : blinkingButton;
        if (target != null) {
            target.clearAnimation();
        }
        // When a button other than the bound one is stopped, the bound one keeps blinking and
        // stays referenced.
        if (target == blinkingButton) {
            blinkingButton = null;
        }
    }

    private static PersonalInfo ownProfile() {
        // The stored text must be a whole API reply, wrapper plus data. An empty value means no
        // profile was ever stored.
        String body = new SharedPrefs(AppConstants.SYSTEM_SETTING_KEY).getString(AppConstants.Keys.USER_INFO, "");
        if (StringUtils.isEmpty(body)) {
            return null;
        }
        try {
            Gson gson = new Gson();
            ApiResult result = gson.fromJson(body, ApiResult.class);
            if (result == null || result.getData() == null || !result.getData().isJsonObject()) {
                return null;
            }
            PersonalInfo info = gson.fromJson(result.getData(), PersonalInfo.class);
            // A profile of another account, for example one left from an earlier sign-in, is
            // treated as absent. Any parse failure also gives null.
            return info != null && UserSession.getUserid().equals(info.userid) ? info : null;
        } catch (Exception e) {
            return null;
        }
    }
}
