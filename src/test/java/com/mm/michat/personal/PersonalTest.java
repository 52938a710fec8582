/*
 * Robolectric tests of the personal screens: identity verification, a user's trends list,
 * recording and setting a video avatar, and the two web video players. Screens are reached through
 * PayTest.open or built from the intents that earlier screens start. Everything a device would
 * supply, such as camera shots, permission answers, activity results and video engine callbacks,
 * is played by hand through Robolectric shadows. The helpers at the end register a camera app,
 * take photos, find views, advance the main looper's clock (frames, later, tap) and upload files
 * through the app's UploadApi. The tests then check screen states, toasts and what the test server
 * stored.
 */
package com.mm.michat.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mm.framework.easyrecyclerview.ArrayRecyclerAdapter;
import com.mm.michat.R;
import com.mm.michat.common.activity.VideoPlayer2;
import com.mm.michat.common.activity.VideoPlayer3;
import com.mm.michat.common.activity.WebActivity;
import com.mm.michat.common.base.TitleBarView;
import com.mm.michat.home.ui.widget.UserHeadPreviewView;
import com.mm.michat.personal.model.MyUserInfoForSelfModel;
import com.mm.michat.personal.model.TrendsModel;
import com.mm.michat.personal.ui.activity.AddIdentityVerifyActivity;
import com.mm.michat.personal.ui.activity.TrendsActivity;
import com.mm.michat.personal.ui.activity.VideoHeadChoosePicActivity;
import com.mm.michat.personal.ui.activity.VideoHeadPreviewActivity;
import com.mm.michat.personal.ui.activity.VideoHeadRecordActivity;
import com.mm.michat.testing.AppTestRunner;
import com.mm.michat.testing.Peer;
import com.mm.michat.testing.Session;
import com.mm.michat.testing.Wait;
import com.mm.michat.utils.FileUtil;
import com.tencent.ugc.TXUGCRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;

import javax.imageio.ImageIO;

import unnamed.CallSession;
import unnamed.HttpCallback;
import unnamed.ImageUrls;
import unnamed.UploadApi;
import unnamed.UserSession;
import unnamed.VipNavigator;

/** P4-P7: identity verification, trends, the video avatar and the web video players. */
@RunWith(AppTestRunner.class)
public class PersonalTest {

    // P4
    @Test
    public void identityVerificationTakesBothSidesAndSubmitsThem() throws Exception {
        Peer me = Session.signIn("2");
        AddIdentityVerifyActivity verify = PayTest.open("in://real_name_auth", AddIdentityVerifyActivity.class);
        // The hint text arrives from the server, so the form is checked only after the hint shows.
        Wait.until(() -> verify.tvVerifyhint.getText().toString().contains("身份证正反面照片"));
        assertEquals(View.VISIBLE, verify.addverifylayout.getVisibility());
        assertEquals(View.GONE, verify.addstatuslayout.getVisibility());

        tap(verify.rbCommit);
        // Committing with no photo asks for the front side first; the back side is asked for only
        // once the front is in.
        assertEquals("请上传身份证正面照", ShadowToast.getTextOfLatestToast());
        // cameraApp has to come before takePhoto: it registers the capture handler, grants the
        // camera and points storage at the folder the image files live in.
        cameraApp();
        // takePhoto asserts that the capture was started with this request code and uses the code
        // to pick which image file to write.
        takePhoto(verify, verify.ivAddidentityfront, 913);
        // The delete mark for a side appears once the photo has been loaded, which happens
        // asynchronously.
        Wait.until(() -> verify.delidcardfont.getVisibility() == View.VISIBLE);
        tap(verify.rbCommit);
        assertEquals("请上传身份证背面照", ShadowToast.getTextOfLatestToast());
        takePhoto(verify, verify.ivAddidentityback, 914);
        Wait.until(() -> verify.delidcardback.getVisibility() == View.VISIBLE);

        tap(verify.rbCommit);
        // The last commit submits both images; the status layout replaces the form once the server
        // has accepted them.
        Wait.until(() -> verify.addstatuslayout.getVisibility() == View.VISIBLE);
        assertEquals("提交成功，请等待审核", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, verify.addverifylayout.getVisibility());
        // The server's user record then holds verify "2" and both ID card images.
        JsonObject user = new JsonParser().parse(AppTestRunner.server().userJson(me.userid)).getAsJsonObject();
        assertEquals("2", user.get("verify").getAsString());
        assertEquals(2, user.getAsJsonArray("idcards").size());

        // opened again, the backend's status (under review) shows instead of the form
        AddIdentityVerifyActivity again = PayTest.open("in://real_name_auth", AddIdentityVerifyActivity.class);
        // The second screen reads the status from the server and shows the status layout without
        // the form.
        Wait.until(() -> again.addstatuslayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, again.addverifylayout.getVisibility());
    }

