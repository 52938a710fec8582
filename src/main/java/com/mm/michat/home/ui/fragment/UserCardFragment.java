/*
 * Shows one card per online user in a vertical RecyclerView, loaded through UserListLoader as
 * CardUserInfo. initData and pull-down share onRefresh. users is the list the adapter was given,
 * so results are copied into it in place and announced with notifyDataSetChanged; the adapter also
 * receives the fragment manager.
 */
package com.mm.michat.home.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mm.michat.R;
import com.mm.michat.common.base.MichatBaseFragment;

import java.util.ArrayList;
import java.util.List;

import unnamed.CardUserInfo;
import unnamed.StringUtils;
import unnamed.UserCardAdapter;

/**
 * The 首页 tab: one card per user online (voice intro, call, video, greet, follow), pulled down to
 * load again.
 */
public class UserCardFragment extends MichatBaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout refreshLayout;
    private TextView emptyView;
    /**
     * Owned here and shared with UserCardAdapter by reference; assigning a new list to the field
     * would cut the adapter off, so only clear and addAll are used.
     */
    private final List<CardUserInfo> users = new ArrayList<>();
    private UserCardAdapter adapter;

    @Override
    protected int getContentView() {
        return R.layout.fragment_home_cards;
    }

    @Override
    protected void initView() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_home_cards);
        emptyView = (TextView) findViewById(R.id.tv_home_cards_empty);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_home_cards);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new UserCardAdapter(getActivity(), users, getFragmentManager());
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void initData() {
        onRefresh();
    }

    @Override
    public void onRefresh() {
        refreshLayout.setRefreshing(true);
        UserListLoader.load(CardUserInfo.class, new UserListLoader.Listener<CardUserInfo>() {
            @Override
            public void onUsers(List<CardUserInfo> list) {
                // Replies that land after detach are dropped without touching the views.
                if (getActivity() == null) {
                    return;
                }
                refreshLayout.setRefreshing(false);
                users.clear();
                users.addAll(list);
                adapter.notifyDataSetChanged();
                emptyView.setText("暂时没有在线的用户，下拉刷新试试");
                emptyView.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFail(String message) {
                if (getActivity() == null) {
                    return;
                }
                refreshLayout.setRefreshing(false);
                // A failure keeps the previous cards; the error or default hint appears only when
                // no cards are loaded.
                emptyView.setText(StringUtils.isEmpty(message) ? "加载失败，下拉刷新重试" : message);
                emptyView.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }
}
