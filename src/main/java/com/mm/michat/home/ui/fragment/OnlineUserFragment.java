/*
 * Lists online users in a two-column RecyclerView grid, filled through UserListLoader. initData
 * starts the first load by calling onRefresh, the same path a pull-down takes, so the spinner also
 * shows for the first load. Each result replaces the adapter's contents; a failure keeps whatever
 * was shown before and changes only the empty-state text.
 */
package com.mm.michat.home.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.framework.easyrecyclerview.ArrayRecyclerAdapter;
import com.mm.framework.easyrecyclerview.ItemViewHolder;
import com.mm.michat.R;
import com.mm.michat.common.base.MichatBaseFragment;

import java.util.List;

import unnamed.OnlineInfoHolder;
import unnamed.OnlineUserInfo;
import unnamed.StringUtils;

/**
 * The 动态 tab: the users online now in a grid of two columns (a tap opens the profile), pulled
 * down to load again.
 */
public class OnlineUserFragment extends MichatBaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout refreshLayout;
    private TextView emptyView;
    private ArrayRecyclerAdapter<OnlineUserInfo> adapter;

    @Override
    protected int getContentView() {
        return R.layout.fragment_home_online;
    }

    @Override
    protected void initView() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_home_online);
        emptyView = (TextView) findViewById(R.id.tv_home_online_empty);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_home_online);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // Each row's holder is an OnlineInfoHolder; the items are supplied later by onUsers.
        adapter = new ArrayRecyclerAdapter<OnlineUserInfo>(getActivity(), null) {
            @Override
            public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
                return new OnlineInfoHolder(parent);
            }
        };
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
        UserListLoader.load(OnlineUserInfo.class, new UserListLoader.Listener<OnlineUserInfo>() {
            @Override
            public void onUsers(List<OnlineUserInfo> users) {
                // The reply can arrive after the fragment has left its activity; in that case the
                // views are left untouched.
                if (getActivity() == null) {
                    return;
                }
                refreshLayout.setRefreshing(false);
                // Clear and then addAll, so a reload replaces the grid instead of appending to it.
                adapter.clear();
                adapter.addAll(users);
                emptyView.setText("暂时没有在线的用户，下拉刷新试试");
                emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFail(String message) {
                if (getActivity() == null) {
                    return;
                }
                refreshLayout.setRefreshing(false);
                // Shows the server's message when there is one, otherwise a generic retry hint;
                // the text is visible only if the grid is empty, so a failed reload over earlier
                // results shows nothing.
                emptyView.setText(StringUtils.isEmpty(message) ? "加载失败，下拉刷新重试" : message);
                emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }
}
