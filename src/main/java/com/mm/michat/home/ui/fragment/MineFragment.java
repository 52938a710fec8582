/*
 * Builds the 我 page from two parallel arrays: TITLES fills a plain text list, and the tapped row's
 * position picks the route at the same index in ROUTES. The name and id are read again from
 * UserSession on every resume, so edits made on other screens show on return.
 */
package com.mm.michat.home.ui.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.michat.R;
import com.mm.michat.common.base.MichatBaseFragment;
import com.mm.michat.personal.model.PersonalInfo;

import unnamed.StringUtils;
import unnamed.UrlRouter;
import unnamed.UserSession;

/**
 * The 我 tab: the user's name and id over the list of the user's own pages; a row hands its
 * in:// route to UrlRouter.
 */
public class MineFragment extends MichatBaseFragment {
    /**
     * Must keep the same length and order as ROUTES, because row n opens ROUTES[n].
     */
    static final String[] TITLES = {"编辑资料", "我的动态", "我的相册", "访客记录", "实名认证", "开通会员",
            "我的钱包", "设置价格", "意见反馈", "设置"};
    static final String[] ROUTES = {"in://setmyinfo", "in://mytrends", "in://myphotos", "in://visitorrecord",
            "in://real_name_auth", "in://buyvip", "in://payment", "in://set_price", "in://feedback", "in://settings"};

    private TextView nameView;
    private TextView idView;

    @Override
    protected int getContentView() {
        return R.layout.fragment_home_mine;
    }

    @Override
    protected void initView() {
        nameView = (TextView) findViewById(R.id.tv_mine_name);
        idView = (TextView) findViewById(R.id.tv_mine_id);
        ListView list = (ListView) findViewById(R.id.lv_mine);
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, TITLES));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UrlRouter.handleUrl(ROUTES[position], getActivity());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        PersonalInfo me = UserSession.getPersonalInfo();
        // An empty nickname shows the 未设置昵称 placeholder, and an empty user id shows just "ID: ".
        nameView.setText(StringUtils.isEmpty(me.nickname) ? "未设置昵称" : me.nickname);
        idView.setText("ID: " + (StringUtils.isEmpty(UserSession.getUserid()) ? "" : UserSession.getUserid()));
    }
}
