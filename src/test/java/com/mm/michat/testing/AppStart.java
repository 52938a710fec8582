/*
 * Runs the app in Robolectric as a user would see it, following each screen it opens. start builds
 * the activity named by the package's launch intent, then loops until a deadline, each turn
 * sleeping, idling the main looper and checking for a newly started intent. When one with a
 * component appears, it saves a screenshot of the current screen and then builds the next screen
 * in its place. show logs a screen's visible texts through collect, shoot renders a screen's decor
 * view to a PNG, and quickRegister drives the login dialog once.
 */
package com.mm.michat.testing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.mm.michat.R;
import com.mm.michat.login.ui.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (README): boots the Application of the manifest, launches the launcher
 * activity, lets the main looper run while the backend stand-in answers, follows each activity
 * that is started, prints every screen reached and writes a screenshot of the last one
 * (target/start-screen.png, or -Dstart.shot=...), and of each screen before it as
 * target/start-N-Screen.png. -Dstart.seconds sets how long it runs (20). -Dstart.register=1 taps
 * 快速注册 on the login screen, picks the sex -Dstart.sex (1 man, 2 woman) and commits, as a user
 * does, and follows the screens the quick register opens.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * The local current always holds the screen being shown. count numbers the intermediate
     * screenshots from 1 upward.
     */
    @Test
    public void start() throws Exception {
        // The permissions the splash asks for are granted, as a user answering its prompt would.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The launcher activity comes from the manifest through the PackageManager, so no class is
        // named here.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity current = show(Robolectric.buildActivity(launchClass(launch), launch));
        // The register option is on when the property is "1" or "true".
        boolean register = "1".equals(System.getProperty("start.register")) || Boolean.getBoolean("start.register");
        int count = 0;
        // The run length is read in seconds, 20 by default, and turned into a wall-clock deadline
        // in milliseconds.
        long end = System.currentTimeMillis() + Long.getLong("start.seconds", 20) * 1000;
        while (System.currentTimeMillis() < end) {
            // The real sleep gives work on other threads time to post back before the main looper
            // is idled.
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            // Setting register to false makes the quick register run at most once, and only while
            // the login screen is current.
            if (register && current instanceof LoginActivity) {
                register = false;
                quickRegister((FragmentActivity) current, System.getProperty("start.sex", "1"));
            }
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Intents without a component are skipped, since launchClass needs a class name.
            if (next != null && next.getComponent() != null) {
                // The previous screen is shot before it is replaced. For example, the third screen
                // a run leaves, if it were LoginActivity, would be saved as
                // start-3-LoginActivity.png.
                shoot(current, new File("target/start-" + (++count) + "-" + current.getClass().getSimpleName() + ".png"));
                current = show(Robolectric.buildActivity(launchClass(next), next));
            }
        }
        shoot(current, new File(System.getProperty("start.shot", "target/start-screen.png")));
    }

    /** Taps 快速注册, picks the sex in the dialog and commits, one tap per looper turn as a finger does. */
    private static void quickRegister(FragmentActivity login, String sex) {
        System.out.println("tap: 快速注册");
        login.findViewById(R.id.rl_quicklogin).performClick();
        DialogFragment dialog = null;
        // Up to 50 looper turns of 100 ms each wait for a DialogFragment whose view exists,
        // meaning it has been shown.
        for (int i = 0; i < 50 && dialog == null; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            for (Fragment f : login.getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment && f.getView() != null) {
                    dialog = (DialogFragment) f;
                }
            }
        }
        // With no dialog found, the method returns without tapping anything.
        if (dialog == null) {
            System.out.println("no sex dialog");
            return;
        }
        List<String> texts = new ArrayList<>();
        collect(dialog.getView(), texts);
        System.out.println("dialog: " + dialog.getClass().getName() + " " + texts);
        System.out.println("tap: " + ("2".equals(sex) ? "女" : "男") + ", 确定");
        // Only "2" picks the lady option. Any other value picks the man option.
        dialog.getView().findViewById("2".equals(sex) ? R.id.rl_lady : R.id.rl_man).performClick();
        // Idling between the two taps lets the sex choice take effect before the commit.
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        dialog.getView().findViewById(R.id.rb_commit).performClick();
    }

    private static void shoot(Activity activity, File shot) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Width and height are raised to at least 1 because createBitmap rejects zero sizes, so a
        // view that was never laid out gives a 1x1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(shot)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + shot.getAbsolutePath());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> launchClass(Intent intent) throws ClassNotFoundException {
        // The cast is unchecked. A named class that is not an Activity fails only later, when
        // Robolectric builds it.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    private static Activity show(ActivityController<? extends Activity> controller) {
        Activity activity = controller.setup().get();
        // Idling 200 ms of looper time lets work posted during setup show up before the texts are
        // read.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("screen: " + activity.getClass().getName() + " " + texts);
        return activity;
    }

    private static void collect(View view, List<String> texts) {
        // An invisible or gone view is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // TextViews with empty text are left out of the list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
