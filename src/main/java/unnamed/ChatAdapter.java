/*
 * Backs a chat ListView with an in-memory list of messages, kept oldest first. New messages are
 * appended and older pages are prepended. Changes go through updateMessage, which saves the row
 * with MessageStore before redrawing. getView draws each row as a revoke notice, a peer bubble on
 * the left, or an own bubble on the right. For an own bubble, the send state decides the status
 * text and whether a tap resends or a long press revokes; both go to the registered listener.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mm.michat.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of one chat, oldest first: the peer's on the left, own ones on the right with
 * their send state; a failed own message is resent by a tap, a sent one revoked by a long press.
 * updateMessage keeps the stored row in step (MessageStore).
 */
public class ChatAdapter<T extends LocalMessage> extends BaseAdapter {

    public interface OnMessageActionListener<T> {
        void onResend(T message);

        void onRevoke(T message);
    }

    private final Context context;
    private final List<T> messages = new ArrayList<>();
    /**
     * May stay null; the row handlers check it, so a tap then does nothing.
     */
    private OnMessageActionListener<T> listener;

    public ChatAdapter(Context context) {
        this.context = context;
    }

    public void setOnMessageActionListener(OnMessageActionListener<T> listener) {
        this.listener = listener;
    }

    /** The newest message, or null for an empty chat. */
    public T getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /** Appends a message; refresh shows it at once (else with the next refresh). */
    public void addMessage(T message, boolean refresh) {
        if (message == null) {
            return;
        }
        messages.add(message);
        // With refresh false, several messages can be added and then shown by one later
        // notifyDataSetChanged.
        if (refresh) {
            notifyDataSetChanged();
        }
    }

    /** Puts an older page (oldest first) above the messages shown. */
    public void addOlderMessages(List<T> older) {
        // Inserting at index 0 shifts every position, and so every item id, by the size of the
        // page.
        messages.addAll(0, older);
        notifyDataSetChanged();
    }

    public void removeMessage(T message) {
        // Removes the first element equal to message, and redraws only when one was found.
        if (messages.remove(message)) {
            notifyDataSetChanged();
        }
    }

    /** The message changed (state, description): shows it and stores it. */
    public void updateMessage(T message) {
        if (message == null) {
            return;
        }
        // Stored first, then all visible rows are redrawn.
        MessageStore.saveMessage(message);
        notifyDataSetChanged();
    }

    public T findByMsgId(String msgId) {
        for (T m : messages) {
            // Rows without an id are skipped, and a null msgId matches nothing.
            if (m.getMsg_id() != null && m.getMsg_id().equals(msgId)) {
                return m;
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public T getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change when messages are prepended or removed.
        return position;
    }

    static class Holder {
        TextView time;
        TextView notice;
        TextView left;
        TextView right;
        TextView status;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            // A new row is inflated once and its views are cached in a Holder tag; recycled rows
            // reuse that Holder.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_chat_message, parent, false);
            holder = new Holder();
            holder.time = (TextView) convertView.findViewById(R.id.tv_chat_time);
            holder.notice = (TextView) convertView.findViewById(R.id.tv_chat_notice);
            holder.left = (TextView) convertView.findViewById(R.id.tv_chat_left);
            holder.right = (TextView) convertView.findViewById(R.id.tv_chat_right);
            holder.status = (TextView) convertView.findViewById(R.id.tv_chat_status);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final T message = messages.get(position);
        holder.time.setVisibility(message.isShowTime() ? View.VISIBLE : View.GONE);
        holder.time.setText(TimeFormatter.formatTime(message.getTimestamp()));
        // A recycled row keeps the visibility and listeners of the message it showed before, so
        // everything is hidden and both listeners are cleared before this message sets its own.
        holder.left.setVisibility(View.GONE);
        holder.right.setVisibility(View.GONE);
        holder.status.setVisibility(View.GONE);
        holder.notice.setVisibility(View.GONE);
        holder.right.setOnClickListener(null);
        holder.right.setOnLongClickListener(null);
        // A revoked message shows only the notice and the time header, whoever sent it.
        if (message.isRevoked()) {
            holder.notice.setVisibility(View.VISIBLE);
            holder.notice.setText(message.isSelf() ? "你撤回了一条消息" : "对方撤回了一条消息");
            return convertView;
        }
        // Text messages show their description; every other kind shows its summary.
        String text = MessageTypes.TEXT.equals(message.getMsgType()) ? message.getDesrc() : message.getSummary();
        if (!message.isSelf()) {
            holder.left.setVisibility(View.VISIBLE);
            holder.left.setText(text);
            return convertView;
        }
        holder.right.setVisibility(View.VISIBLE);
        holder.right.setText(text);
        // Only own messages get a status. Sending shows a note, failed adds a tap that resends,
        // and sent allows a long press that revokes; any other state shows the bubble alone.
        if (message.getStatus() == MessageStatus.SENDING) {
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setText("发送中…");
        } else if (message.getStatus() == MessageStatus.FAILED) {
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setText("发送失败，点击重发");
            holder.right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onResend(message);
                    }
                }
            });
        } else if (message.getStatus() == MessageStatus.SENT) {
            holder.right.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        listener.onRevoke(message);
                    }
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
        }
        return convertView;
    }
}
