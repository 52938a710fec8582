/*
 * Shows another user's profile page. getIntentData takes the profile from the intent. initView
 * hides the blocks that never get data and wires the adapters, the toolbar fade and the voice
 * callback. initData paints the page at once from the cached or passed profile, then repaints it
 * when the server replies, while trends load in parallel. Every paint goes through show, which
 * keeps the id and head photo from the earlier profile, reloads the extra fields from the cached
 * JSON and refreshes the chips, rows, labels, photos and follow button. The photos and trends
 * lists are shared with their adapters, so they are refilled in place.
 */
package com.mm.michat.home.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.mm.framework.easyrecyclerview.EasyRecyclerView;
import com.mm.framework.tablayout.CommonTabLayout;
import com.mm.framework.widget.BottomTabView;
import com.mm.framework.widget.CircleImageView;
import com.mm.framework.widget.RoundButton;
import com.mm.framework.widget.SuperTextView;
import com.mm.michat.R;
import com.mm.michat.app.MiChatApplication;
import com.mm.michat.common.activity.SayHellowActivity;
import com.mm.michat.common.base.MichatBaseActivity;
import com.mm.michat.common.widget.FlowLayout;
import com.mm.michat.common.widget.MZbanner.MZBannerView;
import com.mm.michat.home.params.OtherUserInfoReqParam;
import com.mm.michat.home.ui.widget.DrawableCenterButton;
import com.mm.michat.home.ui.widget.ObservableScrollView;
import com.mm.michat.home.ui.widget.UserHeadPreviewView;
import com.mm.michat.personal.model.TrendsModel;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChatStarter;
import unnamed.FollowService;
import unnamed.HttpCallback;
import unnamed.PageNavigator;
import unnamed.PhotoInfo;
import unnamed.StringUtils;
import unnamed.ToastUtil;
import unnamed.UrlRouter;
import unnamed.UserHeadPagerAdapter;
import unnamed.UserInfoCache;
import unnamed.UserRegisterApi;
import unnamed.UserSession;
import unnamed.VoicePlayer;

/**
 * Another user's profile, from the server: photos, voice intro, prices or values, details, labels,
 * photos and trends; greet, chat, voice call, video call and follow.
 */
public class OtherUserInfoActivity extends MichatBaseActivity {
    /**
     * Intent key for the Parcelable OtherUserInfoReqParam read in getIntentData; without it the
     * page gets an empty profile, which initData rejects by closing the page.
     */
    public static final String EXTRA_USERINFO = "userinfo";
    /**
     * Most trends kept for the strip: a reply of 10 trends keeps only the first 4 through subList.
     */
    private static final int STRIP_SIZE = 4;

