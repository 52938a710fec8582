/*
 * Lets the user pick a gift from a paged grid and send it to a friend as a custom IM message.
 * setGifts loads the list and the target and resets the choice. GiftPages builds every page from
 * the gifts list, and a tap on a cell records the gift in chosen and its view in chosenView.
 * sendChosen sends chosen in the set channel and, on success, loads the gift image and posts it as
 * a GiftEvent tagged with hostName, the class name of the context that built the panel. Every page
 * is rebuilt when the list changes, so the selection state lives in chosen and is restored as
 * cells are bound.
 */
package com.mm.michat.chat.ui.emoticons;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.mm.michat.R;
import com.mm.michat.chat.entity.ChatMessage;
import com.mm.michat.chat.entity.CustomMessage;
import com.mm.michat.chat.entity.GiftsListsInfo;
import com.mm.michat.chat.model.CustomGiftInfo;
import com.tencent.TIMConversationType;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChatEvents;
import unnamed.ChatService;
import unnamed.HttpCallback;
import unnamed.StringUtils;
import unnamed.ToastUtil;

/**
 * The gift panel of a chat or call screen: the gifts of a channel in pages of 4 x 2; tap one to
 * choose it, "赠送" sends it to the partner as a gift message. A sent gift is animated on the
 * screen that holds the panel (ChatEvents.GiftEvent, type 1). The panel is shown in a popup, so
 * its pages are plain views (no fragments, fragmentManager is not needed).
 */
public class SendGiftsViewPager extends LinearLayout {
    private static final int COLUMNS = 4;
    private static final int ROWS = 2;
    /**
     * Eight gifts per page.
     */
    private static final int PAGE_SIZE = COLUMNS * ROWS;

    /**
     * Class name of the context the panel was built with; it goes into GiftEvent to tag which
     * screen sent the gift.
     */
    private final String hostName;
    private final ViewPager pager;
    private final TextView pageText;
    private final TextView sendButton;
    private final List<GiftsListsInfo.Gift> gifts = new ArrayList<>();
    /**
     * The selected gift and the cell that shows it; both are null when nothing is chosen.
     */
    private GiftsListsInfo.Gift chosen;
    private View chosenView;
    private String friendId = "";
    private String channel = "";

