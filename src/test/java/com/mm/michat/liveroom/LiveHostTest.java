package com.mm.michat.liveroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.TextView;

import com.mm.michat.R;
import com.mm.michat.home.ui.activity.HomeActivity;
import com.mm.michat.liveroom.constants.LiveConstants;
import com.mm.michat.liveroom.fragment.LiveVideoFragment;
import com.mm.michat.liveroom.model.LiveTakeTwoHeart;
import com.mm.michat.personal.ui.activity.AddIdentityVerifyActivity;
import com.mm.michat.liveroom.service.FloatLiveWindowsService;
import com.mm.michat.liveroom.service.LiveTakeTwoService;
import com.mm.michat.testing.AppTestRunner;
import com.mm.michat.testing.Peer;
import com.mm.michat.testing.Session;
import com.mm.michat.testing.Wait;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import unnamed.LiveRoomController;

/** L1 L2 L3 L5 L6: a woman waits for video calls. */
@RunWith(AppTestRunner.class)
public class LiveHostTest {

    @Before
    public void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowSettings.setCanDrawOverlays(true);
    }

    /** The live tab of the main screen, reached the way a user does: the app starts on 首页, then 视频聊. */
    static LiveVideoFragment openLiveTab(HomeActivity home) {
        Wait.idle(200);
        LiveKit.tapTab(home, R.id.home_tabs, 2);
        LiveKit.pass(300);
        return LiveKit.fragment(home, LiveVideoFragment.class);
    }

    /** L1: start in the live tab -> room -> entry report (-99, -4 as coded) -> heartbeat -> float window -> leave. */
    @Test
    public void hostWaitsInTheLiveTab() {
        Peer me = Session.signIn("2");
        Peer man = Peer.register("1");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View root = openLiveTab(home).getView();
        assertEquals("18聊币/分钟", ((TextView) root.findViewById(R.id.txt_price)).getText().toString());
        // first run: the full-screen guide, a tap shows the start button
        assertEquals(View.GONE, root.findViewById(R.id.btn_start).getVisibility());
        root.findViewById(R.id.img_full_guide).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.btn_start).getVisibility());

        // no voice signature: the server refuses with -99, the dialog offers to record one
        root.findViewById(R.id.btn_start).performClick();
        LiveKit.pass(500);
        Dialog voice = LiveKit.dialogSaying("请先设置语音签名");
        assertEquals("继续坐等", LiveKit.text(voice, R.id.btn_dialog_cancel));
        voice.findViewById(R.id.btn_dialog_confirm).performClick();
        Dialog record = LiveKit.latestDialog();
        assertTrue(record instanceof com.mm.michat.liveroom.view.RecordVoiceMemoDialog);
        record.findViewById(R.id.btn_record_cancel).performClick();
        assertFalse(LiveRoomController.getInstance().isEnterRoom());

        // not verified: -4, "去认证" opens the verification screen
        LiveKit.voiceSign(me);
        root.findViewById(R.id.btn_start).performClick();
        LiveKit.pass(500);
        Dialog verify = LiveKit.dialogSaying("请先完成身份认证");
        assertEquals("去认证", LiveKit.text(verify, R.id.btn_dialog_confirm));
        verify.findViewById(R.id.btn_dialog_confirm).performClick();
        assertEquals(AddIdentityVerifyActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // verified: the wait starts, the heartbeat service runs, men see her stream
        LiveKit.submitVerify(me);
        root.findViewById(R.id.btn_start).performClick();
        LiveKit.pass(500);
        assertEquals("开启坐等成功", ShadowToast.getTextOfLatestToast());
        String room = String.valueOf(LiveConstants.invalidValue);
        Intent heart = LiveKit.startedService(LiveTakeTwoService.class);
        assertEquals(room, ((LiveTakeTwoHeart) heart.getParcelableExtra(LiveTakeTwoService.heartExtraKey)).roomId);
        String url = LiveKit.playUrl(man, me.userid);
        assertTrue(url, url.endsWith("/live/" + room + ".flv"));
        assertEquals(200, LiveKit.status(url));

        // another tab: the wait goes on in the floating window
        LiveKit.tapTab(home, R.id.home_tabs, 0);
        LiveKit.pass(100);
        Intent floating = LiveKit.startedService(FloatLiveWindowsService.class);
        assertNotNull(floating);

        // its close button ends the wait: exit reported, stream gone
        FloatLiveWindowsService window = Robolectric.buildService(FloatLiveWindowsService.class, floating).create().startCommand(0, 1).get();
        LiveKit.floatingWindow().findViewById(R.id.img_close).performClick();
        LiveKit.pass(500);
        assertEquals("退出坐等成功", ShadowToast.getTextOfLatestToast());
        assertEquals(null, LiveKit.playUrl(man, me.userid));
        assertEquals(404, LiveKit.status(url));
        assertFalse(LiveRoomController.getInstance().isEnterRoom());
        List<String> stopped = LiveKit.stoppedServices();
        assertTrue(stopped.contains(LiveTakeTwoService.class.getName()));
        assertTrue(stopped.contains(FloatLiveWindowsService.class.getName()));
    }

    /** L2: in the live tab, record a voice signature, upload it, set it, play it. */
    @Test
    public void hostRecordsAndPlaysHerVoiceSignature() throws Exception {
        Peer me = Session.signIn("2");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View root = openLiveTab(home).getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.layout_no_voice_memo).getVisibility());
        root.findViewById(R.id.layout_no_voice_memo).performClick();
        Dialog record = LiveKit.latestDialog();

        // a tap right after the start is too short to keep
        record.findViewById(R.id.btn_record).performClick();
        LiveKit.pass(400);
        record.findViewById(R.id.btn_record).performClick();
        assertEquals("录音时间太短，请重新录制", ShadowToast.getTextOfLatestToast());
        assertTrue(record.isShowing());

        // three seconds of voice: uploaded and set as the signature
        record.findViewById(R.id.btn_record).performClick();
        LiveKit.speak("voice".getBytes("UTF-8"));
        LiveKit.pass(3100);
        assertEquals("3\"", LiveKit.text(record, R.id.txt_record_time));
        record.findViewById(R.id.btn_record).performClick();
        assertFalse(record.isShowing());
        Wait.until(() -> "设置语音签名成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        Wait.until(() -> root.findViewById(R.id.layout_yes_voice_memo).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, root.findViewById(R.id.layout_no_voice_memo).getVisibility());
        String mine = AppTestRunner.server().userJson(me.userid);
        assertTrue(mine, mine.contains("\"memosoundtime\":\"3\""));
        String url = new com.google.gson.JsonParser().parse(mine).getAsJsonObject().get("memosound").getAsString();
        assertEquals(200, LiveKit.status(url));
        assertEquals("3\"", ((TextView) root.findViewById(R.id.txt_voice_momo_duration)).getText().toString());

        // play: the icon animates until the clip ends
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 0));
        AnimationDrawable playing = (AnimationDrawable) root.findViewById(R.id.img_play_voice_memo).getBackground();
        root.findViewById(R.id.layout_play).performClick();
        LiveKit.pass(200);
        assertTrue(playing.isRunning());
        LiveKit.pass(3500);
        assertFalse(playing.isRunning());
    }
}
