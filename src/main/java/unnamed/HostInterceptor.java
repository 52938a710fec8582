/*
 * An OkHttp interceptor that rewrites API request URLs to a chosen host and fails over through a
 * host list on IOException. intercept builds the try order, lets other traffic pass, then tries
 * each host in turn. The host that answers is kept in currentHost and saved.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends API requests (built on ServerConfig.primaryHost) to the current host. When a host can't be
 * reached (IOException) the same request goes to the next host of the list; the first one that
 * answers becomes the current host, also for the next start (KEY_HOST in "sys_setting", which
 * MiChatApplication reads). Requests to other addresses pass unchanged.
 */
public class HostInterceptor implements Interceptor {
    private volatile String currentHost;
    private final List<String> hosts;

    /** The list is kept by reference, so hosts added to it later are tried too. */
    public HostInterceptor(String host, List<String> hosts) {
        this.currentHost = host;
        this.hosts = hosts == null ? new ArrayList<String>() : hosts;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Try order is the current host first, then the list without repeats; e.g. current b and
        // list a, b, c give b, a, c.
        List<String> order = new ArrayList<>();
        order.add(currentHost);
        synchronized (hosts) {
            for (String h : hosts) {
                if (!order.contains(h)) {
                    order.add(h);
                }
            }
        }
        // primaryHost counts as an API address too, so requests still built on it are rewritten.
        List<String> known = new ArrayList<>(order);
        known.add(ServerConfig.primaryHost);
        if (!isApiUrl(request.url(), known)) {
            return chain.proceed(request);
        }
        IOException failure = null;
        for (String host : order) {
            HttpUrl base = HttpUrl.parse(ServerConfig.baseUrl(host));
            if (base == null) {
                continue;
            }
            // Only scheme, host and port change; path, query, headers and body stay as in the
            // request.
            HttpUrl url = request.url().newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
            try {
                Response response = chain.proceed(request.newBuilder().url(url).build());
                // Any response, even an HTTP error status, counts as reached; only IOException
                // moves on to the next host.
                if (!host.equals(currentHost)) {
                    currentHost = host;
                    new SharedPrefs("sys_setting").put(SharedPrefs.KEY_HOST, host);
                }
                return response;
            } catch (IOException e) {
                failure = e;
            }
        }
        // failure stays null only when no host gave a parsable base URL.
        throw failure != null ? failure : new IOException("no reachable host");
    }

    /** Whether the URL addresses one of the hosts. */
    static boolean isApiUrl(HttpUrl url, List<String> hosts) {
        for (String host : hosts) {
            HttpUrl base = HttpUrl.parse(ServerConfig.baseUrl(host));
            // Matches on host and port, so the same host on another port is not an API URL.
            if (base != null && base.host().equals(url.host()) && base.port() == url.port()) {
                return true;
            }
        }
        return false;
    }
}
