/*
 * Shares content as a plain-text send intent limited to the QQ package. share() reports back
 * through the listener right away. It reports an error when the screen is gone, when QQ is missing
 * or when no activity takes the intent. It reports completion once QQ's screen has been started.
 * releaseResource drops the screen, and after that every share reports an error.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import java.lang.ref.WeakReference;

/**
 * Shares a link to a QQ chat: the title, text and link go to the QQ app as a text to send. QQ
 * must be installed ("本机未安装QQ应用" otherwise). The listener hears at once whether QQ took it.
 */
public class QQShareManager {
    /**
     * setPackage limits the send intent to this package.
     */
    static final String QQ_PACKAGE = "com.tencent.mobileqq";

    /**
     * Weak, so the manager does not keep the screen alive; it may be cleared by the system or by
     * releaseResource.
     */
    protected WeakReference<Activity> activityRef;
    protected final String appId;

    public QQShareManager(WeakReference<Activity> activity, String appId) {
        this.activityRef = activity;
        this.appId = appId;
    }

    public void share(ShareContent content, ShareListener listener) {
        // Covers both a released manager and a collected activity.
        Activity activity = activityRef == null ? null : activityRef.get();
        if (activity == null || activity.isFinishing()) {
            listener.onError(new IllegalStateException("no screen to share from"));
            return;
        }
        if (!AppRestarter.isAppInstalled(activity, QQ_PACKAGE)) {
            // The user sees a toast and the listener gets an error with the same text.
            ToastUtil.show("本机未安装QQ应用");
            listener.onError(new IllegalStateException("本机未安装QQ应用"));
            return;
        }
        // The subject carries the title and the text carries content.toText().
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, content.title);
        send.putExtra(Intent.EXTRA_TEXT, content.toText());
        send.setPackage(QQ_PACKAGE);
        try {
            activity.startActivity(send);
            // Means only that QQ's screen was opened, not that anything was sent.
            listener.onComplete(send);
        } catch (ActivityNotFoundException e) {
            listener.onError(e);
        }
    }

    /**
     * After this, share() always takes the no-screen error path.
     */
    public void releaseResource() {
        activityRef = null;
    }
}
