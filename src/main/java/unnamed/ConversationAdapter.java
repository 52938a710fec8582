/*
 * Binds a list of Conversation items to rows of an AdapterView. getView reuses a recycled row when
 * one is given; otherwise it inflates the layout passed to the constructor and caches its child
 * views in a ConversationHolder stored as the row's tag. Each call then fills the name, avatar,
 * summary, formatted time and an unread badge from the item at that position.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mm.michat.R;
import com.mm.framework.widget.CircleImageView;

import java.util.List;

public class ConversationAdapter extends ArrayAdapter<Conversation> {
    private int resourceId;
    /**
     * Both fields are overwritten on every getView call, so between calls they refer to whichever
     * row was bound last.
     */
    private ConversationHolder holder;
    private View view;

    public ConversationAdapter(Context context, int textViewResourceId, List<Conversation> objects) {
        super(context, textViewResourceId, objects);
        this.resourceId = textViewResourceId;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already carries the holder set as its tag, so no findViewById lookups are
        // repeated.
        if(convertView != null) {
            this.view = convertView;
            this.holder = (ConversationHolder)this.view.getTag();
        } else {
            this.view = LayoutInflater.from(this.getContext()).inflate(this.resourceId, null);
            this.holder = new ConversationHolder();
            this.holder.tvName = this.view.findViewById(R.id.name);
            this.holder.avatar = this.view.findViewById(R.id.avatar);
            this.holder.lastMessageText = this.view.findViewById(R.id.last_message);
            this.holder.messageTimeText = this.view.findViewById(R.id.message_time);
            this.holder.unreadNumText = this.view.findViewById(R.id.unread_num);
            this.view.setTag(this.holder);
        }

        Conversation conversation = this.getItem(position);
        this.holder.tvName.setText(conversation.getName());
        this.holder.avatar.setImageResource(conversation.getAvatarRes());
        this.holder.lastMessageText.setText(conversation.getLastMessageSummary());
        this.holder.messageTimeText.setText(TimeFormatter.formatTime(conversation.getLastMessageTime()));
        long unReadNum = conversation.getUnreadNum();
        // Zero or negative counts hide the badge with INVISIBLE, which keeps its space in the row.
        // Counts from 1 to 9 use the point1 background, and 10 and up use point2. For example, 7
        // shows "7" on point1, 42 shows "42" on point2, and 150 shows the time_more string on
        // point2.
        if(unReadNum <= 0L) {
            this.holder.unreadNumText.setVisibility(View.INVISIBLE);
        } else {
            this.holder.unreadNumText.setVisibility(View.VISIBLE);
            String unReadStr = String.valueOf(unReadNum);
            if(unReadNum < 10L) {
                this.holder.unreadNumText.setBackgroundDrawable(this.getContext().getResources().getDrawable(R.drawable.point1));
            } else {
                this.holder.unreadNumText.setBackgroundDrawable(this.getContext().getResources().getDrawable(R.drawable.point2));
                if(unReadNum > 99L) {
                    unReadStr = this.getContext().getResources().getString(R.string.time_more);
                }
            }

            this.holder.unreadNumText.setText(unReadStr);
        }

        return this.view;
    }

    public class ConversationHolder {
        public CircleImageView avatar;
        public TextView unreadNumText;
        public TextView tvName;
        public TextView lastMessageText;
        public TextView messageTimeText;

        public ConversationHolder() {
        }
    }
}
