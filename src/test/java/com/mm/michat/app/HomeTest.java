/*
 * Robolectric tests that drive HomeActivity and UpGradeDialog against the test backend reached
 * through AppTestRunner.server(). Helpers build the data: upload posts multipart forms as a Peer,
 * waitingLady prepares a user who is in room 4321, texts gathers every text under a view, network
 * sets the active connection, and download drains started services to find DownloadService2. Each
 * test first settles the IM login and afterwards closes every screen it opened. Screens are
 * opened, and their started intents picked up, through StartTest's open and next.
 */
package com.mm.michat.app;

import static com.mm.michat.app.StartTest.next;
import static com.mm.michat.app.StartTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mm.framework.tablayout.CommonTabLayout;
import com.mm.michat.R;
import com.mm.michat.chat.ui.activity.MiChatActivity;
import com.mm.michat.common.service.DownloadService2;
import com.mm.michat.home.ui.activity.HomeActivity;
import com.mm.michat.impush.IMEventService;
import com.mm.michat.liveroom.fragment.LiveTakeTwoAudiceFragment;
import com.mm.michat.personal.entity.Upgrade;
import com.mm.michat.personal.ui.fragment.UpGradeDialog;
import com.mm.michat.testing.AppTestRunner;
import com.mm.michat.testing.Peer;
import com.mm.michat.testing.Session;
import com.mm.michat.testing.Wait;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import unnamed.PageNavigator;
import unnamed.TabSwitchEvent;

/** S12 the main screen, S13 the upgrade dialog and its download. */
@RunWith(AppTestRunner.class)
public class HomeTest {

    @Before
    public void settle() {
        StartTest.settleImLogin();
    }

    @After
    public void closeAll() {
        StartTest.closeOpened();
    }

    /** A multipart POST to the backend as peer, with files named in pairs (field, file name). */
    static JsonObject upload(Peer peer, String path, byte[] bytes, String... fieldsAndNames) throws IOException {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Reads the varargs in pairs; a trailing name with no partner fails i + 1 < length and is
        // skipped. A second item containing a dot becomes a file part carrying bytes, anything
        // else a plain field, so ("type","video","file","michat_2.apk") gives type=video and a
        // file part michat_2.apk. Every file part carries the same bytes.
        for (int i = 0; i + 1 < fieldsAndNames.length; i += 2) {
            if (fieldsAndNames[i + 1].contains(".")) {
                body.addFormDataPart(fieldsAndNames[i], fieldsAndNames[i + 1],
                        RequestBody.create(MediaType.parse("application/octet-stream"), bytes));
            } else {
                body.addFormDataPart(fieldsAndNames[i], fieldsAndNames[i + 1]);
            }
        }
        // The peer's userid and pwd go in the X-API-USERID and X-API-PASSWORD headers;
        // try-with-resources closes the response after its body is read as one JSON object.
        Request request = new Request.Builder().url("http://" + AppTestRunner.server().getHost() + path)
                .header("X-API-USERID", peer.userid).header("X-API-PASSWORD", peer.pwd).post(body.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new com.google.gson.JsonParser().parse(response.body().string()).getAsJsonObject();
        }
    }

    /** A lady who waits for calls: voice signature, verification sent, in her room. */
    static Peer waitingLady() throws IOException {
        Peer lady = Peer.register("2");
        // The duration 6 is what mainScreen later looks for as "6 秒" on her card.
        lady.api("/user/voicesign", "url", "http://example.org/v.amr", "duration", "6");
        upload(lady, "/verify/submit", new byte[]{(byte) 0x89, 'P', 'N', 'G', 1}, "idcardfont", "f.png", "idcardback", "b.png");
        // The test stops here unless errno is 0; room 4321 is left again in mainScreen's finally
        // block.
        assertEquals(0, lady.api("/live/entry", "type", "add", "userid", lady.userid, "roomid", "4321", "time", "").get("errno").getAsInt());
        return lady;
    }

