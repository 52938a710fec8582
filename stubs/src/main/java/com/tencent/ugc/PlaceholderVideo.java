// Stand-in for the Tencent LiteAV UGC SDK (outside code, not available here): the small placeholder "video" file the stand-in recorder writes and the reader and player read back.
package com.tencent.ugc;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A text file: the first line is MAGIC, then key=value lines (duration in ms, width, height, fps
 * and the recorder settings). There is no picture data in it.
 */
public final class PlaceholderVideo {
    static final String MAGIC = "TXUGC-PLACEHOLDER-VIDEO";

    private PlaceholderVideo() {
    }

    public static void write(File file, Map<String, String> fields) throws IOException {
        try (Writer w = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            w.write(MAGIC + "\n");
            for (Map.Entry<String, String> e : fields.entrySet()) {
                w.write(e.getKey() + "=" + e.getValue() + "\n");
            }
        }
    }

    /** The fields of a placeholder file, or null when the file is missing or is not one. */
    public static Map<String, String> read(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            if (!MAGIC.equals(r.readLine())) {
                return null;
            }
            Map<String, String> fields = new LinkedHashMap<>();
            String line;
            while ((line = r.readLine()) != null) {
                int eq = line.indexOf('=');
                if (eq > 0) {
                    fields.put(line.substring(0, eq), line.substring(eq + 1));
                }
            }
            return fields;
        } catch (IOException e) {
            return null;
        }
    }

    /** An int field of a placeholder, or def when it is missing or not a number. */
    public static int getInt(Map<String, String> fields, String key, int def) {
        try {
            return fields != null && fields.containsKey(key) ? Integer.parseInt(fields.get(key)) : def;
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