    /**
     * The view fields are public and never assigned in this class; the binding built by
     * OtherUserInfoActivity_ViewBinder receives this activity as its target.
     */
    public LinearLayout llContent;
    public LinearLayout content;
    public ImageView ivBack;
    public ImageView ivMore;
    public Toolbar toolbar;
    public TextView tvNickname;
    public TextView tvFriendtitle;
    public TextView tvFriend;
    public View spiteLine;
    public TextView rbLadyverify;
    public ObservableScrollView osvContent;
    public RelativeLayout llHeader;
    public ImageView ivHeader;
    public MZBannerView headbanner;
    public CommonTabLayout commonTabLayout;
    public ImageView ivMemosound;
    public RelativeLayout rlMemosound;
    public LinearLayout llLadyPrice;
    public TextView tvSoundprice;
    public TextView tvVideoprice;
    public TextView tvLadycharm;
    public RelativeLayout rlLadycharm;
    public TextView tvLadyresponseRate;
    public RelativeLayout rlLadyresponseRate;
    public TextView tvLadyassess;
    public RelativeLayout rlLadyassess;
    public LinearLayout llLadyParams;
    public TextView tvMancharm;
    public RelativeLayout rlMancharm;
    public TextView tvManplute;
    public RelativeLayout rlManplute;
    public LinearLayout llManParams;
    public LinearLayout llUserparams;
    public RoundButton rbLadyAge;
    public RoundButton rbManAge;
    public RoundButton rbWc;
    public RoundButton rbHeigh;
    public RoundButton rbID;
    public LinearLayout layoutLabelinfo;
    public FlowLayout otherLabelinfo;
    public ImageView ivBluecarmen;
    public ImageView ivGoldcarmen;
    public ImageView ivPurplecarmen;
    public ImageView ivRedCarmen;
    public LinearLayout layoutPhoto;
    public SuperTextView stvMorepho;
    public EasyRecyclerView easyrectclerviewPhoto;
    public SuperTextView stvMorethends;
    public EasyRecyclerView easyrectclerviewTrends;
    public LinearLayout layoutTrends;
    public SuperTextView stvMoregifts;
    public EasyRecyclerView easyrectclerviewGift;
    public LinearLayout layoutGifts;
    public SuperTextView stvMorehonors;
    public EasyRecyclerView easyrectclerviewHonors;
    public LinearLayout layoutHonors;
    public TextView tvMemotext;
    public TextView tvBirthday;
    public LinearLayout llBirthday;
    public TextView tvInterest;
    public LinearLayout llInterest;
    public TextView tvCity;
    public LinearLayout llCity;
    public TextView tvWork;
    public LinearLayout llWork;
    public TextView tvMarried;
    public LinearLayout llMarried;
    public TextView tvCanxxoo;
    public LinearLayout llCanxxoo;
    public RelativeLayout rlLadyFriendly;
    public RelativeLayout rlOtherfriend;
    public RelativeLayout rlOtherfriendtitle;
    public DrawableCenterButton dcbKicking;
    public CircleImageView rivOtherfriendhead;
    public TextView tvOtherfriendtitle;
    public TextView tvOtherfriendtitlenext;
    public RelativeLayout rlFriend;
    public RelativeLayout rlMyselftitle;
    public DrawableCenterButton dcbLadyFollowuser;
    public CircleImageView rivFriendhead;
    public TextView tvSelftitle;
    public TextView tvFriendtitlenext;
    public RelativeLayout rlMyself;
    public DrawableCenterButton dcbRelieveRelation;
    public DrawableCenterButton dcbMyselfstate;
    public CircleImageView rivMyselfheadpho;
    public BottomTabView btvSayhellow;
    public BottomTabView btvChat;
    public BottomTabView btvPhone;
    public BottomTabView btvVideo;

    /** What the profile reply holds beyond OtherUserInfoReqParam; each part shows only when sent. */
    static class ProfileExtra {
        /**
         * Each entry gives one URL: showPhotos takes photo, or else smallPhoto, and drops empty
         * and repeated URLs.
         */
        List<PhotoInfo> photos;
        /** The user's labels, "|"-joined like the label lists. */
        String label;
        /**
         * height and wc are bare numbers that get units added: "170" shows as 170cm and wc shows
         * with a waist prefix and cm; the remaining strings fill detail rows that hide when empty.
         */
        String height;
        String wc;
        String birthday;
        String interest;
        String work;
        String married;
        String responserate;
        String assess;
    }

    /**
     * The profile on screen. show replaces it with each newer profile but first copies userid and
     * midleheadpho from it when the newer one lacks them.
     */
    private OtherUserInfoReqParam user;
    /**
     * Read again from the cache on every show, so fields from an earlier profile never linger.
     */
    private ProfileExtra extra = new ProfileExtra();
    /**
     * Shared by reference with photoAdapter and passed to the album page, so showPhotos clears and
     * refills it and then notifies the adapter.
     */
    private final ArrayList<String> photos = new ArrayList<>();
    /**
     * Read directly by TrendAdapter; the trends callback refills it and then calls
     * notifyDataSetChanged.
     */
    private final List<TrendsModel> trends = new ArrayList<>();
    /**
     * headAdapter is built on this list, and showPhotos checks its emptiness after adding views
     * through the adapter to decide whether the default header image shows.
     */
    private final List<UserHeadPreviewView> headViews = new ArrayList<>();
    private UserHeadPagerAdapter headAdapter;
    private OtherUserPhotoActivity.PhotoAdapter photoAdapter;
    private TrendAdapter trendAdapter;
    /**
     * Set from isfollow "Y" in show and to true by a successful follow; while true, the button is
     * disabled and follow returns at once.
     */
    private boolean following = false;
    /**
     * Changed only by the VoicePlayer callback from initView; playVoice and onPause read it to
     * choose between stopping and starting.
     */
    private boolean voicePlaying = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_otheruserinfo;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected void getIntentData() {
        // A missing extra gives null, and an empty profile replaces it so later code can read
        // fields without null checks.
        user = getIntent().getParcelableExtra(EXTRA_USERINFO);
        if (user == null) {
            user = new OtherUserInfoReqParam();
        }
    }

