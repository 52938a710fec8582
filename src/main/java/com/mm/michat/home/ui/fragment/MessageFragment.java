/*
 * Shows missed calls above the conversation list, and refresh rebuilds both. refresh runs on every
 * resume and, while the view exists, whenever ConversationNotifier reports a change; update moves
 * that work onto the UI thread. Conversations are read from ConversionDao into beans and wrapped
 * one for one into conversations, so a row's position indexes both lists. The observer is
 * registered in initView and removed in onDestroyView, so those two calls must stay paired.
 */
package com.mm.michat.home.ui.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.michat.R;
import com.mm.michat.app.MiChatApplication;
import com.mm.michat.chat.model.MissCallRecordBean;
import com.mm.michat.chat.ui.activity.MiChatActivity;
import com.mm.michat.common.base.MichatBaseFragment;
import com.mm.michat.home.params.OtherUserInfoReqParam;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import unnamed.ChatStarter;
import unnamed.Conversation;
import unnamed.ConversationAdapter;
import unnamed.ConversationNotifier;
import unnamed.ConversionBean;
import unnamed.ConversionDao;
import unnamed.Logger;
import unnamed.MissCallAdapter;
import unnamed.MissCallListener;

/**
 * The 消息 tab: the missed calls (dial back) over the conversations, latest first (a tap opens the
 * chat). It follows the conversation list as it changes.
 */
public class MessageFragment extends MichatBaseFragment implements Observer {
    private ListView missCallList;
    private TextView missCallTitle;
    private TextView emptyView;
    /**
     * Raw rows from ConversionDao, kept in step with conversations so that a tapped position can
     * be looked up here to get the peer's user id.
     */
    private final List<ConversionBean> beans = new ArrayList<>();
    /**
     * The list the conversation adapter holds by reference; it is cleared and refilled in place
     * and never replaced, so notifyDataSetChanged sees the new rows.
     */
    private final List<Conversation> conversations = new ArrayList<>();
    private ConversationAdapter conversationAdapter;

    @Override
    protected int getContentView() {
        return R.layout.fragment_home_message;
    }

    @Override
    protected void initView() {
        missCallList = (ListView) findViewById(R.id.lv_misscall);
        missCallTitle = (TextView) findViewById(R.id.tv_misscall_title);
        emptyView = (TextView) findViewById(R.id.tv_conversation_empty);
        ListView conversationList = (ListView) findViewById(R.id.lv_conversation);
        conversationAdapter = new ConversationAdapter(getActivity(), R.layout.item_conversation, conversations);
        conversationList.setAdapter(conversationAdapter);
        conversationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores any position past the loaded beans; inside that range bean n is the one
                // wrapped as row n.
                if (position < beans.size()) {
                    OtherUserInfoReqParam peer = new OtherUserInfoReqParam();
                    peer.userid = beans.get(position).getUser_id();
                    ChatStarter.startChat(getActivity(), peer);
                }
            }
        });
        ConversationNotifier.getInstance().addObserver(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onDestroyView() {
        ConversationNotifier.getInstance().deleteObserver(this);
        super.onDestroyView();
    }

    @Override
    public void update(Observable observable, Object arg) {
        // notifyObservers calls update on the notifier's own thread, so the view work is posted to
        // the UI thread; nothing is posted once the fragment has no activity.
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
        }
    }

    void refresh() {
        // Skips calls made before initView has built the adapter or after the fragment has left
        // its activity.
        if (getActivity() == null || conversationAdapter == null) {
            return;
        }
        beans.clear();
        conversations.clear();
        // A failing DAO is only logged and leaves both lists empty, so the empty-state text is
        // shown.
        try {
            beans.addAll(ConversionDao.list());
        } catch (RuntimeException e) {
            Logger.e("MessageFragment", "conversations: " + e.getMessage());
        }
        for (ConversionBean bean : beans) {
            conversations.add(new Conversation(bean));
        }
        conversationAdapter.notifyDataSetChanged();
        emptyView.setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);

        List<MissCallRecordBean> missCalls = MiChatApplication.missCallRecords;
        // A new MissCallAdapter is built on each refresh over the shared
        // MiChatApplication.missCallRecords list; a dial tap starts a video call to that record's
        // user, with an empty last argument.
        missCallList.setAdapter(new MissCallAdapter(getActivity(), missCalls, new MissCallListener() {
            @Override
            public void onDialClick(MissCallRecordBean record) {
                MiChatActivity.getInstance().startCall(getActivity(), MiChatActivity.MODE_VIDEO, record.getUserId(), "");
            }
        }));
        // Title and list share one visibility, so both hide when there are no missed calls.
        int visibility = missCalls.isEmpty() ? View.GONE : View.VISIBLE;
        missCallTitle.setVisibility(visibility);
        missCallList.setVisibility(visibility);
    }
}
