/*
 * Groups the event classes posted between the chat and call screens; GiftEvent carries what a gift
 * animation needs.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * Events of the chat and call screens.
 */
public class ChatEvents {

    /**
     * A gift to animate on the screen named by className: type 1 a gift this user sent, else one
     * received; the count as text and the gift's picture.
     */
    public static class GiftEvent {
        private int type;
        private String giftCount;
        private String className;
        private Bitmap bitmap;

        /**
         * All fields are set here and only read through getters, so a posted event does not change
         * afterwards.
         */
        public GiftEvent(int type, String giftCount, String className, Bitmap bitmap) {
            this.type = type;
            this.giftCount = giftCount;
            this.className = className;
            this.bitmap = bitmap;
        }

        public int getType() {
            return type;
        }

        public String getGiftCount() {
            return giftCount;
        }

        public String getClassName() {
            return className;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }
    }
}
