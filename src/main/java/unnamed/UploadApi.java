/*
 * Sends a file to the upload endpoint as a multipart request and parses the reply's data into
 * ImageUrls.
 */
package unnamed;

import java.io.File;
import java.util.Collections;

/**
 * Uploads a file ("image", "video" or "audio"). The answer holds the URLs it is served at; for an
 * image checked as a head photo (check "Y"), update_status is "1" when accepted and "0" when not.
 */
public class UploadApi extends BaseHttpApi {

    public void uploadFile(String type, File file, String check, HttpCallback<ImageUrls> callback) {
        // The file goes in the part named "file". type and check are plain form fields, and check
        // is passed through unchanged.
        send(RequestBuilder.multipart("/upload", params("type", type, "check", check), Collections.singletonMap("file", file)),
                dataAs(ImageUrls.class), callback);
    }
}
