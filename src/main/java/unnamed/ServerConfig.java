/*
 * Says where the HTTP API lives and derives URLs from that. The three host fields are resolved
 * once, at class load: a non-blank "michat.host" system property wins, otherwise each keeps its
 * built-in default. baseUrl turns a host into a scheme-and-port prefix, and parseHosts splits a
 * stored host list. isOwnUrl checks a URL against the application's current host and host list.
 */
package unnamed;

import com.mm.michat.app.MiChatApplication;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;

/**
 * Where the app's HTTP API lives. The hosts are the placeholder host of the code; the system
 * property "michat.host" (host:port) replaces them, which is how tests and the start command reach
 * the loopback backend stand-in.
 */
public class ServerConfig {
    public static final String HOST_PROPERTY = "michat.host";

    public static String scheme = "http://";
    public static int PORT = 8009;

    /**
     * Read during class initialization, so setting the property afterwards changes none of these
     * fields.
     */
    public static String primaryHost = configuredHost("api.example");
    public static String secondaryHost = configuredHost("api.example");
    public static String tertiaryHost = configuredHost("api.example");

    private static String configuredHost(String placeholder) {
        String host = System.getProperty(HOST_PROPERTY);
        // The value is trimmed, and a blank property counts as unset.
        return host == null || host.trim().isEmpty() ? placeholder : host.trim();
    }

    /**
     * A stored host list: hosts separated by "|" (or ","), blanks skipped. For example
     * "a.example|b.example" gives [a.example, b.example]; null or "" gives an empty list.
     */
    public static List<String> parseHosts(String hosts) {
        List<String> list = new ArrayList<>();
        if (hosts == null) {
            return list;
        }
        // The two separators work alike and may be mixed. Example: "a|b,a" gives [a, b], because
        // the contains check drops the repeat.
        for (String host : hosts.split("[|,]")) {
            String h = host.trim();
            if (!h.isEmpty() && !list.contains(h)) {
                list.add(h);
            }
        }
        return list;
    }

    /**
     * The base URL of a host. A host given with its own port (the michat.host setting, the
     * loopback stand-in) is plain http on that port; a bare host name takes scheme and PORT.
     */
    public static String baseUrl(String host) {
        if (host.indexOf(':') >= 0) {
            return (host.equals(System.getProperty(HOST_PROPERTY)) ? "http://" : scheme) + host;
        }
        return scheme + host + ":" + PORT;
    }

    /**
     * Whether url is on the app's own backend (its current host or one of its hosts), the only
     * place the user's id and password headers go: a client page is, "http://example.org/" is not.
     */
    public static boolean isOwnUrl(String url) {
        HttpUrl u = HttpUrl.parse(url);
        // The list is copied before HOST is added, so the application's hostList is left
        // unchanged.
        List<String> hosts = new ArrayList<>(MiChatApplication.hostList);
        hosts.add(MiChatApplication.HOST);
        // A url that cannot be parsed gives null, and so false.
        return u != null && HostInterceptor.isApiUrl(u, hosts);
    }
}
