/*
 * Wraps the sticker string in a JSON object under the key sticker and passes it, with
 * TYPE_STICKER, to CustomMessage.
 */
package unnamed;

import com.google.gson.JsonObject;
import com.mm.michat.chat.entity.CustomMessage;

/** A sticker (animated emoticon) message; the sticker's data travels as given. */
public class CustomStickerMessage extends CustomMessage {

    public CustomStickerMessage(String stickerData) {
        super(TYPE_STICKER, sticker(stickerData));
    }

    private static JsonObject sticker(String stickerData) {
        JsonObject o = new JsonObject();
        o.addProperty("sticker", stickerData);
        return o;
    }
}
