package com.mm.michat.home.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.mm.framework.tablayout.CommonTabLayout;
import com.mm.michat.R;
import com.mm.michat.app.MiChatApplication;
import com.mm.michat.common.base.MichatBaseActivity;
import com.mm.michat.home.event.RefreshUnReadEvent;
import com.mm.michat.home.params.OtherUserInfoReqParam;
import com.mm.michat.home.ui.fragment.MessageFragment;
import com.mm.michat.home.ui.fragment.MineFragment;
import com.mm.michat.home.ui.fragment.OnlineUserFragment;
import com.mm.michat.home.ui.fragment.UserCardFragment;
import com.mm.michat.liveroom.fragment.LiveTakeTwoAudiceFragment;
import com.mm.michat.liveroom.fragment.LiveVideoFragment;
import com.mm.michat.personal.model.SysParamBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import unnamed.AppConstants;
import unnamed.ChatStarter;
import unnamed.ConversationNotifier;
import unnamed.ConversionDao;
import unnamed.FragmentTabAdapter;
import unnamed.LiveToMainTabEvent;
import unnamed.Logger;
import unnamed.OnTabSelectListener;
import unnamed.SharedPrefs;
import unnamed.TabEntity;
import unnamed.TabItem;
import unnamed.TabSwitchEvent;
import unnamed.UserSession;

/**
 * The main screen: five tabs under a bottom tab bar — 首页 (user cards), 动态 (online users), 视频聊
 * (a lady waits for calls, a man sees the waiting ladies), 消息 (conversations and missed calls), 我
 * (the user's own pages). location is the tab on screen; a tab change is posted as
 * LiveToMainTabEvent, a TabSwitchEvent switches the tab, the 消息 tab shows the unread count, and
 * a tap on an offline message (extra "personal_info") opens that chat.
 */
public class HomeActivity extends MichatBaseActivity implements Observer {
    public static final String EXTRA_TAB = "tab";
    public static final String EXTRA_PERSONAL_INFO = "personal_info";
    public static final int TAB_HOME = 0;
    public static final int TAB_MESSAGE = 3;

    /** The tab on screen. */
    public static int location = TAB_HOME;

    private final String[] tabTitles = {"首页", "动态", "视频聊", "消息", "我"};
    private final int[] tabNormalIcons = {R.drawable.live_tab_home_normal, R.drawable.live_tab_find_normal,
            R.drawable.live_tab_video_normal, R.drawable.live_tab_message_normal, R.drawable.live_tab_mine_normal};
    private final int[] tabSelectedIcons = {R.drawable.live_tab_home_select, R.drawable.live_tab_find_select,
            R.drawable.live_tab_video_select, R.drawable.live_tab_message_select, R.drawable.live_tab_mine_select};

    private ViewPager viewPager;
    private CommonTabLayout tabLayout;
    private final List<Fragment> fragments = new ArrayList<>();
    private int startTab = TAB_HOME;

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_home;
    }

    @Override
    protected void getIntentData() {
        startTab = getIntent().getIntExtra(EXTRA_TAB, TAB_HOME);
    }

    @Override
    protected void initView() {
        viewPager = (ViewPager) findViewById(R.id.home_viewpager);
        tabLayout = (CommonTabLayout) findViewById(R.id.home_tabs);

        SysParamBean param = SysParamBean.parseSysParamData(
                new SharedPrefs(AppConstants.SYSTEM_SETTING_KEY).getString(AppConstants.Keys.systemSettingKey, ""));
        fragments.add(new UserCardFragment());
        fragments.add(new OnlineUserFragment());
        // A lady waits for calls in the live tab; a man sees the ladies who wait.
        if ("2".equals(UserSession.getSex())) {
            fragments.add(LiveVideoFragment.newInstance(param));
        } else {
            fragments.add(LiveTakeTwoAudiceFragment.newInstance(param));
        }
        fragments.add(new MessageFragment());
        fragments.add(new MineFragment());
        // Every tab stays alive, so the live tab keeps its room while another tab shows.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        viewPager.setAdapter(new FragmentTabAdapter<Fragment>(getSupportFragmentManager(), fragments));

        ArrayList<TabEntity> tabs = new ArrayList<>();
        for (int i = 0; i < tabTitles.length; i++) {
            tabs.add(new TabItem(tabTitles[i], tabSelectedIcons[i], tabNormalIcons[i]));
        }
        tabLayout.setTabData(tabs);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position, false);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onTabChanged(position);
            }
        });

        EventBus.getDefault().register(this);
        ConversationNotifier.getInstance().addObserver(this);
        // The tab is switched once the pager has attached its fragments.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                switchTab(startTab);
            }
        });
        openOfflineChat(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent.hasExtra(EXTRA_TAB)) {
            switchTab(intent.getIntExtra(EXTRA_TAB, TAB_HOME));
        }
        openOfflineChat(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateBadge(MiChatApplication.unreadCount);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ConversationNotifier.getInstance().deleteObserver(this);
        EventBus.getDefault().unregister(this);
    }

    /** Shows tab (0 to 4); any other number is ignored. */
    void switchTab(int tab) {
        if (tab < 0 || tab >= fragments.size()) {
            return;
        }
        if (viewPager.getCurrentItem() != tab) {
            viewPager.setCurrentItem(tab, false);
        } else {
            onTabChanged(tab);
        }
    }

    void onTabChanged(int position) {
        location = position;
        tabLayout.setCurrentTab(position);
        EventBus.getDefault().post(new LiveToMainTabEvent(position));
    }

    /** A tap on an offline message: the chat with its sender, over the 消息 tab. */
    void openOfflineChat(Intent intent) {
        OtherUserInfoReqParam sender = intent.getParcelableExtra(EXTRA_PERSONAL_INFO);
        if (sender != null) {
            intent.removeExtra(EXTRA_PERSONAL_INFO);
            switchTab(TAB_MESSAGE);
            ChatStarter.startChat(this, sender);
        }
    }

    /** Zero or less hides the badge of the 消息 tab; counts above 99 show as 99. */
    void updateBadge(int count) {
        if (count <= 0) {
            tabLayout.hideBadge(TAB_MESSAGE);
        } else {
            tabLayout.showBadge(TAB_MESSAGE, Math.min(count, 99));
        }
    }

    /** The conversation list changed: the unread count is counted again and told to every tab bar. */
    @Override
    public void update(Observable observable, Object arg) {
        try {
            int count = ConversionDao.totalUnread();
            MiChatApplication.unreadCount = count;
            EventBus.getDefault().post(new RefreshUnReadEvent(count));
        } catch (RuntimeException e) {
            Logger.e("HomeActivity", "unread count: " + e.getMessage());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(RefreshUnReadEvent event) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed() || event == null) {
            return;
        }
        updateBadge(event.getUnreadCount());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(TabSwitchEvent event) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed() || event == null) {
            return;
        }
        switchTab(event.position);
    }
}