    @Override
    protected void initView() {
        // The tabs, the "more" menu, the badges, gifts, honours and the intimacy blocks have no
        // data from the server, so they stay hidden.
        commonTabLayout.setVisibility(View.GONE);
        ivMore.setVisibility(View.GONE);
        ivBluecarmen.setVisibility(View.GONE);
        ivGoldcarmen.setVisibility(View.GONE);
        ivPurplecarmen.setVisibility(View.GONE);
        ivRedCarmen.setVisibility(View.GONE);
        layoutGifts.setVisibility(View.GONE);
        layoutHonors.setVisibility(View.GONE);
        llCanxxoo.setVisibility(View.GONE);
        rlFriend.setVisibility(View.GONE);
        rlOtherfriend.setVisibility(View.GONE);
        tvFriendtitle.setVisibility(View.GONE);
        spiteLine.setVisibility(View.GONE);
        tvFriend.setVisibility(View.GONE);
        layoutTrends.setVisibility(View.GONE);

        // The album title is overwritten by showPhotos with the photo count once a profile is
        // shown.
        stvMorepho.setText("相册");
        stvMorethends.setText("动态");

        // The head banner pages through the UserHeadPreviewView items that showPhotos adds to
        // headViews.
        headAdapter = new UserHeadPagerAdapter(headViews, this);
        headbanner.setAdapter(headAdapter);

        // Both strips scroll sideways; the photo strip uses the album page's adapter over the same
        // photos list that page receives.
        easyrectclerviewPhoto.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        photoAdapter = new OtherUserPhotoActivity.PhotoAdapter(this, photos);
        easyrectclerviewPhoto.setAdapter(photoAdapter);
        easyrectclerviewTrends.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        trendAdapter = new TrendAdapter();
        easyrectclerviewTrends.setAdapter(trendAdapter);

        // mutate gives this toolbar its own copy of the background drawable, so changing its alpha
        // leaves other users of that drawable alone; it starts fully transparent over the header.
        final Drawable toolbarBackground = toolbar.getBackground() == null ? null : toolbar.getBackground().mutate();
        if (toolbarBackground != null) {
            toolbarBackground.setAlpha(0);
        }
        osvContent.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                // The toolbar turns opaque as the header scrolls away.
                int height = Math.max(1, llHeader.getHeight() - toolbar.getHeight());
                if (toolbarBackground != null) {
                    // With a 600px header and a 150px toolbar the distance is 450: y = 225 gives
                    // 225*255/450 = 127, and any y of 450 or more is clamped to 255.
                    toolbarBackground.setAlpha(Math.min(255, Math.max(0, y * 255 / height)));
                }
            }
        });

        // The page is the viewer's own profile when the ids match, and then greeting, chat, voice,
        // video and the follow area are hidden; an empty userid counts as another user, though
        // initData closes the page for it.
        boolean self = !StringUtils.isEmpty(user.userid) && user.userid.equals(UserSession.getUserid());
        int actions = self ? View.GONE : View.VISIBLE;
        btvSayhellow.setVisibility(actions);
        btvChat.setVisibility(actions);
        btvPhone.setVisibility(actions);
        btvVideo.setVisibility(actions);
        rlLadyFriendly.setVisibility(actions);

        // Registers on the shared player and replaces any callback set before; onPlayStart and
        // onPlayStop are the only places voicePlaying and the selected state of the sound icon
        // change.
        VoicePlayer.getInstance().setCallback(new VoicePlayer.Callback() {
            @Override
            public void onPlayStart() {
                voicePlaying = true;
                ivMemosound.setSelected(true);
            }

            @Override
            public void onPlayStop() {
                voicePlaying = false;
                if (ivMemosound != null) {
                    ivMemosound.setSelected(false);
                }
            }

            @Override
            public void onPlayPause() {
            }
        });
    }

    @Override
    protected void initData() {
        // Without a user id there is nothing to request, so the page closes with a "user does not
        // exist" toast.
        if (StringUtils.isEmpty(user.userid)) {
            ToastUtil.showToast(this, "用户不存在");
            finish();
            return;
        }
        // Paints at once from the cache, or else from the passed profile, so the page is filled
        // while the request runs; the server's profile then repaints it through the same show.
        OtherUserInfoReqParam cached = UserInfoCache.getOtherUserInfo(user.userid);
        if (cached != null) {
            show(cached);
        } else {
            show(user);
        }
        // The whole profile is sent as the request. A null reply, or one that arrives after
        // finish, is ignored, and a failure shows the server's message or a default one.
        new UserRegisterApi().requestUserInfo(user, new HttpCallback<OtherUserInfoReqParam>() {
            @Override
            public void onSuccess(OtherUserInfoReqParam data) {
                if (!isFinishing() && data != null) {
                    show(data);
                }
            }

            @Override
            public void onFail(int error, String msg) {
                if (!isFinishing()) {
                    ToastUtil.showToast(OtherUserInfoActivity.this, StringUtils.isEmpty(msg) ? "获取用户资料失败" : msg);
                }
            }
        });
        // The trends load in parallel with the profile. The strip stays hidden until at least one
        // trend arrives, and a failure keeps whatever is already shown.
        new UserRegisterApi().getTrendsList(user.userid, 0, new HttpCallback<List<TrendsModel>>() {
            @Override
            public void onSuccess(List<TrendsModel> data) {
                if (isFinishing() || layoutTrends == null) {
                    return;
                }
                trends.clear();
                if (data != null) {
                    // With 2 trends, min(4, 2) = 2 keeps both; a null or empty reply leaves the
                    // list empty, which hides the strip.
                    trends.addAll(data.subList(0, Math.min(STRIP_SIZE, data.size())));
                }
                layoutTrends.setVisibility(trends.isEmpty() ? View.GONE : View.VISIBLE);
                trendAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(int error, String msg) {
                if (layoutTrends != null) {
                    layoutTrends.setVisibility(trends.isEmpty() ? View.GONE : View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player is shared beyond this page, so playback is stopped when the page leaves the
        // foreground.
        if (voicePlaying) {
            VoicePlayer.getInstance().stop();
        }
    }

    /** Fills the page from a profile (the one passed in, the cached one, then the server's). */
    private void show(OtherUserInfoReqParam info) {
        // A reply that lacks the id or the mid-size head photo keeps those values from the profile
        // shown before, so the ID chip and the banner keep them.
        if (StringUtils.isEmpty(info.userid)) {
            info.userid = user.userid;
        }
        if (StringUtils.isEmpty(info.midleheadpho)) {
            info.midleheadpho = user.midleheadpho;
        }
        user = info;
        // Gets the extra fields from the cached JSON for this id; they hide the optional blocks
        // when absent.
        extra = readExtra(info.userid);
        // A sex of "2" selects the lady age chip, the price block and the lady rows; any other
        // value, empty included, selects the man rows.
        boolean female = "2".equals(info.sex);

        tvNickname.setText(StringUtils.isEmpty(info.nickname) ? "" : info.nickname);
        // A verify of "1" shows a verified badge and "4" an official one; every other value hides
        // the badge.
        if ("1".equals(info.verify)) {
            rbLadyverify.setText("已认证");
            rbLadyverify.setVisibility(View.VISIBLE);
        } else if ("4".equals(info.verify)) {
            rbLadyverify.setText("官方");
            rbLadyverify.setVisibility(View.VISIBLE);
        } else {
            rbLadyverify.setVisibility(View.GONE);
        }

        // An empty age or "0" hides the chip, and "23" shows as 23岁; the age chip of the other
        // layout is always hidden.
        showChip(female ? rbLadyAge : rbManAge, StringUtils.isEmpty(info.age) || "0".equals(info.age) ? null : info.age + "岁");
        (female ? rbManAge : rbLadyAge).setVisibility(View.GONE);
        showChip(rbHeigh, StringUtils.isEmpty(extra.height) ? null : extra.height + "cm");
        showChip(rbWc, StringUtils.isEmpty(extra.wc) ? null : "腰围" + extra.wc + "cm");
        // The ID chip always shows, because its text is never empty.
        showChip(rbID, "ID:" + info.userid);

        llLadyPrice.setVisibility(female ? View.VISIBLE : View.GONE);
        llLadyParams.setVisibility(female ? View.VISIBLE : View.GONE);
        llManParams.setVisibility(female ? View.GONE : View.VISIBLE);
        if (female) {
            // One per-minute price fills both voice and video: "30" gives 30 followed by goldName
            // and "/分钟", and an empty price blanks both.
            String price = StringUtils.isEmpty(info.price) ? "" : info.price + MiChatApplication.goldName + "/分钟";
            tvSoundprice.setText(price);
            tvVideoprice.setText(price);
            showRow(rlLadycharm, tvLadycharm, info.charmvalue);
            showRow(rlLadyresponseRate, tvLadyresponseRate, extra.responserate);
            showRow(rlLadyassess, tvLadyassess, extra.assess);
        } else {
            showRow(rlMancharm, tvMancharm, info.charmvalue);
            showRow(rlManplute, tvManplute, info.plutevalue);
        }

        // The voice row shows only when a sound URL exists; an empty intro text gets a fixed
        // placeholder line.
        rlMemosound.setVisibility(StringUtils.isEmpty(info.memosound) ? View.GONE : View.VISIBLE);
        tvMemotext.setText(StringUtils.isEmpty(info.memotext) ? "这家伙有点懒，啥也不说~~" : info.memotext);

        // Each detail row hides when its value is empty, and showRow also blanks the text so no
        // old value remains.
        showRow(llBirthday, tvBirthday, extra.birthday);
        showRow(llInterest, tvInterest, extra.interest);
        showRow(llCity, tvCity, info.city);
        showRow(llWork, tvWork, extra.work);
        showRow(llMarried, tvMarried, extra.married);

        showLabels();
        showPhotos(info);
        // Only "Y" counts as followed; any other value, empty included, shows the follow button
        // enabled.
        following = "Y".equals(info.isfollow);
        showFollow();
    }

    /**
     * Parses this user's cached JSON with Gson and fills the ProfileExtra fields whose names
     * match. A missing entry, empty JSON, a JSON null or a parse error all give an empty
     * ProfileExtra, so every optional block hides.
     */
    private ProfileExtra readExtra(String userid) {
        UserInfoCache.CachedUser cached = UserInfoCache.getCachedUser(userid);
        if (cached != null && !StringUtils.isEmpty(cached.json)) {
            try {
                ProfileExtra read = new Gson().fromJson(cached.json, ProfileExtra.class);
                if (read != null) {
                    return read;
                }
            } catch (RuntimeException e) {
                // not a profile we can read more from
            }
        }
        return new ProfileExtra();
    }

    /**
     * Null or empty text hides the chip. setText still runs, so a hidden chip keeps no earlier
     * value.
     */
    private void showChip(TextView view, String text) {
        view.setVisibility(StringUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        view.setText(text == null ? "" : text);
    }

    /**
     * Like showChip, but it hides the enclosing row while setting the text view inside it.
     */
    private void showRow(View row, TextView view, String text) {
        row.setVisibility(StringUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        view.setText(text == null ? "" : text);
    }

    /**
     * Rebuilds the chips from scratch on every show, splitting on "|", which is escaped because
     * split takes a regex. Blank pieces, such as the empty one in "a||b", are skipped, and the
     * block hides when no chip was added.
     */
    private void showLabels() {
        otherLabelinfo.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        if (!StringUtils.isEmpty(extra.label)) {
            for (String label : extra.label.split("\\|")) {
                if (StringUtils.isEmpty(label.trim())) {
                    continue;
                }
                TextView view = (TextView) inflater.inflate(R.layout.item_label, otherLabelinfo, false);
                view.setText(label.trim());
                view.setSelected(true);
                view.setClickable(false);
                otherLabelinfo.addView(view);
            }
        }
        layoutLabelinfo.setVisibility(otherLabelinfo.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    /** The head photo (or video avatar) first, then the user's photos. */
    private void showPhotos(OtherUserInfoReqParam info) {
        // The banner's first item prefers the mid-size head photo over headpho.
        String head = !StringUtils.isEmpty(info.midleheadpho) ? info.midleheadpho : info.headpho;
        photos.clear();
        // A photo appearing twice in the reply is added once, keeping the order of first
        // appearance.
        if (extra.photos != null) {
            for (PhotoInfo photo : extra.photos) {
                String url = !StringUtils.isEmpty(photo.photo) ? photo.photo : photo.smallPhoto;
                if (!StringUtils.isEmpty(url) && !photos.contains(url)) {
                    photos.add(url);
                }
            }
        }
        // With no photos at all, the head photo alone fills the album so the strip still has one
        // entry.
        if (photos.isEmpty() && !StringUtils.isEmpty(info.headpho)) {
            photos.add(info.headpho);
        }

        // Head with video first, then every photo that is neither head URL: for head h.jpg and
        // photos [h.jpg, a.jpg] the banner shows h.jpg then a.jpg.
        headAdapter.clearViews();
        if (!StringUtils.isEmpty(head) || !StringUtils.isEmpty(info.headvideo)) {
            headAdapter.addView(new UserHeadPreviewView(this, head, info.headvideo));
        }
        for (String url : photos) {
            if (!url.equals(head) && !url.equals(info.headpho)) {
                headAdapter.addView(new UserHeadPreviewView(this, url, null));
            }
        }
        // Only when no banner item was added does the fixed header image show, with the default
        // head picture.
        ivHeader.setVisibility(headViews.isEmpty() ? View.VISIBLE : View.GONE);
        if (headViews.isEmpty()) {
            ivHeader.setImageResource(R.drawable.head_default);
        }

        layoutPhoto.setVisibility(photos.isEmpty() ? View.GONE : View.VISIBLE);
        // The count covers the whole list, including the head-photo fallback, so "相册(1)" can mean
        // only the head photo.
        stvMorepho.setText("相册(" + photos.size() + ")");
        photoAdapter.notifyDataSetChanged();
    }

    /**
     * The button is disabled once followed, because this page offers no way to unfollow.
     */
    private void showFollow() {
        dcbLadyFollowuser.setText(following ? "已关注" : "关注");
        dcbLadyFollowuser.setEnabled(!following);
    }

    /**
     * One handler for the bound views, chosen by view id; TrendAdapter also sends item taps here
     * as if the trends title were tapped.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_memosound:
                playVoice();
                break;
            case R.id.stv_morepho:
                // The album title is the nickname plus "的相册", or the plain album title when there
                // is no nickname.
                OtherUserPhotoActivity.start(this, StringUtils.isEmpty(user.nickname) ? "相册" : user.nickname + "的相册", photos);
                break;
            case R.id.stv_morethends:
                PageNavigator.startUserTrend(this, user.userid);
                break;
            case R.id.dcb_lady_followuser:
                follow();
                break;
            case R.id.btv_sayhellow: {
                Intent intent = new Intent(this, SayHellowActivity.class);
                intent.putExtra(SayHellowActivity.userIdKey, user.userid);
                intent.putExtra(SayHellowActivity.nicknameKey, user.nickname);
                // The greeting page gets headpho, or midleheadpho when headpho is empty.
                intent.putExtra(SayHellowActivity.headPhotoUrlKey, StringUtils.isEmpty(user.headpho) ? user.midleheadpho : user.headpho);
                startActivity(intent);
                break;
            }
            case R.id.btv_chat:
                ChatStarter.startChat(this, user);
                break;
            case R.id.btv_phone:
                UrlRouter.handleUrl("in://voice?userid=" + user.userid, this);
                break;
            case R.id.btv_video:
                UrlRouter.handleUrl("in://video?userid=" + user.userid, this);
                break;
        }
    }

    /** A tap plays the voice intro, or stops it while it plays. */
    private void playVoice() {
        // A tap while playing only stops; the stop leads to onPlayStop, which clears voicePlaying.
        if (voicePlaying) {
            VoicePlayer.getInstance().stop();
            return;
        }
        if (StringUtils.isEmpty(user.memosound)) {
            ToastUtil.showToast(this, "对方未上传语音签名");
            return;
        }
        // On completion the player is stopped so the callback resets the icon. The error listener
        // returns false, which MediaPlayer follows with the completion listener, so a failed load
        // also ends in stop after the toast.
        VoicePlayer.getInstance().play(user.memosound, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                VoicePlayer.getInstance().stop();
            }
        }, new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                ToastUtil.show("语音加载失败~");
                return false;
            }
        });
    }

    /**
     * The button is disabled during the request to block repeated taps. Success marks following
     * and writes "Y" to the cache so a later cached paint shows followed; failure redraws from the
     * unchanged flag, which enables the button again.
     */
    private void follow() {
        if (following) {
            return;
        }
        dcbLadyFollowuser.setEnabled(false);
        new FollowService().follow(user.userid, new HttpCallback<String>() {
            @Override
            public void onSuccess(String data) {
                following = true;
                UserInfoCache.setFollowed(user.userid, "Y");
                ToastUtil.show(StringUtils.isEmpty(data) ? "关注成功" : data);
                if (dcbLadyFollowuser != null) {
                    showFollow();
                }
            }

            @Override
            public void onFail(int error, String msg) {
                ToastUtil.show(msg);
                if (dcbLadyFollowuser != null) {
                    showFollow();
                }
            }
        });
    }

    /** The first trends: a picture of each, or its text when it has none. */
    private class TrendAdapter extends RecyclerView.Adapter<TrendHolder> {
        @Override
        public TrendHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TrendHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_otheruser_trend, parent, false));
        }

        @Override
        public void onBindViewHolder(TrendHolder holder, int position) {
            // A trend shows its first picture, preferring smallurl over url; with no picture, or
            // both URLs empty, its status text shows instead.
            TrendsModel trend = trends.get(position);
            String picture = null;
            if (trend.pictures != null && !trend.pictures.isEmpty()) {
                TrendsModel.Picture first = trend.pictures.get(0);
                picture = !StringUtils.isEmpty(first.smallurl) ? first.smallurl : first.url;
            }
            if (StringUtils.isEmpty(picture)) {
                holder.picture.setVisibility(View.GONE);
                holder.text.setVisibility(View.VISIBLE);
                holder.text.setText(trend.statusstr);
            } else {
                holder.picture.setVisibility(View.VISIBLE);
                holder.text.setVisibility(View.GONE);
                Glide.with(OtherUserInfoActivity.this).load(picture).centerCrop().placeholder(R.drawable.default_img)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.picture);
            }
            // Every trend item opens the same trends page as the trends title.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onViewClicked(stvMorethends);
                }
            });
        }

        @Override
        public int getItemCount() {
            return trends.size();
        }
    }

    /**
     * Finds its two views once per holder, so binding does not search the item layout again.
     */
    private static class TrendHolder extends RecyclerView.ViewHolder {
        final ImageView picture;
        final TextView text;

        TrendHolder(View itemView) {
            super(itemView);
            picture = (ImageView) itemView.findViewById(R.id.iv_trend_picture);
            text = (TextView) itemView.findViewById(R.id.tv_trend_text);
        }
    }
}
