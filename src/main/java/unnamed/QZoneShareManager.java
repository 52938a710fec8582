/*
 * Shares to QZone by marking the content's share type, then sending it the same way as
 * QQShareManager.
 */
package unnamed;

import android.app.Activity;

import com.mm.michat.common.share.interfaces.ShareType;

import java.lang.ref.WeakReference;

/**
 * Shares a link to QZone, through the QQ app as QQShareManager does.
 */
public class QZoneShareManager extends QQShareManager {

    public QZoneShareManager(WeakReference<Activity> activity, String appId) {
        super(activity, appId);
    }

    @Override
    public void share(ShareContent content, ShareListener listener) {
        // Changes the caller's ShareContent object before the shared send path builds the intent.
        content.shareType = ShareType.QZONE;
        super.share(content, listener);
    }
}
