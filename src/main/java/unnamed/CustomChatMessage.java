/*
 * Builds the face message's JSON payload and hands it, with TYPE_FACE, to the CustomMessage
 * constructor.
 */
package unnamed;

import com.google.gson.JsonObject;
import com.mm.michat.chat.entity.CustomMessage;

/** A face (emoticon) message: which face, its name and its picture. */
public class CustomChatMessage extends CustomMessage {

    public CustomChatMessage(String faceId, String faceName, String facePath) {
        super(TYPE_FACE, face(faceId, faceName, facePath));
    }

    private static JsonObject face(String faceId, String faceName, String facePath) {
        // Each argument goes under its own key exactly as given, with no checks.
        JsonObject o = new JsonObject();
        o.addProperty("face_id", faceId);
        o.addProperty("face_name", faceName);
        o.addProperty("face_path", facePath);
        return o;
    }
}
