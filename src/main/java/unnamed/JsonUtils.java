/*
 * One shared Gson turns JSON text into beans, returning null instead of throwing on bad input.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * JSON text to beans with Gson.
 */
public class JsonUtils {
    /**
     * Gson instances are thread-safe, so one static instance serves all callers.
     */
    private static final Gson GSON = new Gson();

    /** The bean in json, or null when json is empty or not of that shape. */
    public static <T> T fromJson(String json, Class<T> type) {
        if (StringUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException | IllegalStateException e) {
            Logger.e("JsonUtils", "fromJson " + type.getSimpleName() + ": " + e.getMessage());
            return null;
        }
    }
}
