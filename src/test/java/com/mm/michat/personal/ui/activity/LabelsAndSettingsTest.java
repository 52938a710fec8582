/*
 * Tests for the label selection screens, the settings pages and logout, the new-message and
 * do-not-disturb switches, and the photo-request confirm dialog, run under AppTestRunner with
 * Robolectric. Each test signs in a peer through Session, opens activities with open, taps views,
 * and then checks toasts, the user record read by backendUser, SharedPrefs values or the intent
 * returned by nextStarted. Wait.until and Wait.idle let looper work and asynchronous callbacks
 * finish before an assertion reads their result. SharedPrefs and the started-activity queue are
 * shared by the whole application, so each check of nextStarted follows right after the tap that
 * starts the screen.
 */
package com.mm.michat.personal.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.mm.michat.home.ui.activity.Steps.backendUser;
import static com.mm.michat.home.ui.activity.Steps.nextStarted;
import static com.mm.michat.home.ui.activity.Steps.tap;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.mm.framework.easyrecyclerview.EasyRecyclerView;
import com.mm.michat.R;
import com.mm.michat.app.ui.activity.SplashActivity;
import com.mm.michat.chat.entity.ChatMessage;
import com.mm.michat.common.activity.WebActivity;
import com.mm.michat.home.ui.activity.HomeActivity;
import com.mm.michat.home.ui.activity.Steps;
import com.mm.michat.login.ui.activity.LoginActivity;
import com.mm.michat.testing.AppTestRunner;
import com.mm.michat.testing.Peer;
import com.mm.michat.testing.Session;
import com.mm.michat.testing.Wait;
import com.tencent.TIMConversationType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import unnamed.ChatService;
import unnamed.DemandPhoDialog;
import unnamed.HttpCallback;
import unnamed.LogoutEvent;
import unnamed.SharedPrefs;
import unnamed.TextChatMessage;
import unnamed.UrlRouter;
import unnamed.UserSession;
import unnamed.VipNavigator;

/** U1 label screens, U2 settings, U6 the confirm dialog. */
@RunWith(AppTestRunner.class)
public class LabelsAndSettingsTest {

    /** Taps the labels with these texts in the label flow. */
    private static void pick(ViewGroup flow, String... labels) {
        // The outer loop clicks in the order the labels are given, which sets the order of the
        // saved string. Every child of the flow is cast to TextView, and each child whose text
        // matches is clicked.
        for (String label : labels) {
            for (int i = 0; i < flow.getChildCount(); i++) {
                if (((TextView) flow.getChildAt(i)).getText().toString().equals(label)) {
                    flow.getChildAt(i).performClick();
                }
            }
        }
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // A null intent becomes an explicit intent for the given class. setup() runs the activity
        // through create, start and resume, so its views exist when it is returned.
        return Robolectric.buildActivity(type, intent == null ? new Intent(RuntimeEnvironment.getApplication(), type) : intent).setup().get();
    }

