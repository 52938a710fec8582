/*
 * Fills a platform Notification's title, text and tap intent, and declares abstract shapes for
 * conversation data and notification actions together with factory interfaces that build them.
 * setNotificationInfo writes into the passed notification and returns that same object, so the
 * call can be chained. The abstract classes expose only getters; their values enter through the
 * factory methods, whose parameters mostly mirror those getters.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;

/**
 * 通知辅助类
 *
 * 提供通知相关的辅助功能
 */
public class NotificationHelper {

    /**
     * 设置通知信息
     */
    public static Notification setNotificationInfo(Notification notification,
                                                   Context context,
                                                   CharSequence contentTitle,
                                                   CharSequence contentText,
                                                   PendingIntent contentIntent) {
        // Title and text go under the standard extras keys that the system reads when displaying
        // the notification; notification.extras must already exist.
        notification.extras.putCharSequence(Notification.EXTRA_TITLE, contentTitle);
        notification.extras.putCharSequence(Notification.EXTRA_TEXT, contentText);
        // Assigns the public field directly, replacing any earlier tap intent; passing null leaves
        // the notification with none.
        notification.contentIntent = contentIntent;
        return notification;
    }

    /**
     * 对话数据类
     */
    public static abstract class ConversationData {
        abstract ReplyInput.Action getAction();
        abstract PendingIntent getReadPendingIntent();
        abstract PendingIntent getReplyPendingIntent();
        /**
         * getParticipant returns a single name while getParticipants returns the array; the
         * factory below takes only the array, so an implementation derives the single name from it
         * or elsewhere.
         */
        abstract String getParticipant();
        abstract String[] getParticipants();
        abstract String[] getMessages();
        abstract long getLatestTimestamp();

        /**
         * 对话工厂接口
         */
        public static interface ConversationFactory {
            /**
             * Arguments come in a different order from the getters, so implementations must map
             * each one by meaning, not by position.
             */
            ConversationData create(String[] messages,
                                  ReplyInput.Action action,
                                  PendingIntent readPendingIntent,
                                  PendingIntent replyPendingIntent,
                                  String[] participants,
                                  long latestTimestamp);
        }
    }

    /**
     * 通知动作类
     */
    public static abstract class NotificationAction {
        public abstract int getIcon();
        public abstract CharSequence getTitle();
        public abstract PendingIntent getContentIntent();
        public abstract Bundle getExtras();
        public abstract ReplyInput.Action[] getActions();
        public abstract boolean isOngoing();

        /**
         * 动作工厂接口
         */
        public static interface NotificationActionFactory {
            /**
             * Parameters line up with the getters above in the same order, so an implementation
             * can store each argument and return it from the matching getter.
             */
            NotificationAction createAction(int icon,
                                           CharSequence title,
                                           PendingIntent contentIntent,
                                           Bundle extras,
                                           ReplyInput.Action[] actions,
                                           boolean isOngoing);

            /**
             * Returns an array typed as NotificationAction[] with the requested length for callers
             * that need to collect actions.
             */
            NotificationAction[] newActionArray(int size);
        }
    }
}
