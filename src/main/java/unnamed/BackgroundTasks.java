/*
 * Starts one named thread that loads the setting list and then fills the girl and boy label lists
 * from stored preferences. It fills a list only while the in-memory list is still empty, so values
 * already set are never overwritten. Any exception in this work is logged, not thrown.
 */
package unnamed;

import com.mm.michat.app.MiChatApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Work done once in the background when the services start: the stored user-type lists and the
 * label lists of the last sys params are read back, so routing and the label screens have them
 * before the server answers again.
 */
public class BackgroundTasks {

    public static void startTasks() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    MiChatApplication.loadSettingList("");
                    if (MiChatApplication.girlLabels.isEmpty()) {
                        List<String> girl = storedLabels(SharedPrefs.KEY_GIRL_LABEL);
                        // An empty stored list leaves the field as it was instead of replacing it.
                        if (!girl.isEmpty()) {
                            MiChatApplication.girlLabels = girl;
                        }
                    }
                    if (MiChatApplication.boyLabels.isEmpty()) {
                        List<String> boy = storedLabels(SharedPrefs.KEY_BOY_LABEL);
                        if (!boy.isEmpty()) {
                            MiChatApplication.boyLabels = boy;
                        }
                    }
                } catch (Exception e) {
                    // Catching everything keeps a bad stored value from ending the thread with an
                    // uncaught exception, which would crash the app.
                    Logger.e("BackgroundTasks", e.getMessage());
                }
            }
        }, "background-tasks").start();
    }

    /** A "|"-joined list stored in "sys_setting", e.g. "温柔|可爱" gives [温柔, 可爱]. */
    static List<String> storedLabels(String key) {
        String joined = new SharedPrefs("sys_setting").getString(key, "");
        List<String> list = new ArrayList<>();
        if (!StringUtils.isEmpty(joined)) {
            // split takes a regex, so the pipe is escaped as a character class; empty pieces are
            // dropped, e.g. "a||b" gives [a, b].
            for (String label : Arrays.asList(joined.split("[|]"))) {
                if (!StringUtils.isEmpty(label)) {
                    list.add(label);
                }
            }
        }
        return list;
    }
}
