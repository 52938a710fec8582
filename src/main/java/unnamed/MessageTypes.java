/*
 * String keys for the kinds of chat list entries; a message's kind is matched against these
 * values, so changing one breaks stored or received kinds that use the old text.
 */
package unnamed;

/** Kind of a message in the chat list (LocalMessage.getMsgType()). */
public class MessageTypes {
    public static final String TEXT = "text";
    public static final String PICTURE = "picture";
    public static final String VIDEO = "video";
    public static final String VOICE = "voice";
    public static final String VIDEO_INFO = "video_info";
    public static final String FACE = "face";
    public static final String STICKER = "sticker";
    public static final String GIFT = "gift";
    public static final String CUSTOM = "custom";
}
