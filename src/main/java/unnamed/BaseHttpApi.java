/*
 * Each API call pairs a built okhttp Request with a Reply that decides how the body becomes a
 * typed value, and send enqueues the request on RequestBuilder's shared client. On okhttp's
 * callback thread the whole body is read and the response is closed. Network failures and non-2xx
 * statuses go to the Reply's network errno and text; any other reply goes to the Reply's handle,
 * which parses the envelope and chooses success or failure. succeed and fail post to the main
 * looper, so HttpCallback methods run on the UI thread, and a null callback leaves the request
 * with no result reported.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends API requests through RequestBuilder's client and hands the reply to an HttpCallback on
 * the main thread. A reply is the envelope ApiResult {errno, content, data}: errno 0 calls
 * onSuccess with what the Reply reads from it, any other errno calls onFail(errno, content). A
 * request that gets no reply (network down, timeout, HTTP error) calls onFail(-1, message).
 */
public class BaseHttpApi {
    public static final int NETWORK_ERROR = -1;
    /**
     * One Gson is shared by all parsing; a Gson instance may be used from several threads at once.
     */
    static final Gson GSON = new Gson();

    /** e.g. "MiChat/1.0 (Linux; Android 7.1.1; Pixel)" */
    public static String getUserAgent() {
        String version = "1.0";
        Context context = AppHelper.getContext();
        if (context != null) {
            // Any lookup failure keeps "1.0", so the header is always complete.
            try {
                String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                if (name != null) {
                    version = name;
                }
            } catch (Exception e) {
                // keep the default version
            }
        }
        return "MiChat/" + version + " (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    /** The envelope of a reply body; text that is not one gives errno DATA_ERROR. */
    public static ApiResult parse(String json) {
        ApiResult result = null;
        try {
            // fromJson returns null for empty text and throws JsonParseException, including its
            // syntax subclass, for text that is not a matching object.
            result = GSON.fromJson(json, ApiResult.class);
        } catch (JsonParseException e) {
            // handled below
        }
        // Both null and malformed bodies end as a DATA_ERROR envelope, so callers never get null.
        if (result == null) {
            result = new ApiResult();
            result.setErrno(ApiResult.DATA_ERROR);
            result.setContent(ApiResult.getErrorMessage(ApiResult.DATA_ERROR));
        }
        return result;
    }

    /** How one API method turns a reply into its callback's value and messages. */
    protected abstract static class Reply<T> {
        /** The value for onSuccess, from an ok envelope (body is the whole reply text). */
        protected abstract T read(ApiResult result, String body) throws Exception;

        /** The onFail message for an envelope with errno != 0. */
        protected String failText(ApiResult result, String body) {
            return result.getContent();
        }

        /** The onFail errno when no reply came. */
        protected int networkErrno() {
            return NETWORK_ERROR;
        }

        /** The onFail message when no reply came. */
        protected String networkText() {
            return "网络连接失败，请检查网络后重试";
        }

        /** Answers outside the envelope (the OAuth servers) override this. */
        protected void handle(String body, HttpCallback<T> callback) {
            // Non-success envelopes, including the DATA_ERROR one that parse builds, go straight
            // to onFail without calling read.
            ApiResult result = parse(body);
            if (!result.isSuccess()) {
                fail(callback, result.getErrno(), failText(result, body));
                return;
            }
            T value;
            try {
                // A read error, e.g. data of the wrong shape for Gson, is reported as DATA_ERROR
                // instead of being thrown on the network thread.
                value = read(result, body);
            } catch (Exception e) {
                fail(callback, ApiResult.DATA_ERROR, ApiResult.getErrorMessage(ApiResult.DATA_ERROR));
                return;
            }
            succeed(callback, value);
        }
    }

    /** Form fields from key, value, key, value... */
    protected static Map<String, String> params(String... keysAndValues) {
        Map<String, String> map = new LinkedHashMap<>();
        // Pairs are taken in order and an odd trailing key is dropped; e.g. ("a", "1", "b") gives
        // {a=1}. A repeated key keeps its last value in its first position.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** Reads data as the given class. */
    protected static <T> Reply<T> dataAs(final Class<T> type) {
        return new Reply<T>() {
            @Override
            protected T read(ApiResult result, String body) {
                // Null data makes Gson return null, so onSuccess can receive null.
                return GSON.fromJson(result.getData(), type);
            }
        };
    }

    /** The message of an ok reply: a text in data, else content. */
    protected static Reply<String> message() {
        return new Reply<String>() {
            @Override
            protected String read(ApiResult result, String body) {
                // Only a primitive data value is used; e.g. data "ok" gives ok, while object or
                // null data falls back to content.
                if (result.getData() != null && result.getData().isJsonPrimitive()) {
                    return result.getData().getAsString();
                }
                return result.getContent();
            }
        };
    }

    /** Sends the request; the callback (may be null) is called on the main thread. */
    protected static <T> void send(Request request, final Reply<T> reply, final HttpCallback<T> callback) {
        RequestBuilder.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // No response at all (DNS, connect, timeout, cancel) uses the Reply's network
                // errno and message.
                fail(callback, reply.networkErrno(), reply.networkText());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body;
                try {
                    // string() reads the whole body into memory; the finally block closes the
                    // response on every path so the connection is released.
                    body = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    fail(callback, reply.networkErrno(), reply.networkText());
                    return;
                } finally {
                    response.close();
                }
                // A status outside 200-299 is treated like a network failure, so an error page's
                // body is never parsed as an envelope.
                if (!response.isSuccessful()) {
                    fail(callback, reply.networkErrno(), reply.networkText());
                    return;
                }
                // Runs on okhttp's callback thread; only the callback invocation moves to the main
                // thread.
                reply.handle(body, callback);
            }
        });
    }

    protected static <T> void succeed(final HttpCallback<T> callback, final T value) {
        if (callback != null) {
            // Posting means onSuccess always runs later on the main thread, never inside handle
            // itself.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(value);
                }
            });
        }
    }

    protected static <T> void fail(final HttpCallback<T> callback, final int errno, final String message) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onFail(errno, message);
                }
            });
        }
    }
}
