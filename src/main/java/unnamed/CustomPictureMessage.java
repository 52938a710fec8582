/*
 * Builds an IM image element from a file path and appends it to the message inherited from
 * ImageChatMessage.
 */
package unnamed;

import com.tencent.TIMImageElem;

/**
 * An outgoing picture from a local file. original tells whether the file is the picture as taken
 * or a compressed copy; either way the file travels as it is.
 */
public class CustomPictureMessage extends ImageChatMessage {

    public CustomPictureMessage(String path, boolean original) {
        TIMImageElem elem = new TIMImageElem();
        elem.setPath(path);
        message.addElement(elem);
    }
}