    /** P4: no photo while in a video call. */
    @Test
    public void identityPhotoIsRefusedDuringAVideoCall() {
        Session.signIn("2");
        AddIdentityVerifyActivity verify = PayTest.open("in://real_name_auth", AddIdentityVerifyActivity.class);
        cameraApp();
        // CallSession.callType is static, so the value set here is put back to 0 in finally and no
        // later test inherits it.
        CallSession.callType = 1000;
        try {
            tap(verify.ivAddidentityfront);
            // tv_takephoto is the take-photo entry of the dialog that a tap on a side opens.
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_takephoto).performClick();
            assertEquals("视频通话中，无法使用拍照功能!", ShadowToast.getTextOfLatestToast());
            // The refusal comes before any capture intent, so none was started.
            assertEquals(null, shadowOf(verify).getNextStartedActivityForResult());
        } finally {
            CallSession.callType = 0;
        }
    }

    // P5
    @Test
    public void trendsOfAnotherUserComeInPages() {
        Session.signIn("1");
        Peer her = Peer.register("2");
        String files = "http://" + AppTestRunner.server().getHost() + "/files/";
        // Eleven trends are posted; the fifth is a video whose cover c.jpg and file v.mp4 are
        // served by the test server, and the others have no pictures.
        for (int i = 1; i <= 11; i++) {
            if (i == 5) {
                her.api("/trends/add", "statusstr", "动态" + i, "isvideo", "1", "pictures", files + "c.jpg", "videourl", files + "v.mp4");
            } else {
                her.api("/trends/add", "statusstr", "动态" + i, "isvideo", "0", "pictures", "");
            }
        }
        TrendsActivity trends = PayTest.open("in://usertrend?userid=" + her.userid, TrendsActivity.class);
        ArrayRecyclerAdapter<TrendsModel> list = adapter(trends);
        Wait.until(() -> list.getCount() == 10);
        // The first page holds 10 trends, newest first, so trend 11 comes first.
        assertEquals("动态11", list.getItem(0).statusstr);
        // no add-trend entry on another user's list
        assertEquals(View.GONE, addTrendEntry(trends).getVisibility());

        // scrolling to the end brings the next page, then no more; a failed page comes with a tap on the error footer
        RecyclerView rv = trends.easyrecyclerview.getRecyclerView();
        // A wrong password makes the next page request fail; the real one is restored before the
        // footer tap so that the retry succeeds.
        String password = UserSession.getPassword();
        UserSession.setPassword("expired");
        // Scrolling to the last item makes the list ask for the next page.
        rv.scrollToPosition(list.getItemCount() - 1);
        View[] footer = new View[1];
        // Position 10, just past the ten items, holds the footer, which is a TextView once the
        // failed page's error footer shows; frames runs the looper clock so layout and the
        // request's callback get their turns.
        frames(() -> (footer[0] = rv.getLayoutManager().findViewByPosition(10)) instanceof TextView);
        UserSession.setPassword(password);
        footer[0].performClick();
        frames(() -> list.getCount() == 11);
        // The retried page brings the one remaining trend, the oldest, at position 10.
        assertEquals("动态1", list.getItem(10).statusstr);
        // Newest first, position 6 is trend 11 - 6 = 5, the video trend, so isvideo is "1".
        assertEquals("1", list.getItem(6).isvideo);
    }

    /** P5, own list: empty view, add-trend entry, refresh, and the local table when the server refuses. */
    @Test
    public void ownTrendsRefreshAndFallBackToTheLocalTable() {
        Peer me = Session.signIn("2");
        TrendsActivity trends = PayTest.open("in://mytrends", TrendsActivity.class);
        View empty = trends.easyrecyclerview.getEmptyView();
        // The server has no trends for this user yet, so the empty view shows with its hint.
        Wait.until(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("您还有发表动态哦，快点击右上角发一条吧~", ((TextView) empty.findViewById(R.id.tv_empty)).getText().toString());
        addTrendEntry(trends).performClick();
        ShadowActivity.IntentForResult post = shadowOf(trends).getNextStartedActivityForResult();
        assertEquals(WebActivity.class.getName(), post.intent.getComponent().getClassName());
        assertTrue(post.intent.getStringExtra("URI").endsWith("/addtrend.php"));
        // On the user's own list the add entry opens addtrend.php in WebActivity for request code
        // 1.
        assertEquals(1, post.requestCode);

        // These trends are added through the API, not the app, so only the refresh below brings
        // them into the list.
        me.api("/trends/add", "statusstr", "第一条", "isvideo", "0", "pictures", "");
        me.api("/trends/add", "statusstr", "第二条", "isvideo", "0", "pictures", "");
        ArrayRecyclerAdapter<TrendsModel> list = adapter(trends);
        trends.onRefresh();
        Wait.until(() -> list.getCount() == 2);

        // refused with nothing in the local table: the error view
        String password = UserSession.getPassword();
        UserSession.setPassword("expired");
        trends.onRefresh();
        // With a wrong password the refresh is refused, and with no local row the error view
        // shows.
        Wait.until(() -> trends.easyrecyclerview.getErrorView().getVisibility() == View.VISIBLE);

        // the last answer of the own list is kept in the local table; a newer trend is only on the server
        MyUserInfoForSelfModel cached = new MyUserInfoForSelfModel();
        cached.userid = me.userid;
        cached.responsejson = me.api("/trends/list", "userid", me.userid, "page", "0").toString();
        // The local row is keyed by this user's id and holds the raw page-0 answer taken while
        // there were two trends; save has to succeed for the fallback to find it.
        assertTrue(cached.save());
        // The third trend exists only on the server, so a list of 2 afterwards shows that it was
        // filled from the local table.
        me.api("/trends/add", "statusstr", "第三条", "isvideo", "0", "pictures", "");
        View recycler = (View) trends.easyrecyclerview.getRecyclerView().getParent();
        try {
            trends.onRefresh();
            // Right after onRefresh the recycler's parent is hidden; it shows again once the local
            // answer has filled the list.
            assertEquals(View.GONE, recycler.getVisibility());
            Wait.until(() -> recycler.getVisibility() == View.VISIBLE);
        } finally {
            UserSession.setPassword(password);
        }
        assertEquals(2, list.getCount());
        // Two items, newest first, exactly as the saved answer had them.
        assertEquals("第二条", list.getItem(0).statusstr);
    }

    // P6
    @Test
    public void videoAvatarIsRecordedPreviewedAndSetWithItsCover() throws Exception {
        Peer me = Session.signIn("2");
        // Both permissions are granted up front so the recorder starts without asking for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VipNavigator.startFemaleFlow(host, true);
        // The controller is kept so the recorder can be paused, stopped and resumed below.
        ActivityController<VideoHeadRecordActivity> recorder = Robolectric.buildActivity(VideoHeadRecordActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        VideoHeadRecordActivity record = recorder.get();

        // the record button takes a tap 200 ms (wall clock) after the last one
        tap(record.ivStartRecord);
        // later advances the device clock 3000 ms, the length of the recording; Thread.sleep
        // covers the 200 ms of wall time the button needs between taps.
        later(3000);
        Thread.sleep(200);
        tap(record.ivStartRecord);
        // 3000 ms is below the 10 s minimum, so stopping gives the minimum toast and commit stays
        // INVISIBLE.
        assertEquals("录制时间不低于10", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, record.btnCommit.getVisibility());
        // left and back below the minimum: the part is paused, still without commit, and a tap goes on
        recorder.pause().stop().restart().resume();
        assertEquals(View.INVISIBLE, record.btnCommit.getVisibility());
        Thread.sleep(200);
        tap(record.ivStartRecord);
        // 3000 + 8000 = 11000 ms in all, above the 10000 ms minimum, so commit shows after this
        // part.
        later(8000);
        Thread.sleep(200);
        tap(record.ivStartRecord);
        assertEquals(View.VISIBLE, record.btnCommit.getVisibility());
        tap(record.btnCommit);
        Intent[] previewIntent = new Intent[1];
        // The preview is started after an asynchronous step, so the test waits for it; its intent
        // carries duration and path.
        Wait.until(() -> (previewIntent[0] = shadowOf(record).getNextStartedActivity()) != null);
        assertEquals(VideoHeadPreviewActivity.class.getName(), previewIntent[0].getComponent().getClassName());
        // duration is in ms and covers both parts: at least the 10000 of the minimum.
        assertTrue(previewIntent[0].getLongExtra("duration", 0) >= 10000);
        assertTrue(record.isFinishing());

        VideoHeadPreviewActivity preview = Robolectric.buildActivity(VideoHeadPreviewActivity.class, previewIntent[0]).setup().get();
        // The recorded file's path is kept to check at the end that it has been deleted.
        String video = previewIntent[0].getStringExtra("path");
        tap(preview.ivPlay);
        assertEquals(View.GONE, preview.ivCover.getVisibility());
        tap(preview.btnCommit);
        ShadowActivity.IntentForResult choose = shadowOf(preview).getNextStartedActivityForResult();
        assertEquals(VideoHeadChoosePicActivity.class.getName(), choose.intent.getComponent().getClassName());

        VideoHeadChoosePicActivity pick = Robolectric.buildActivity(VideoHeadChoosePicActivity.class, choose.intent).setup().get();
        // The chooser's adapter fills asynchronously, and 10 cover choices are expected.
        Wait.until(() -> pick.coverpic.getAdapter().getItemCount() == 10);
        tap(pick.ivCommit);
        // Committing uploads the video and the chosen cover, so this wait gets a longer bound than
        // the default.
        Wait.until(pick::isFinishing, 15000);
        assertEquals("视频头像设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        JsonObject user = new JsonParser().parse(AppTestRunner.server().userJson(me.userid)).getAsJsonObject();
        // Both the head video and the cover the server stored are served under /files/.
        assertTrue(user.get("headvideo").getAsString().contains("/files/"));
        assertTrue(user.get("headpho").getAsString().contains("/files/"));

        // The chooser's OK is handed back to the preview, which then finishes with OK too and
        // removes the recorded file.
        shadowOf(preview).receiveResult(choose.intent, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        assertTrue(preview.isFinishing());
        assertTrue(!new File(video).exists());
    }

    /** P6: the camera preview starts once the camera and the microphone are granted. */
    @Test
    public void videoAvatarPreviewStartsOnceCameraAndMicrophoneAreGranted() {
        Session.signIn("2");
        // The recorder instance is shared, so its preview is stopped first and this test starts
        // without one.
        TXUGCRecord.getInstance(RuntimeEnvironment.getApplication()).stopCameraPreview();
        ActivityController<VideoHeadRecordActivity> recorder = Robolectric.buildActivity(VideoHeadRecordActivity.class).setup();
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        // Nothing is granted yet, so setup asks for the camera and the microphone, in that order.
        assertTrue(java.util.Arrays.equals(asked, shadowOf(recorder.get()).getLastRequestedPermission().requestedPermissions));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // The two results of 0 are PackageManager.PERMISSION_GRANTED and play the user's answer,
        // under request code 100.
        recorder.get().onRequestPermissionsResult(100, asked, new int[]{0, 0});
        tap(recorder.get().ivStartRecord);
        // After the tap, ivBeautiful is INVISIBLE, which shows the tap was taken once the
        // permissions were granted.
        assertEquals(View.INVISIBLE, recorder.get().ivBeautiful.getVisibility());
        // This recorder isn't tracked anywhere else, so it is torn down here.
        recorder.pause().stop().destroy();
    }

    // P7
    @Test
    public void webVideoIsDownloadedOnceIntoTheCacheAndReplayed() throws Exception {
        Session.signIn("1");
        // The upload returns the served .mp4 URL; the same name ending in .jpg is passed as the
        // cover URL.
        String url = upload("video", "placeholder video".getBytes("UTF-8"));
        new UserHeadPreviewView(RuntimeEnvironment.getApplication(), url.replace(".mp4", ".jpg"), url).performClick();
        // The view was built on the application, so its start is read from the application's
        // queue.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        VideoPlayer2 player = Robolectric.buildActivity(VideoPlayer2.class, intent).setup().get();
        ShadowVideoView engine = shadowOf(player.mVideoView);
        // The cache file is VIDEO_CACHE_DIR plus the URL's last path segment, e.g.
        // ".../files/x.mp4" gives VIDEO_CACHE_DIR + "x.mp4"; deleting it forces a download.
        File cache = new File(FileUtil.VIDEO_CACHE_DIR + url.substring(url.lastIndexOf('/') + 1));
        cache.delete();
        // An engine error makes the player download the file into the cache and then play the
        // local path.
        engine.getOnErrorListener().onError(null, 1, 0);
        Wait.until(() -> cache.getPath().equals(engine.getVideoPath()));
        // The cached bytes are exactly the uploaded content.
        assertEquals("placeholder video", new String(java.nio.file.Files.readAllBytes(cache.toPath()), "UTF-8"));
        engine.getOnPreparedListener().onPrepared(null);
        // On prepared the cover hides, on completion the start button shows, and tapping it hides
        // it again.
        assertEquals(View.GONE, player.coverImage.getVisibility());
        engine.getOnCompletionListener().onCompletion(null);
        assertEquals(View.VISIBLE, player.ivStart.getVisibility());
        tap(player.ivStart);
        assertEquals(View.GONE, player.ivStart.getVisibility());

        // a later error plays the cached file again, without a second download
        long downloaded = cache.lastModified();
        engine.getOnErrorListener().onError(null, 1, 0);
        assertEquals(cache.getPath(), engine.getVideoPath());
        assertEquals(downloaded, cache.lastModified());

        // a cached file left partial by an earlier visit is downloaded again, not replayed for ever
        java.nio.file.Files.write(cache.toPath(), "placeholder".getBytes("UTF-8"));
        VideoPlayer2 again = Robolectric.buildActivity(VideoPlayer2.class, intent).setup().get();
        shadowOf(again.mVideoView).getOnErrorListener().onError(null, 1, 0);
        // The length goes back to the full 17 bytes of "placeholder video" once the file has been
        // downloaded again.
        Wait.until(() -> cache.length() == "placeholder video".length());
    }

    /** P7: a video that can't be downloaded closes the player; VideoPlayer3 streams and replays. */
    @Test
    public void videoThatCannotBeLoadedClosesAndStreamedVideoReplays() throws Exception {
        Session.signIn("1");
        // System.nanoTime gives a file name the server has no file for, so the download fails.
        String missing = "http://" + AppTestRunner.server().getHost() + "/files/none" + System.nanoTime() + ".mp4";
        VideoPlayer2 player = Robolectric.buildActivity(VideoPlayer2.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoPlayer2.class).putExtra("url", missing)).setup().get();
        shadowOf(player.mVideoView).getOnErrorListener().onError(null, 1, 0);
        Wait.until(player::isFinishing);
        // The failed download closes the player with the load-failure toast.
        assertEquals("视频加载失败，请检查网络", ShadowToast.getTextOfLatestToast());

        String url = upload("video", "streamed".getBytes("UTF-8"));
        VideoPlayer3 stream = Robolectric.buildActivity(VideoPlayer3.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoPlayer3.class).putExtra("url", url)).setup().get();
        ShadowVideoView engine = shadowOf(stream.mVideoView);
        // VideoPlayer3 hands the URL straight to the engine, with no cache file.
        assertEquals(url, engine.getVideoURIString());
        engine.getOnPreparedListener().onPrepared(null);
        // On prepared the progress view hides.
        assertEquals(View.GONE, stream.progress.getVisibility());
        engine.getOnCompletionListener().onCompletion(null);
        tap(stream.ivStart);
        // After completion, a tap on ivStart sets the engine to START again.
        assertEquals(ShadowVideoView.START, engine.getCurrentVideoState());
    }

    /** The device's camera app: it answers ACTION_IMAGE_CAPTURE, and the app may use the camera. */
    private static void cameraApp() {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // On a device the external storage folder never changes; here each test gets a new one, while
        // FileUtil and the FileProvider keep the one they first saw: give them one folder again.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(FileUtil.ROOT_DIR.replace("/Android/data/com.mm.michat/cache/", "")));
        try {
            // FileProvider keeps its path strategies in the static sCache map; clearing it makes
            // them be built again from the folder just set.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Taps a side, takes the photo in the dialog, and plays the camera app: it writes the picture and answers OK. */
    private static void takePhoto(AddIdentityVerifyActivity verify, View side, int requestCode) throws Exception {
        tap(side);
        // Tapping the side opens the dialog, and its take-photo entry starts the capture for a
        // result.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_takephoto).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(verify).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals(requestCode, capture.requestCode);
        // The request code picks the file the screen gave the camera: 913 the front file, any
        // other code the back one.
        File out = requestCode == 913 ? AddIdentityVerifyActivity.frontImageFile : AddIdentityVerifyActivity.backImageFile;
        // A blank 640x400 JPEG is written before the result is handed back, so the screen finds a
        // picture where the camera would have saved one.
        ImageIO.write(new BufferedImage(640, 400, BufferedImage.TYPE_INT_RGB), "jpg", out);
        // RESULT_OK comes with no data: the screen reads the picture from its own file.
        shadowOf(verify).receiveResult(capture.intent, Activity.RESULT_OK, null);
    }

    @SuppressWarnings("unchecked")
    private static ArrayRecyclerAdapter<TrendsModel> adapter(TrendsActivity trends) {
        // The cast is unchecked and assumes the adapter holds TrendsModel items.
        return (ArrayRecyclerAdapter<TrendsModel>) trends.easyrecyclerview.getRecyclerView().getAdapter();
    }

    /** The right image of the screen's title bar: the add-trend entry of a trends list. */
    private static View addTrendEntry(Activity screen) {
        // The first TitleBarView found depth first in the window's view tree is taken, and its
        // child at index 2 is the entry.
        ViewGroup bar = find(screen.getWindow().getDecorView(), TitleBarView.class);
        return bar.getChildAt(2);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first search in child order: the first view of the type wins, and null comes back
        // when there is none.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lets the main looper's clock run (frames, timers) until done, with a bound. */
    private static void frames(java.util.function.BooleanSupplier done) {
        // At most 500 rounds of 20 ms device time and 10 ms wall time, about 10000 ms and 5000 ms,
        // before the final assertion fails.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            later(20);
            try {
                // The wall-clock sleep gives other threads time to finish their work before the
                // next check.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // The condition is checked once more after the loop, so a timeout fails the test here.
        assertTrue(done.getAsBoolean());
    }

    /** Lets ms of the device's time pass on the main looper. */
    private static void later(long ms) {
        // idleFor moves the main looper's clock forward by ms and runs every task that falls due
        // in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Uploads a file as the signed-in user through the app's upload API; its served URL. */
    private static String upload(String type, byte[] bytes) throws Exception {
        // The temp file's suffix follows the type: .mp4 for "video", .jpg for anything else.
        File file = File.createTempFile("upload", type.equals("video") ? ".mp4" : ".jpg");
        java.nio.file.Files.write(file.toPath(), bytes);
        String[] url = new String[1];
        new UploadApi().uploadFile(type, file, "N", new HttpCallback<ImageUrls>() {
            @Override
            public void onSuccess(ImageUrls urls) {
                url[0] = urls.url;
            }

            @Override
            public void onFail(int code, String message) {
                // A failed upload throws with the server's message instead of leaving the wait to
                // time out.
                throw new AssertionError(message);
            }
        });
        // url[0] is set only in onSuccess, so the wait ends once the upload has succeeded.
        Wait.until(() -> url[0] != null);
        return url[0];
    }

    /** A tap; ButterKnife takes the next one only after a looper turn, as with a finger. */
    static void tap(View view) {
        // performClick returns false when the view has no click listener, so a tap on a view that
        // takes none fails the test.
        assertTrue(view.performClick());
        // Running the main looper's pending tasks right away lets the next tap be taken.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