    public SendGiftsViewPager(Context context, FragmentManager fragmentManager) {
        super(context);
        this.hostName = context.getClass().getName();
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_send_gifts, this);
        pager = (ViewPager) findViewById(R.id.gifts_pager);
        pageText = (TextView) findViewById(R.id.gifts_page);
        sendButton = (TextView) findViewById(R.id.gifts_send);
        pager.setAdapter(new GiftPages());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendChosen();
            }
        });
        // Sets the page label before any gifts are set, so an empty panel reads "暂无礼物".
        showPage(0);
    }

    /** The gifts to offer, to whom, and the channel the gift is sent in (voice, video, ...). */
    public void setGifts(GiftsListsInfo info, String friendId, String channel) {
        // Null ids become "", so sendChosen quietly does nothing until a friend is set.
        this.friendId = friendId == null ? "" : friendId;
        this.channel = channel == null ? "" : channel;
        gifts.clear();
        if (info != null && info.gifts != null) {
            gifts.addAll(info.gifts);
        }
        // The old choice is dropped because its gift may not be in the new list.
        chosen = null;
        chosenView = null;
        // getItemPosition returns POSITION_NONE, so this rebuilds every page instead of reusing
        // old cells.
        pager.getAdapter().notifyDataSetChanged();
        pager.setCurrentItem(0, false);
        showPage(0);
    }

    private int pageCount() {
        // Rounded-up division with at least one page. Example: 9 gifts give (9 + 7) / 8 = 2 pages;
        // 0 gifts give 1 empty page.
        return Math.max(1, (gifts.size() + PAGE_SIZE - 1) / PAGE_SIZE);
    }

    private void showPage(int position) {
        pageText.setText(gifts.isEmpty() ? "暂无礼物" : (position + 1) + "/" + pageCount());
    }

    private void choose(GiftsListsInfo.Gift gift, View view) {
        // Only one cell is marked selected at a time.
        if (chosenView != null) {
            chosenView.setSelected(false);
        }
        chosen = gift;
        chosenView = view;
        view.setSelected(true);
    }

    void sendChosen() {
        if (chosen == null) {
            ToastUtil.show("请选择礼物");
            return;
        }
        if (StringUtils.isEmpty(friendId)) {
            return;
        }
        // Kept in a final local so the animation shows the gift that was sent, even if the user
        // picks another gift before the answer.
        final GiftsListsInfo.Gift gift = chosen;
        CustomGiftInfo info = new CustomGiftInfo(gift.image, friendId, 1, gift.giftid, gift.name, channel);
        // Disabled until the send answers, so one tap sends one gift.
        sendButton.setEnabled(false);
        new ChatService(friendId, TIMConversationType.C2C).sendChatMessage(new CustomMessage(info), new HttpCallback<ChatMessage>() {
            @Override
            public void onSuccess(ChatMessage data) {
                sendButton.setEnabled(true);
                animateGift(gift);
            }

            @Override
            public void onFail(int error, String msg) {
                sendButton.setEnabled(true);
                ToastUtil.show(StringUtils.isEmpty(msg) ? "礼物发送失败" : msg);
            }
        });
    }

    private void animateGift(GiftsListsInfo.Gift gift) {
        if (StringUtils.isEmpty(gift.image)) {
            return;
        }
        // The application context is used for the image load, and the event is posted only once
        // the bitmap has loaded.
        Glide.with(getContext().getApplicationContext()).load(gift.image).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                EventBus.getDefault().post(new ChatEvents.GiftEvent(1, "1", hostName, bitmap));
            }
        });
    }

    /** One page: ROWS rows of COLUMNS gifts. */
    private class GiftPages extends PagerAdapter {
        @Override
        public int getCount() {
            return pageCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and rebuild all pages.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LinearLayout page = new LinearLayout(getContext());
            page.setOrientation(VERTICAL);
            LayoutInflater inflater = LayoutInflater.from(getContext());
            for (int row = 0; row < ROWS; row++) {
                LinearLayout line = new LinearLayout(getContext());
                line.setOrientation(HORIZONTAL);
                for (int col = 0; col < COLUMNS; col++) {
                    // Position in the flat list. Example: page 1, row 1, column 2 gives 1*8 + 1*4
                    // + 2 = 14.
                    int index = position * PAGE_SIZE + row * COLUMNS + col;
                    View cell = inflater.inflate(R.layout.item_send_gift, line, false);
                    if (index < gifts.size()) {
                        bindCell(cell, gifts.get(index));
                    } else {
                        // Empty slots are INVISIBLE rather than GONE, so the equal weights keep a
                        // partial last page in the same grid shape.
                        cell.setVisibility(INVISIBLE);
                    }
                    line.addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
                }
                page.addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
            }
            container.addView(page);
            return page;
        }

        private void bindCell(final View cell, final GiftsListsInfo.Gift gift) {
            ImageView image = (ImageView) cell.findViewById(R.id.gift_image);
            ((TextView) cell.findViewById(R.id.gift_name)).setText(gift.name);
            ((TextView) cell.findViewById(R.id.gift_price)).setText(gift.price);
            if (!StringUtils.isEmpty(gift.image)) {
                Glide.with(getContext().getApplicationContext()).load(gift.image).placeholder(R.drawable.call_gift_placeholder).into(image);
            }
            // A rebuilt page marks the chosen gift again and moves chosenView to the new cell, so
            // choose can clear its selection later.
            cell.setSelected(gift == chosen);
            if (gift == chosen) {
                chosenView = cell;
            }
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    choose(gift, cell);
                }
            });
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
