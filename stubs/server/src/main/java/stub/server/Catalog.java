// Stand-in for the app's backend: system parameters, gifts, interface ids and help pages, read from
// the data file shipped beside it (stub/server/backend-data.json).
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Loads the JSON data file once, at construction, and registers server routes that answer from it.
 * System parameters and interface entries come back with "{base}" rewritten to the request's
 * address. Gifts are filtered by channel and sorted by price, each with a generated PNG, and each
 * entry under "pages" becomes one HTML page.
 */
class Catalog {
    static final String RESOURCE = "stub/server/backend-data.json";

    private final BackendServer server;
    final JsonObject data;

    Catalog(BackendServer server) throws IOException {
        this.server = server;
        this.data = load();
    }

    /** From the class path when the resources folder is on it, else from the source tree. */
    private static JsonObject load() throws IOException {
        InputStream in = Catalog.class.getClassLoader().getResourceAsStream(RESOURCE);
        if (in == null) {
            Path file = Paths.get(System.getProperty("user.dir"), "stubs/server/src/main/resources", RESOURCE);
            if (!Files.exists(file)) {
                throw new IOException("backend data file not found: " + RESOURCE + " (class path or " + file + ")");
            }
            in = Files.newInputStream(file);
        }
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new JsonParser().parse(r).getAsJsonObject();
        }
    }

    String text(String key) {
        return data.get(key).getAsString();
    }

    int number(String key) {
        return data.get(key).getAsInt();
    }

    String systemUserId() {
        return data.getAsJsonObject("system_user").get("userid").getAsString();
    }

    /** A copy of the element with "{base}" in every string replaced by this server's address. */
    static JsonElement withBase(JsonElement e, String base) {
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            return new JsonPrimitive(e.getAsString().replace("{base}", base));
        }
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) {
                out.add(withBase(x, base));
            }
            return out;
        }
        if (e.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
                out.add(x.getKey(), withBase(x.getValue(), base));
            }
            return out;
        }
        return e;
    }

    void routes() {
        // SysParamLoader.load
        server.route("/sys/param", req -> withBase(data.get("sysparam"), req.base()));

        // GiftRequester.requestGifts: the gifts of one channel, cheapest first, each with its image URL
        server.route("/gift/list", req -> {
            String channel = req.p("channel");
            String to = req.p("touserid");
            if (!to.isEmpty() && server.accounts.users.get(to) == null) {
                throw new BackendServer.Fail(1, "用户不存在");
            }
            List<JsonObject> gifts = new ArrayList<>();
            for (JsonElement e : data.getAsJsonArray("gifts")) {
                JsonObject g = e.getAsJsonObject();
                // An empty channel matches every gift; otherwise a gift matches when any of its
                // channels equals the given one, e.g. channel "2" against ["1","2"] passes.
                boolean inChannel = channel.isEmpty();
                for (JsonElement c : g.getAsJsonArray("channels")) {
                    inChannel |= c.getAsString().equals(channel);
                }
                if (inChannel) {
                    JsonObject out = new JsonObject();
                    out.addProperty("giftid", g.get("giftid").getAsString());
                    out.addProperty("name", g.get("name").getAsString());
                    out.addProperty("price", g.get("price").getAsString());
                    out.addProperty("image", giftImage(req, g));
                    gifts.add(out);
                }
            }
            gifts.sort(Comparator.comparingInt(g -> g.get("price").getAsInt()));
            JsonArray list = new JsonArray();
            gifts.forEach(list::add);
            JsonObject answer = new JsonObject();
            answer.addProperty("channel", channel);
            answer.add("gifts", list);
            return answer;
        });

        // UserRegisterApi.visitInterface
        server.route("/interface/visit", req -> {
            JsonElement target = data.getAsJsonObject("interfaces").get(req.p("id"));
            if (target == null) {
                throw new BackendServer.Fail(1, "该功能暂未开放");
            }
            return withBase(target, req.base());
        });

        // the agreement and help pages the sys params point at
        for (Map.Entry<String, JsonElement> page : data.getAsJsonObject("pages").entrySet()) {
            server.route("/views/clientpage/" + page.getKey(), req -> new BackendServer.Raw(200, "text/html; charset=utf-8",
                    page.getValue().getAsString().getBytes(StandardCharsets.UTF_8)));
        }
    }

    /** A solid square in the gift's colour, made once and then served from /files/. */
    private String giftImage(BackendServer.Req req, JsonObject gift) {
        String name = "gift" + gift.get("giftid").getAsString() + ".png";
        String url = req.base() + "/files/" + name;
        // The image is drawn only while the server holds no file at this URL, so later requests
        // reuse it; "color" is read as hex RGB, e.g. "ff0000".
        if (server.file(url) == null) {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            int rgb = new Color(Integer.parseInt(gift.get("color").getAsString(), 16)).getRGB();
            for (int y = 0; y < 64; y++) {
                for (int x = 0; x < 64; x++) {
                    img.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            server.putFile(name, "image/png", out.toByteArray());
        }
        return url;
    }
}