    /**
     * Walks the tree depth first, adding each TextView's text in order, and returns the list it
     * was given so the call can sit inside a condition.
     */
    static List<String> texts(View view, List<String> into) {
        if (view instanceof TextView) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    /**
     * S12: the main screen after login: five tabs (the video chat tab hosts the live audience for a
     * man), the waiting users loaded from the server in the first two tabs, a tap on a tab and a
     * TabSwitchEvent change `location`, messages from another user show on the 消息 badge, and the
     * tap on an offline message's notification opens that chat over the 消息 tab.
     */
    @Test
    public void mainScreen() throws IOException {
        Peer lady = waitingLady();
        Peer me = Session.signIn("1");
        // the app started the IM service at its start
        ServiceController<IMEventService> im = Robolectric.buildService(IMEventService.class).create();
        try {
            FragmentActivity login = open(FragmentActivity.class, null).get();
            // The home screen is started from a plain activity and then opened with the intent
            // that start produced, as next returns it.
            PageNavigator.startMainTab(login, 0);
            ActivityController<HomeActivity> controller = open(HomeActivity.class, next());
            HomeActivity home = controller.get();
            ViewPager pager = (ViewPager) home.findViewById(R.id.home_viewpager);
            assertEquals(5, pager.getAdapter().getCount());
            assertTrue(((FragmentPagerAdapter) pager.getAdapter()).getItem(2) instanceof LiveTakeTwoAudiceFragment);
            String name = "用户" + lady.userid;
            // her card plays her 6 s voice signature; the grid shows her name
            Wait.until(() -> texts(home.findViewById(R.id.rv_home_cards), new ArrayList<>()).contains("6 秒")
                    && texts(home.findViewById(R.id.rv_home_online), new ArrayList<>()).contains(name));

            CommonTabLayout bar = (CommonTabLayout) home.findViewById(R.id.home_tabs);
            // Child 4 of the tab bar is the fifth tab; the click must move both the static
            // HomeActivity.location and the pager.
            bar.getChildAt(4).performClick();
            assertEquals(4, HomeActivity.location);
            assertEquals(4, pager.getCurrentItem());
            EventBus.getDefault().post(new TabSwitchEvent(1));
            // A 50 ms idle lets the event's handling run before location is read.
            Wait.idle(50);
            assertEquals(1, HomeActivity.location);

            lady.sendText(me.userid, "你好");
            lady.sendText(me.userid, "在吗");
            // Two texts from the lady give a count of 2; the badge must also be visible, not just
            // hold the text.
            Wait.until(() -> "2".equals(bar.getBadgeView(HomeActivity.TAB_MESSAGE).getText().toString())
                    && bar.getBadgeView(HomeActivity.TAB_MESSAGE).getVisibility() == View.VISIBLE);

            MiChatApplication.getInstance().showOfflineNotification("你好", lady.userid, com.tencent.TIMConversationType.C2C);
            NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
            // Notification id 0 is the one the call above must post; its saved content intent is
            // then fed to the running home screen as a new intent.
            Notification notification = shadowOf(nm).getNotification(0);
            assertNotNull(notification);
            controller.newIntent(shadowOf(notification.contentIntent).getSavedIntent());
            assertEquals(HomeActivity.TAB_MESSAGE, HomeActivity.location);
            // That same intent must also start the chat, so the next started intent is
            // MiChatActivity for the lady.
            Intent chat = next();
            assertEquals(MiChatActivity.class.getName(), chat.getComponent().getClassName());
            assertEquals(lady.userid, chat.getStringExtra(MiChatActivity.EXTRA_USER_ID));
        } finally {
            im.destroy();
            // Leaves the room waitingLady entered, even when an assertion failed.
            lady.api("/live/exit", "type", "pop", "userid", lady.userid, "roomid", "4321");
        }
    }

    static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is reported connected with the given type; the test relies on it to decide
        // whether UpGradeDialog asks first.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED));
    }

