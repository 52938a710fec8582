/*
 * Builds a timestamped file path for a camera shot, making the cache folder first.
 */
package unnamed;

import android.content.Context;

import com.mm.michat.utils.FileUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Names a new file for a picture the camera takes, in the app's image cache folder (its folder is
 * made; the file itself is left for the camera to write).
 */
public class ImageFileFactory {
    public static final int TYPE_IMAGE = 1;

    public static File create(Context context, int type) {
        File dir = new File(FileUtil.IMAGE_CACHE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The millisecond stamp keeps shots taken in the same second apart; a fixed locale keeps
        // the digits ASCII.
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.CHINA).format(new Date());
        // Any type other than TYPE_IMAGE gets .tmp.
        String suffix = type == TYPE_IMAGE ? ".jpg" : ".tmp";
        return new File(dir, "IMG_" + stamp + suffix);
    }
}
