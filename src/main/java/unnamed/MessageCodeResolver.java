/*
 * Small JSON readers built on Gson's JsonParser: object turns text into a JsonObject or null,
 * readInt and readString fetch one member with -1 or "" as a fallback, and parse builds a
 * CallCheckResult from them. Malformed text leads to a fallback value instead of an exception in
 * the reads below.
 */
package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Reads the app's codes out of message JSON (the "userAction" of a custom message) and the
 * answer of the pre-call check.
 */
public class MessageCodeResolver {

    /** The JSON object in text, or null when text is not one. */
    static JsonObject object(String text) {
        if (StringUtils.isEmpty(text)) {
            return null;
        }
        String t = text.trim();
        // Text is trimmed first; plain chat text and JSON arrays are rejected without running the
        // parser.
        if (!t.startsWith("{")) {
            return null;
        }
        try {
            JsonElement e = new JsonParser().parse(t);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The message code of a description or custom content; -1 for plain text or no code. */
    public static int resolveCode(String desc) {
        return readInt(desc, "userAction");
    }

    /** An int member of the JSON in text, -1 when absent or not a number. */
    public static int readInt(String text, String key) {
        JsonObject o = object(text);
        // Only primitive members are read; an object, array or JSON null gives -1, the same as an
        // absent key or a stored value of -1.
        if (o == null || !o.has(key) || !o.get(key).isJsonPrimitive()) {
            return -1;
        }
        try {
            // A numeric string such as "12" yields 12; a string such as "abc" throws and gives -1.
            return o.get(key).getAsInt();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** A string member of the JSON in text, "" when absent. */
    public static String readString(String text, String key) {
        JsonObject o = object(text);
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
            return "";
        }
        JsonElement e = o.get(key);
        // Strings come back unquoted, numbers and booleans as their text, and nested objects or
        // arrays as compact JSON such as {"a":1}.
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** The pre-call check's answer ({errno, content, data}), or null when the text is no answer. */
    public static CallCheckResult parse(String text) {
        JsonObject o = object(text);
        if (o == null || !o.has("errno")) {
            return null;
        }
        try {
            // errno is only checked to be an int and is not copied; a non-numeric errno makes the
            // whole answer null.
            o.get("errno").getAsInt();
        } catch (RuntimeException e) {
            return null;
        }
        CallCheckResult result = new CallCheckResult();
        // Missing or null content becomes "".
        result.content = o.has("content") && !o.get("content").isJsonNull() ? o.get("content").getAsString() : "";
        JsonElement data = o.get("data");
        if (data != null && data.isJsonObject()) {
            JsonObject d = data.getAsJsonObject();
            // data is serialised back to text so the string readers can be reused. When data is
            // not an object, maxCallTime, link and linkUrl keep their CallCheckResult defaults.
            String json = d.toString();
            int max = readInt(json, "max_call_time");
            // Zero, negative or missing max_call_time (missing reads as -1) keeps the default.
            if (max > 0) {
                result.maxCallTime = max;
            }
            String link = readString(json, "link");
            // An empty link is stored as null, while linkUrl stays "" when absent.
            result.link = link.isEmpty() ? null : link;
            result.linkUrl = readString(json, "linkurl");
        }
        return result;
    }
}