    /** The download the app started, if any (the app's own services started at its start aside). */
    static Intent download() {
        // Each call takes intents off the started-service queue and discards those of other
        // services, so an intent is found only once; null once the queue is empty.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (DownloadService2.class.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    static UpGradeDialog upgrade(FragmentActivity host, String url) {
        Upgrade upgrade = new Upgrade();
        upgrade.url = url;
        upgrade.title = "发现新版本 2.0";
        upgrade.message = "修复了一些问题";
        UpGradeDialog dialog = new UpGradeDialog(upgrade);
        dialog.show(host.getSupportFragmentManager());
        // The dialog's views exist only after its view is created, so callers read tvUpgradetitle
        // and rbUp only after this wait.
        Wait.until(() -> dialog.getView() != null);
        return dialog;
    }

    /**
     * S13: the upgrade dialog shows the new version; off Wi-Fi "download now" asks first (cancel
     * closes it without a download), on Wi-Fi it starts DownloadService2, which stores the package
     * and hands it to the installer; a URL that fails is told.
     */
    @Test
    public void upgradeDownloads() throws IOException {
        Peer me = Peer.register("1");
        StartTest.keep(me, "1", true);
        // A file named michat_2.apk holding the bytes "PK package" is uploaded so DownloadService2
        // has a real URL to fetch; data.url in the reply is that URL.
        String url = upload(me, "/upload", "PK package".getBytes(), "type", "video", "file", "michat_2.apk")
                .getAsJsonObject("data").get("url").getAsString();
        ActivityController<FragmentActivity> hosting = open(FragmentActivity.class, null);
        FragmentActivity host = hosting.get();

        network(ConnectivityManager.TYPE_MOBILE);
        UpGradeDialog dialog = upgrade(host, url);
        assertEquals("发现新版本 2.0", dialog.tvUpgradetitle.getText().toString());
        assertEquals("修复了一些问题", dialog.tvUpmessage.getText().toString());
        dialog.rbUp.performClick();
        TextView question = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.call_dialog_message);
        assertEquals("您当前未处于wifi状态下，是否确认下载更新?", question.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.call_dialog_negative).performClick();
        // The idle lets the dismissal finish before isAdded is checked.
        Wait.idle(50);
        assertTrue(!dialog.isAdded());
        assertEquals(null, download());

        network(ConnectivityManager.TYPE_WIFI);
        UpGradeDialog again = upgrade(host, url);
        again.rbUp.performClick();
        Intent download = download();
        // The service intent carries the uploaded URL under the "url" extra, the same key the
        // failing run below sets by hand.
        assertEquals(url, download.getStringExtra("url"));
        Wait.idle(50);
        assertTrue(!again.isAdded());

        // The service runs inside the test with start id 1. Its install intent must have the
        // package-archive MIME type, and the stored file is named by the URL's last path segment,
        // so a URL ending in /abc.apk gives download/abc.apk.
        Robolectric.buildService(DownloadService2.class, download).create().startCommand(0, 1);
        Intent install = next();
        assertEquals("application/vnd.android.package-archive", install.getType());
        File saved = new File(RuntimeEnvironment.getApplication().getFilesDir(), "download/" + url.substring(url.lastIndexOf('/') + 1));
        assertEquals("PK package", new String(Files.readAllBytes(saved.toPath())));

        // Appending "-gone" gives a URL that fails; the service, run with start id 2, must report
        // it with a toast.
        Robolectric.buildService(DownloadService2.class, new Intent().putExtra("url", url + "-gone")).create().startCommand(0, 2);
        Wait.until(() -> "下载失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));

        // the screen turned: the dialog comes back with its version
        upgrade(host, url);
        // recreate rebuilds the activity, and the fragment manager restores the dialog under the
        // tag UpGradeDialog; its title must still show the version.
        hosting.recreate();
        UpGradeDialog turned = (UpGradeDialog) hosting.get().getSupportFragmentManager().findFragmentByTag("UpGradeDialog");
        assertEquals("发现新版本 2.0", turned.tvUpgradetitle.getText().toString());
    }
}
