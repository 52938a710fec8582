/*
 * Lazily created singleton over BaseHttpApi; report builds one POST to /report/msgstatus and sends
 * it through the shared message() handler with a null callback.
 */
package unnamed;

import com.google.gson.Gson;
import com.mm.michat.chat.entity.ChatMessage;
import com.mm.michat.chat.model.MsgPay;

/**
 * Tells the server whether an IM message was sent (with the IM error when not, and the payment
 * of a paid message).
 */
public class MessageStatusReporter extends BaseHttpApi {
    private static MessageStatusReporter instance;

    public static synchronized MessageStatusReporter getInstance() {
        if (instance == null) {
            instance = new MessageStatusReporter();
        }
        return instance;
    }

    public void report(ChatMessage message, boolean sent, int code, String desc, MsgPay pay) {
        // sent goes as "1" or "0", and pay as Gson JSON, or "" when there is no payment; the IM
        // code and text are sent as given.
        send(RequestBuilder.post("/report/msgstatus", params("msgid", String.valueOf(message.getMsgId()),
                "message", message.getDesc(), "sent", sent ? "1" : "0", "code", String.valueOf(code), "text", desc,
                "pay", pay == null ? "" : new Gson().toJson(pay))), message(), null);
    }
}
