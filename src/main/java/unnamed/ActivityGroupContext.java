/*
 * Wraps a hosting activity so that calls on this context, such as startActivity, go to that
 * activity.
 */
package unnamed;

import android.app.Activity;
import android.content.ContextWrapper;

/**
 * The context of a screen hosted inside another screen: its base context is the hosting activity,
 * which is what screens are started from.
 */
public class ActivityGroupContext extends ContextWrapper {

    public ActivityGroupContext(Activity host) {
        super(host);
    }
}
