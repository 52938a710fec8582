/*
 * Fetches the backend's client pages over plain HTTP from the test server and pulls links out of
 * them. link builds the "/views/clientpage/" path, get reads the whole body as UTF-8, and a regex
 * returns the first single-quoted href that starts with the prefix.
 */
package com.mm.michat.personal;

import com.mm.michat.testing.AppTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The backend's client pages as the in-app browser gets them. */
class Pages {

    /** The first link of the client page that starts with prefix, as a tap on it hands it on. */
    static String link(String page, String prefix) {
        Matcher m = Pattern.compile("href='(" + Pattern.quote(prefix) + "[^']*)'").matcher(get("/views/clientpage/" + page));
        if (!m.find()) {
            throw new AssertionError(page + " has no link " + prefix);
        }
        return m.group(1);
    }

    static String get(String path) {
        try (InputStream in = new URL("http://" + AppTestRunner.server().getHost() + path).openStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            return body.toString("UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException(path, e);
        }
    }
}
