/*
 * Binds a list of missed-call records to rows. Each row shows the call count in parentheses, a
 * formatted time, the caller's avatar and nickname, and a dial button. Profiles are read from
 * UserInfoCache on every bind, never fetched. Dial taps hand the row's record to the
 * MissCallListener given at construction. Row views are recycled, and their child views are found
 * once and kept in a ViewHolder stored as the view's tag.
 */
package unnamed;

import com.bumptech.glide.Glide;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mm.michat.R;
import com.mm.michat.chat.model.MissCallRecordBean;
import com.mm.framework.widget.CircleImageView;
import com.mm.michat.home.params.OtherUserInfoReqParam;

import java.util.List;

public class MissCallAdapter extends BaseAdapter {

    /**
     * The list is stored as passed, not copied. getCount reads its size on every call, so the
     * owner must call notifyDataSetChanged after changing it.
     */
    List<MissCallRecordBean> data;
    MissCallListener callback;
    private Context mContext;
    public MissCallAdapter(Context mContext, List<MissCallRecordBean> data,
                           MissCallListener callback) {
        this.mContext = mContext;
        this.data = data;
        this.callback = callback;

    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null. Code needing a record reads data directly, as the dial handler does.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row ID is just the position, so IDs shift when the list changes.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // A new row is inflated only when no recycled view is offered. Otherwise the holder saved
        // in the tag is reused, avoiding repeated findViewById calls.
        if (convertView == null) {

            convertView = View.inflate(mContext, R.layout.miss_call_item, null);

            holder = new ViewHolder();

            holder.numberText = (TextView) convertView.findViewById(R.id.num);
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.michat_iv_msgitem_avatar);
            holder.nickNameText = (TextView) convertView.findViewById(R.id.nick_name);
            holder.timeText = (TextView) convertView.findViewById(R.id.time);
            holder.dialButton = (ImageView) convertView.findViewById(R.id.dial);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The profile comes only from the local cache. On a miss, the avatar load is skipped and
        // the row falls back to the default avatar and the user ID.
        OtherUserInfoReqParam user = UserInfoCache.getOtherUserInfo(data.get(position).getUserId());
        // The count is wrapped in parentheses, e.g. 3 becomes "(3)".
        holder.numberText.setText("("+data.get(position).getNum()+")");
        holder.timeText.setText(TimeFormatter.formatTime(data.get(position).getTime()));
        if (user != null) {
            // With disk strategy SOURCE, the original image is cached on disk. A failed load shows
            // head_default.
            Glide.with(mContext).load(user.headpho).priority(Priority.HIGH)
                    .dontAnimate()
                    .centerCrop()
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .error(R.drawable.head_default)
                    .into(holder.avatar);
            holder.nickNameText.setText(user.nickname);
        }else {
            // no cached profile: the default avatar and the raw user ID instead of a nickname
            Glide.clear(holder.avatar);
            holder.avatar.setImageResource(R.drawable.head_default);
            holder.nickNameText.setText(data.get(position).getUserId());
        }

        // The listener is replaced on every bind, so a recycled row always dials the record at its
        // current, final-captured position.
        holder.dialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onDialClick(data.get(position));
            }
        });

        return convertView;
    }

    /**
     * Caches one row's child views so rebinding needs no lookups.
     */
    static class ViewHolder {
        TextView numberText;
        CircleImageView avatar;
        TextView nickNameText;
        TextView timeText;
        ImageView dialButton;
    }
}
