package unnamed;

/** Reply input of a conversation notification (NotificationHelper names the type only). */
public class ReplyInput {

    /** One reply field of a notification action. */
    public abstract static class Action {
    }
}