    /** The row of a settings list that shows this name. */
    private static View row(View list, String name) {
        // Only rows the RecyclerView has laid out are searched, so a row scrolled off screen also
        // gives null.
        RecyclerView rows = ((EasyRecyclerView) list).getRecyclerView();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // Every laid-out row must have one of these two title views: tv_buttoname is tried
            // first, then stv_page.
            TextView title = row.findViewById(R.id.tv_buttoname) != null ? row.findViewById(R.id.tv_buttoname) : row.findViewById(R.id.stv_page);
            if (name.equals(title.getText().toString())) {
                return row;
            }
        }
        return null;
    }

    /**
     * Records every LogoutEvent posted while it is registered on the default EventBus, so a test
     * can count them.
     */
    public static class LogoutWatcher {
        final List<LogoutEvent> events = new ArrayList<>();

        @Subscribe
        public void on(LogoutEvent event) {
            events.add(event);
        }
    }

    // U1
    @Test
    public void labelPagesShowTheStoredLabelsAndSaveTheChoice() {
        // Granting the permissions the splash asks for lets it go on to load the sys params
        // instead of stopping at a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Peer me = Session.signIn("1");
        // the splash loads the sys params and stores their labels; a man's next start shows the liked labels
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The girl-label key becomes non-empty only after the splash has stored the loaded labels,
        // so this wait marks the end of the first run.
        Wait.until(() -> !new SharedPrefs(SharedPrefs.DEFAULT_FILE).getString(SharedPrefs.KEY_GIRL_LABEL, "").isEmpty());
        // The result is discarded here, so only the list returned after the second splash run is
        // checked below.
        Wait.startedScreens();
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(Wait.startedScreens().contains(SetUserLikeLabelActivity.class.getName()));

        Activity like = open(SetUserLikeLabelActivity.class, null);
        ViewGroup flow = like.findViewById(R.id.labelflowlayout);
        // The flow shows the four labels taken from the stored params.
        assertEquals(4, flow.getChildCount());
        TextView commit = like.findViewById(R.id.rb_commit);
        tap(commit);
        // A commit with nothing picked only shows this toast. The screen stays open and nothing is
        // saved.
        assertEquals("请至少选择一个标签", ShadowToast.getTextOfLatestToast());
        pick(flow, "温柔", "性感");
        // The commit text counts the picks, so two taps turn it into 完成(2).
        assertEquals("完成(2)", commit.getText().toString());
        tap(commit);
        Wait.until(like::isFinishing);
        // The picks are saved joined by "|" in the order they were tapped.
        assertEquals("温柔|性感", backendUser(me).get("likelabel").getAsString());
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        Activity skipped = open(SetUserLikeLabelActivity.class, null);
        tap(skipped.findViewById(R.id.tv_skip));
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());

        // liked labels again from the app (the choice saved above is shown), then the own labels (a man's list)
        VipNavigator.startMaleFlow(skipped, true, "");
        // The intent started by startMaleFlow is used to build the second liked-label page, so its
        // extras reach that screen.
        Activity like2 = open(SetUserLikeLabelActivity2.class, nextStarted());
        TextView count = like2.findViewById(R.id.tc_labelcount);
        // The two labels saved above start out selected, so the count reads 2 of 4.
        assertEquals("已选 2/4", count.getText().toString());
        // 温柔 is already selected, so tapping it deselects it, and the two new labels are added: 2
        // - 1 + 2 gives 3.
        pick((ViewGroup) like2.findViewById(R.id.labelflowlayout), "温柔", "可爱", "知性");
        assertEquals("已选 3/4", count.getText().toString());
        tap(like2.findViewById(R.id.tv_right));
        Wait.until(like2::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The saved string keeps the remaining stored label first and then the new ones in tap
        // order.
        assertEquals("性感|可爱|知性", backendUser(me).get("likelabel").getAsString());

        // The own-label page starts with nothing selected and saves to the label field, not
        // likelabel.
        Activity own = open(SetUserLabelActivity.class, null);
        count = own.findViewById(R.id.tc_labelcount);
        assertEquals("已选 0/4", count.getText().toString());
        tap(own.findViewById(R.id.tv_right));
        assertEquals("请至少选择一个标签", ShadowToast.getTextOfLatestToast());
        pick((ViewGroup) own.findViewById(R.id.labelflowlayout), "幽默", "稳重");
        assertEquals("已选 2/4", count.getText().toString());
        tap(own.findViewById(R.id.tv_right));
        Wait.until(own::isFinishing);
        assertEquals("幽默|稳重", backendUser(me).get("label").getAsString());
    }

    // U2
    @Test
    public void settingsRouteOpensEachSettingAndLogsOut() throws Exception {
        Peer me = Session.signIn("2");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The settings URL is routed to the second settings page, and the test reads that intent
        // instead of opening the page directly.
        UrlRouter.handleUrl("in://settings", host);
        Intent intent = nextStarted();
        assertEquals(SystemSettingActivity2.class.getName(), intent.getComponent().getClassName());
        Activity page = open(SystemSettingActivity2.class, intent);

        tap(page.findViewById(R.id.stv_newmsg));
        Intent newmsg = nextStarted();
        assertEquals(SystemSettingActivity.class.getName(), newmsg.getComponent().getClassName());
        tap(page.findViewById(R.id.stv_about));
        assertEquals(AboutActivity.class.getName(), nextStarted().getComponent().getClassName());
        tap(page.findViewById(R.id.stv_userhelp));
        Intent help = nextStarted();
        assertEquals(WebActivity.class.getName(), help.getComponent().getClassName());
        // The help row opens the web screen, and its URI extra must point at the feedback page.
        assertTrue(help.getStringExtra("URI").contains("feedback.php"));

        // denial: its row (once: not again in the list) opens the sub-page, whose switch is kept at the backend
        assertNull(row(page.findViewById(R.id.easyrectclerview), "拒接设置"));
        tap(page.findViewById(R.id.stv_denial));
        Intent denial = nextStarted();
        assertEquals("拒接设置", denial.getStringExtra("title"));
        Activity denialPage = open(SystemSettingItemActivity.class, denial);
        assertEquals("拒接设置", ((TextView) denialPage.findViewById(R.id.tvtitle)).getText().toString());
        ((CompoundButton) row(denialPage.findViewById(R.id.easyrectclerview), "拒接视频通话").findViewById(R.id.sb_switchbutton)).setChecked(true);
        Wait.until(() -> backendUser(me).getAsJsonObject("status").has("denyvideo"));
        assertEquals("1", backendUser(me).getAsJsonObject("status").get("denyvideo").getAsString());
        tap(denialPage.findViewById(R.id.ivback));
        assertTrue(denialPage.isFinishing());

        // A 2048-byte file in the cache directory gives the clean action something to delete. Its
        // absence afterwards shows the cache was cleared.
        File junk = new File(page.getCacheDir(), "junk.tmp");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write(new byte[2048]);
        }
        tap(page.findViewById(R.id.stv_cleanappspace));
        Wait.until(() -> "清除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!junk.exists());

        // The watcher is registered before the exit tap and removed in finally, so a failed step
        // does not leave it on the default bus for later tests.
        LogoutWatcher watcher = new LogoutWatcher();
        EventBus.getDefault().register(watcher);
        try {
            tap(page.findViewById(R.id.stv_exit));
            // The exit tap opens an AlertDialog, and only its positive button goes on to log out.
            AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Wait.idle(30);
        } finally {
            EventBus.getDefault().unregister(watcher);
        }
        // Exactly one LogoutEvent must be posted for the single confirm.
        assertEquals(1, watcher.events.size());
        // After logout the user id must be null or empty.
        assertTrue(UserSession.getUserid() == null || UserSession.getUserid().isEmpty());
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login intent must carry FLAG_ACTIVITY_CLEAR_TASK, so the screens started before it
        // are cleared.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(page.isFinishing());
    }

    // U2: the switches of new-message settings store what the message sound and the call ring read
    @Test
    public void messageSoundSwitchSilencesTheChatSound() {
        Session.signIn("1");
        Peer other = Peer.register("2");
        // A one-element array serves as a counter that the lambda can change, since a captured
        // local must be effectively final. It counts MediaPlayer creations.
        int[] players = new int[1];
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players[0]++);
        ChatService chat = new ChatService(other.userid, TIMConversationType.C2C);
        HttpCallback<ChatMessage> ignore = new HttpCallback<ChatMessage>() {
            @Override
            public void onSuccess(ChatMessage data) {
            }

            @Override
            public void onFail(int error, String msg) {
            }
        };
        chat.sendChatMessage(new TextChatMessage("有声"), ignore);
        // Sending with the sound switch on creates exactly one player.
        assertEquals(1, players[0]);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SystemSettingActivity.class);
        intent.putExtra(SystemSettingActivity.EXTRA_TITLE, "新消息提醒");
        Activity page = open(SystemSettingActivity.class, intent);
        CompoundButton sound = page.findViewById(R.id.sb_newmsgvoice);
        assertTrue(sound.isChecked());
        // The switch is turned off before the second send, so that send must not create a player
        // and the count stays at 1.
        sound.setChecked(false);
        chat.sendChatMessage(new TextChatMessage("无声"), ignore);
        assertEquals(1, players[0]);

        ((CompoundButton) page.findViewById(R.id.sb_newcallvoice)).setChecked(false);
        ((CompoundButton) page.findViewById(R.id.sb_newcallshake)).setChecked(false);
        // The ring and call-vibrate switches store 0. The message-vibrate key was never touched,
        // so it still reads 1.
        assertEquals(0, SharedPrefs.getInt(SharedPrefs.KEY_RING));
        assertEquals(0, SharedPrefs.getInt(SharedPrefs.KEY_VIBRATE));
        assertEquals(1, SharedPrefs.getInt(SharedPrefs.KEY_MSG_VIBRATE));
    }

    // U2: do-not-disturb and its time range
    @Test
    public void doNotDisturbRangeIsChosenAndChecked() {
        Session.signIn("1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SystemSettingActivity.class);
        Activity page = open(SystemSettingActivity.class, intent);
        View range = page.findViewById(R.id.ll_disturbenable);
        // The time range stays hidden until do-not-disturb is switched on.
        assertEquals(View.GONE, range.getVisibility());
        ((CompoundButton) page.findViewById(R.id.disturbenable)).setChecked(true);
        assertEquals(View.VISIBLE, range.getVisibility());
        assertEquals(1, SharedPrefs.getInt(SharedPrefs.KEY_DISTURB));
        TextView times = page.findViewById(R.id.stv_denial);
        // With nothing chosen yet, the range shows 22:00-08:00.
        assertEquals("勿扰时段  22:00-08:00", times.getText().toString());

        // The start time 23:30 is later than the end time 07:15, and the range is still accepted.
        chooseRange(times, 23, 30, 7, 15);
        assertEquals("勿扰时段  23:30-07:15", times.getText().toString());
        // a range that starts where it ends is refused and the stored one stays
        chooseRange(times, 9, 0, 9, 0);
        assertEquals("开始和结束时间不能相同", ShadowToast.getTextOfLatestToast());
        assertEquals("勿扰时段  23:30-07:15", times.getText().toString());

        // the settings page's list shows the same switch with the range
        Activity settings = open(SystemSettingActivity2.class, new Intent(page, SystemSettingActivity2.class));
        // The main settings list reads the same stored switch and range, so its row is checked and
        // its hint holds 23:30-07:15.
        View row = row(settings.findViewById(R.id.easyrectclerview), "勿扰模式");
        assertTrue(((CompoundButton) row.findViewById(R.id.sb_switchbutton)).isChecked());
        assertTrue(((TextView) row.findViewById(R.id.tv_hint)).getText().toString().contains("23:30-07:15"));
    }

    // U6: the confirm dialog shows the server's text and keeps its don't-ask-again box on commit only
    @Test
    public void confirmDialogKeepsDontAskAgain() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The dialog's text is read from the demandpho key, which is set before the dialog is
        // created.
        new SharedPrefs(SharedPrefs.DEFAULT_FILE).put("demandpho", "确定向对方索要照片吗？");
        int[] commits = new int[1];
        DemandPhoDialog ask = demandPho(host, commits);
        assertEquals("确定向对方索要照片吗？", ((TextView) ask.findViewById(R.id.tv_demandpho)).getText().toString());
        ((CompoundButton) ask.findViewById(R.id.cb_hint)).setChecked(true);
        ask.findViewById(R.id.rb_commit).performClick();
        assertEquals(1, commits[0]);
        assertFalse(ask.isShowing());
        assertTrue(new SharedPrefs(SharedPrefs.DEFAULT_FILE).getBoolean("demandphoswitch", false));

        // unticked and cancelled: nothing changes; committed without touching the box: it stays
        DemandPhoDialog cancelled = demandPho(host, commits);
        ((CompoundButton) cancelled.findViewById(R.id.cb_hint)).setChecked(true);
        ((CompoundButton) cancelled.findViewById(R.id.cb_hint)).setChecked(false);
        cancelled.findViewById(R.id.rc_cancle).performClick();
        assertEquals(1, commits[0]);
        // A commit without touching the box adds one more commit, 1 to 2, and leaves the stored
        // switch at true.
        demandPho(host, commits).findViewById(R.id.rb_commit).performClick();
        assertEquals(2, commits[0]);
        assertTrue(new SharedPrefs(SharedPrefs.DEFAULT_FILE).getBoolean("demandphoswitch", false));
    }

    /**
     * Each dialog shares the commits counter, so the counts add up across dialogs. The cancel and
     * hint actions do nothing here.
     */
    private static DemandPhoDialog demandPho(Activity host, int[] commits) {
        DemandPhoDialog dialog = new DemandPhoDialog(host);
        dialog.setCommitAction("确定", () -> commits[0]++);
        dialog.setCancelAction("取消", () -> { });
        dialog.setHintAction("不再提示", checked -> { });
        dialog.show();
        return dialog;
    }

    /**
     * The opener first shows a picker for the start time. Confirming it and idling lets the
     * end-time picker appear, which is then the latest dialog. Hours use the 0-23 range.
     */
    private static void chooseRange(View opener, int h1, int m1, int h2, int m2) {
        tap(opener);
        TimePickerDialog start = (TimePickerDialog) ShadowDialog.getLatestDialog();
        start.updateTime(h1, m1);
        start.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.idle(30);
        TimePickerDialog end = (TimePickerDialog) ShadowDialog.getLatestDialog();
        end.updateTime(h2, m2);
        end.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.idle(30);
    }
}
