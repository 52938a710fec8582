/*
 * Builds OkHttp requests for the app's API and keeps the one shared client they run on. Each
 * builder turns a path into a full URL on the primary host through url(). It then adds its
 * parameters as form, multipart or query fields, with null values sent as empty strings. Last,
 * session() adds the same user id, password and user-agent headers to every request. getClient
 * lazily creates a client with 10-second connect and read timeouts and a host interceptor over the
 * three configured hosts, unless setClient has installed one first.
 */
package unnamed;

import java.io.File;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Builds the app's API requests and holds the one OkHttpClient they go through. Every request
 * carries the session (X-API-USERID / X-API-PASSWORD, as the web pages get them) and the app's
 * user agent.
 */
public class RequestBuilder {
    /**
     * Shared by every caller and read or written only under the class lock, through setClient and
     * getClient.
     */
    private static OkHttpClient client;

    /**
     * Replaces the client outright; passing null makes the next getClient build the default one
     * again.
     */
    public static synchronized void setClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    /** The client MiChatApplication set; until then one with the same settings. */
    public static synchronized OkHttpClient getClient() {
        // Creation happens under the class lock, so two threads calling at once still end up with
        // a single client.
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                    .readTimeout(10000L, TimeUnit.MILLISECONDS)
                    .addInterceptor(new HostInterceptor(ServerConfig.primaryHost, Arrays.asList(
                            ServerConfig.primaryHost, ServerConfig.secondaryHost, ServerConfig.tertiaryHost)))
                    .build();
        }
        return client;
    }

    /**
     * The URL of an API path, e.g. "/user/login", on the primary host; HostInterceptor sends it to
     * the host that currently answers.
     */
    public static String url(String path) {
        // Example: for a primaryHost without a port, baseUrl adds scheme and PORT, and
        // "/user/login" is appended to that base.
        return ServerConfig.baseUrl(ServerConfig.primaryHost) + path;
    }

    /** A POST of form fields (null values are sent as ""). */
    public static Request post(String path, Map<String, String> params) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // A null value becomes "" rather than being skipped, so the field name still reaches
            // the server.
            form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        return session(new Request.Builder().url(url(path))).post(form.build()).build();
    }

    /** A multipart POST: form fields plus one file part per entry (field name -> file). */
    public static Request multipart(String path, Map<String, String> params, Map<String, File> files) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> e : params.entrySet()) {
            body.addFormDataPart(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        for (Map.Entry<String, File> e : files.entrySet()) {
            File file = e.getValue();
            // Each file part uses the file's own name as its filename and is sent as generic
            // binary, whatever the file holds.
            body.addFormDataPart(e.getKey(), file.getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), file));
        }
        return session(new Request.Builder().url(url(path))).post(body.build()).build();
    }

    /** A GET with query parameters. */
    public static Request get(String path, Map<String, String> query) {
        // Going through HttpUrl lets addQueryParameter encode keys and values; HttpUrl.get throws
        // if the base URL cannot be parsed.
        HttpUrl.Builder url = HttpUrl.get(url(path)).newBuilder();
        for (Map.Entry<String, String> e : query.entrySet()) {
            url.addQueryParameter(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        return session(new Request.Builder().url(url.build())).get().build();
    }

    private static Request.Builder session(Request.Builder builder) {
        // header() replaces any earlier value of the same name, and the session values are read
        // when the request is built, not when it is sent.
        return builder.header("X-API-USERID", UserSession.getUserid())
                .header("X-API-PASSWORD", UserSession.getPassword())
                .header("User-Agent", BaseHttpApi.getUserAgent());
    }
}
