/*
 * Binds the views of an OtherUserInfoActivity layout to the activity's fields and routes clicks
 * from sixteen of them to the activity's single onViewClicked method, then undoes all of it on
 * request. The constructor looks up each view by resource id through the Finder against the given
 * source, casts it to the field's widget type and stores it on the target. For each clickable view
 * it also keeps its own reference and attaches a debouncing listener. unbind is meant to run once
 * after construction: it nulls every target field, detaches the listeners through the kept
 * references and finally drops the target, so a second call fails.
 */
package unnamed;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.mm.framework.easyrecyclerview.EasyRecyclerView;
import com.mm.framework.tablayout.CommonTabLayout;
import com.mm.framework.widget.BottomTabView;
import com.mm.framework.widget.CircleImageView;
import com.mm.framework.widget.RoundButton;
import com.mm.framework.widget.SuperTextView;
import com.mm.michat.R;
import com.mm.michat.common.widget.FlowLayout;
import com.mm.michat.common.widget.MZbanner.MZBannerView;
import com.mm.michat.home.ui.activity.OtherUserInfoActivity;
import com.mm.michat.home.ui.widget.DrawableCenterButton;
import com.mm.michat.home.ui.widget.ObservableScrollView;

/**
 * The type bound lets one binder fill the fields of OtherUserInfoActivity or any subclass, since
 * every field write goes through T; those fields must be visible from this package for the
 * assignments to compile.
 */
public class OtherUserInfoBinder<T extends OtherUserInfoActivity> implements Unbinder {
    /**
     * Non-null from construction until unbind finishes; unbind's guard reads it to tell whether
     * bindings were already cleared, so it must be set to null only as the last step there.
     */
    protected T target;

    /**
     * These sixteen references hold the same objects as the matching clickable target fields,
     * typed as plain View. unbind needs them because it nulls the target's fields before it
     * removes the listeners, so the target can no longer supply the views at that point.
     */
    private View ivBackView;
    private View ivMoreView;
    private View rlMemosoundView;
    private View stvMorephoView;
    private View stvMorethendsView;
    private View stvMoregiftsView;
    private View stvMorehonorsView;
    private View dcbKickingView;
    private View rivOtherfriendheadView;
    private View dcbLadyFollowuserView;
    private View dcbRelieveRelationView;
    private View dcbMyselfstateView;
    private View btvSayhellowView;
    private View btvChatView;
    private View btvPhoneView;
    private View btvVideoView;

    /**
     * source is the object the Finder searches for ids, and every lookup here is the required
     * kind, so a missing id or a view of the wrong class makes the Finder throw. The constructor
     * then stops partway: fields and listeners set before that lookup stay in place, and the
     * caller gets no binder whose unbind could clear them.
     */
    public OtherUserInfoBinder(final T target, Finder finder, Object source) {
        this.target = target;

        // Scratch variable reused for each clickable view, holding it untyped just long enough to
        // cast it into the target field, keep it in this binder and attach the listener.
        View view;
        // findRequiredViewAsType does the lookup and the cast in one call; the quoted text is only
        // used to name the field in the exception message if the view is absent or of another
        // class.
        target.llContent = finder.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
        target.content = finder.findRequiredViewAsType(source, R.id.content, "field 'content'", LinearLayout.class);
        // Clickable views take two steps instead of one, findRequiredView then castView, because
        // the untyped view is also needed for the kept reference and the listener. The description
        // names both the field and the method so a failure message identifies the click binding as
        // well.
        view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        ivBackView = view;
        // DebouncingOnClickListener passes a click to doClick only while its shared enabled flag
        // is set, then re-enables on a later main-thread post, so a burst of taps in one frame
        // reaches onViewClicked once. The anonymous class captures the final constructor
        // parameter, not this.target, so clearing this.target does not silence it; only removing
        // the listener does.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All sixteen clickable views call the same method and pass the tapped view
                // itself. For example, a tap on the view with id btv_chat arrives here as v being
                // that BottomTabView, and the view is the only thing onViewClicked receives to
                // tell the sources apart.
                target.onViewClicked(v);
            }
        });
        view = finder.findRequiredView(source, R.id.iv_more, "field 'ivMore' and method 'onViewClicked'");
        target.ivMore = finder.castView(view, R.id.iv_more, "field 'ivMore'", ImageView.class);
        ivMoreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Plain fields follow the one-call pattern; their order relative to the clickable views
        // does not matter, since each lookup is independent and keyed only by id.
        target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.tvNickname = finder.findRequiredViewAsType(source, R.id.tvnickname, "field 'tvNickname'", TextView.class);
        target.tvFriendtitle = finder.findRequiredViewAsType(source, R.id.tvfriendtitle, "field 'tvFriendtitle'", TextView.class);
        target.tvFriend = finder.findRequiredViewAsType(source, R.id.tvfriend, "field 'tvFriend'", TextView.class);
        // No class argument here, so the view is stored without a cast and the target field only
        // needs to accept a View.
        target.spiteLine = finder.findRequiredView(source, R.id.spite_line, "field 'spiteLine'");
        target.rbLadyverify = finder.findRequiredViewAsType(source, R.id.rb_ladyverify, "field 'rbLadyverify'", TextView.class);
        target.osvContent = finder.findRequiredViewAsType(source, R.id.osv_content, "field 'osvContent'", ObservableScrollView.class);
        target.llHeader = finder.findRequiredViewAsType(source, R.id.ll_header, "field 'llHeader'", RelativeLayout.class);
        target.ivHeader = finder.findRequiredViewAsType(source, R.id.iv_header, "field 'ivHeader'", ImageView.class);
        target.headbanner = finder.findRequiredViewAsType(source, R.id.headbanner, "field 'headbanner'", MZBannerView.class);
        target.commonTabLayout = finder.findRequiredViewAsType(source, R.id.commonTabLayout, "field 'commonTabLayout'", CommonTabLayout.class);
        // ivMemosound is bound without a listener, while the RelativeLayout looked up next is the
        // one wired to onViewClicked.
        target.ivMemosound = finder.findRequiredViewAsType(source, R.id.iv_memosound, "field 'ivMemosound'", ImageView.class);
        view = finder.findRequiredView(source, R.id.rl_memosound, "field 'rlMemosound' and method 'onViewClicked'");
        // castView checks the found view against the class given; the clickable views use several
        // classes in turn, RelativeLayout here and SuperTextView, DrawableCenterButton,
        // CircleImageView and BottomTabView further down, and the layout must supply an instance
        // of each.
        target.rlMemosound = finder.castView(view, R.id.rl_memosound, "field 'rlMemosound'", RelativeLayout.class);
        rlMemosoundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.llLadyPrice = finder.findRequiredViewAsType(source, R.id.ll_lady_price, "field 'llLadyPrice'", LinearLayout.class);
        target.tvSoundprice = finder.findRequiredViewAsType(source, R.id.tv_soundprice, "field 'tvSoundprice'", TextView.class);
        target.tvVideoprice = finder.findRequiredViewAsType(source, R.id.tv_videoprice, "field 'tvVideoprice'", TextView.class);
        target.tvLadycharm = finder.findRequiredViewAsType(source, R.id.tv_ladycharm, "field 'tvLadycharm'", TextView.class);
        target.rlLadycharm = finder.findRequiredViewAsType(source, R.id.rl_ladycharm, "field 'rlLadycharm'", RelativeLayout.class);
        target.tvLadyresponseRate = finder.findRequiredViewAsType(source, R.id.tv_ladyresponseRate, "field 'tvLadyresponseRate'", TextView.class);
        target.rlLadyresponseRate = finder.findRequiredViewAsType(source, R.id.rl_ladyresponseRate, "field 'rlLadyresponseRate'", RelativeLayout.class);
        target.tvLadyassess = finder.findRequiredViewAsType(source, R.id.tv_ladyassess, "field 'tvLadyassess'", TextView.class);
        target.rlLadyassess = finder.findRequiredViewAsType(source, R.id.rl_ladyassess, "field 'rlLadyassess'", RelativeLayout.class);
        target.llLadyParams = finder.findRequiredViewAsType(source, R.id.ll_lady_params, "field 'llLadyParams'", LinearLayout.class);
        target.tvMancharm = finder.findRequiredViewAsType(source, R.id.tv_mancharm, "field 'tvMancharm'", TextView.class);
        target.rlMancharm = finder.findRequiredViewAsType(source, R.id.rl_mancharm, "field 'rlMancharm'", RelativeLayout.class);
        target.tvManplute = finder.findRequiredViewAsType(source, R.id.tv_manplute, "field 'tvManplute'", TextView.class);
        target.rlManplute = finder.findRequiredViewAsType(source, R.id.rl_manplute, "field 'rlManplute'", RelativeLayout.class);
        target.llManParams = finder.findRequiredViewAsType(source, R.id.ll_man_params, "field 'llManParams'", LinearLayout.class);
        target.llUserparams = finder.findRequiredViewAsType(source, R.id.ll_userparams, "field 'llUserparams'", LinearLayout.class);
        // These five lookups all expect RoundButton, so the layout entries for these ids must be
        // RoundButton instances or the cast fails.
        target.rbLadyAge = finder.findRequiredViewAsType(source, R.id.rb_ladyage, "field 'rbLadyAge'", RoundButton.class);
        target.rbManAge = finder.findRequiredViewAsType(source, R.id.rb_manage, "field 'rbManAge'", RoundButton.class);
        target.rbWc = finder.findRequiredViewAsType(source, R.id.rb_Wc, "field 'rbWc'", RoundButton.class);
        target.rbHeigh = finder.findRequiredViewAsType(source, R.id.rb_heigh, "field 'rbHeigh'", RoundButton.class);
        target.rbID = finder.findRequiredViewAsType(source, R.id.rb_ID, "field 'rbID'", RoundButton.class);
        target.layoutLabelinfo = finder.findRequiredViewAsType(source, R.id.layout_labelinfo, "field 'layoutLabelinfo'", LinearLayout.class);
        target.otherLabelinfo = finder.findRequiredViewAsType(source, R.id.otherlabelinfo, "field 'otherLabelinfo'", FlowLayout.class);
        target.ivBluecarmen = finder.findRequiredViewAsType(source, R.id.iv_bluecarmen, "field 'ivBluecarmen'", ImageView.class);
        target.ivGoldcarmen = finder.findRequiredViewAsType(source, R.id.iv_goldcarmen, "field 'ivGoldcarmen'", ImageView.class);
        target.ivPurplecarmen = finder.findRequiredViewAsType(source, R.id.iv_purplecarmen, "field 'ivPurplecarmen'", ImageView.class);
        target.ivRedCarmen = finder.findRequiredViewAsType(source, R.id.iv_redcarmen, "field 'ivRedCarmen'", ImageView.class);
        target.layoutPhoto = finder.findRequiredViewAsType(source, R.id.layout_photo, "field 'layoutPhoto'", LinearLayout.class);
        // Each of the four SuperTextView headers for photos, trends, gifts and honors is
        // clickable, while the EasyRecyclerView and LinearLayout bound after each one get no
        // listener from this binder.
        view = finder.findRequiredView(source, R.id.stv_morepho, "field 'stvMorepho' and method 'onViewClicked'");
        target.stvMorepho = finder.castView(view, R.id.stv_morepho, "field 'stvMorepho'", SuperTextView.class);
        stvMorephoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.easyrectclerviewPhoto = finder.findRequiredViewAsType(source, R.id.easyrectclerview_photo, "field 'easyrectclerviewPhoto'", EasyRecyclerView.class);
        view = finder.findRequiredView(source, R.id.stv_morethends, "field 'stvMorethends' and method 'onViewClicked'");
        target.stvMorethends = finder.castView(view, R.id.stv_morethends, "field 'stvMorethends'", SuperTextView.class);
        stvMorethendsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.easyrectclerviewTrends = finder.findRequiredViewAsType(source, R.id.easyrectclerview_trends, "field 'easyrectclerviewTrends'", EasyRecyclerView.class);
        target.layoutTrends = finder.findRequiredViewAsType(source, R.id.layout_trends, "field 'layoutTrends'", LinearLayout.class);
        view = finder.findRequiredView(source, R.id.stv_moregifts, "field 'stvMoregifts' and method 'onViewClicked'");
        target.stvMoregifts = finder.castView(view, R.id.stv_moregifts, "field 'stvMoregifts'", SuperTextView.class);
        stvMoregiftsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.easyrectclerviewGift = finder.findRequiredViewAsType(source, R.id.easyrectclerview_gift, "field 'easyrectclerviewGift'", EasyRecyclerView.class);
        target.layoutGifts = finder.findRequiredViewAsType(source, R.id.layout_gifts, "field 'layoutGifts'", LinearLayout.class);
        view = finder.findRequiredView(source, R.id.stv_morehonors, "field 'stvMorehonors' and method 'onViewClicked'");
        target.stvMorehonors = finder.castView(view, R.id.stv_morehonors, "field 'stvMorehonors'", SuperTextView.class);
        stvMorehonorsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.easyrectclerviewHonors = finder.findRequiredViewAsType(source, R.id.easyrectclerview_honors, "field 'easyrectclerviewHonors'", EasyRecyclerView.class);
        target.layoutHonors = finder.findRequiredViewAsType(source, R.id.layout_honors, "field 'layoutHonors'", LinearLayout.class);
        target.tvMemotext = finder.findRequiredViewAsType(source, R.id.tv_memotext, "field 'tvMemotext'", TextView.class);
        target.tvBirthday = finder.findRequiredViewAsType(source, R.id.tv_birthday, "field 'tvBirthday'", TextView.class);
        target.llBirthday = finder.findRequiredViewAsType(source, R.id.ll_birthday, "field 'llBirthday'", LinearLayout.class);
        target.tvInterest = finder.findRequiredViewAsType(source, R.id.tv_interest, "field 'tvInterest'", TextView.class);
        target.llInterest = finder.findRequiredViewAsType(source, R.id.ll_interest, "field 'llInterest'", LinearLayout.class);
        target.tvCity = finder.findRequiredViewAsType(source, R.id.tv_city, "field 'tvCity'", TextView.class);
        target.llCity = finder.findRequiredViewAsType(source, R.id.ll_city, "field 'llCity'", LinearLayout.class);
        target.tvWork = finder.findRequiredViewAsType(source, R.id.tv_work, "field 'tvWork'", TextView.class);
        target.llWork = finder.findRequiredViewAsType(source, R.id.ll_work, "field 'llWork'", LinearLayout.class);
        target.tvMarried = finder.findRequiredViewAsType(source, R.id.tv_married, "field 'tvMarried'", TextView.class);
        target.llMarried = finder.findRequiredViewAsType(source, R.id.ll_married, "field 'llMarried'", LinearLayout.class);
        target.tvCanxxoo = finder.findRequiredViewAsType(source, R.id.tv_canxxoo, "field 'tvCanxxoo'", TextView.class);
        target.llCanxxoo = finder.findRequiredViewAsType(source, R.id.ll_canxxoo, "field 'llCanxxoo'", LinearLayout.class);
        target.rlLadyFriendly = finder.findRequiredViewAsType(source, R.id.rl_lady_friendly, "field 'rlLadyFriendly'", RelativeLayout.class);
        target.rlOtherfriend = finder.findRequiredViewAsType(source, R.id.rl_otherfriend, "field 'rlOtherfriend'", RelativeLayout.class);
        target.rlOtherfriendtitle = finder.findRequiredViewAsType(source, R.id.rl_otherfriendtitle, "field 'rlOtherfriendtitle'", RelativeLayout.class);
        // DrawableCenterButton views bound here and below at dcb_lady_followuser,
        // dcb_relieveRelation and dcb_myselfstate all share the same two-step pattern and handler.
        view = finder.findRequiredView(source, R.id.dcb_kicking, "field 'dcbKicking' and method 'onViewClicked'");
        target.dcbKicking = finder.castView(view, R.id.dcb_kicking, "field 'dcbKicking'", DrawableCenterButton.class);
        dcbKickingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Of the three CircleImageView fields, only this one gets a listener; rivFriendhead and
        // rivMyselfheadpho further down are bound without one, so taps on them do not reach
        // onViewClicked through this binder.
        view = finder.findRequiredView(source, R.id.riv_otherfriendhead, "field 'rivOtherfriendhead' and method 'onViewClicked'");
        target.rivOtherfriendhead = finder.castView(view, R.id.riv_otherfriendhead, "field 'rivOtherfriendhead'", CircleImageView.class);
        rivOtherfriendheadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvOtherfriendtitle = finder.findRequiredViewAsType(source, R.id.tv_otherfriendtitle, "field 'tvOtherfriendtitle'", TextView.class);
        target.tvOtherfriendtitlenext = finder.findRequiredViewAsType(source, R.id.tv_otherfriendtitlenext, "field 'tvOtherfriendtitlenext'", TextView.class);
        target.rlFriend = finder.findRequiredViewAsType(source, R.id.rl_friend, "field 'rlFriend'", RelativeLayout.class);
        target.rlMyselftitle = finder.findRequiredViewAsType(source, R.id.rl_myselftitle, "field 'rlMyselftitle'", RelativeLayout.class);
        view = finder.findRequiredView(source, R.id.dcb_lady_followuser, "field 'dcbLadyFollowuser' and method 'onViewClicked'");
        target.dcbLadyFollowuser = finder.castView(view, R.id.dcb_lady_followuser, "field 'dcbLadyFollowuser'", DrawableCenterButton.class);
        dcbLadyFollowuserView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.rivFriendhead = finder.findRequiredViewAsType(source, R.id.riv_friendhead, "field 'rivFriendhead'", CircleImageView.class);
        target.tvSelftitle = finder.findRequiredViewAsType(source, R.id.tv_selftitle, "field 'tvSelftitle'", TextView.class);
        target.tvFriendtitlenext = finder.findRequiredViewAsType(source, R.id.tv_friendtitlenext, "field 'tvFriendtitlenext'", TextView.class);
        target.rlMyself = finder.findRequiredViewAsType(source, R.id.rl_myself, "field 'rlMyself'", RelativeLayout.class);
        view = finder.findRequiredView(source, R.id.dcb_relieveRelation, "field 'dcbRelieveRelation' and method 'onViewClicked'");
        target.dcbRelieveRelation = finder.castView(view, R.id.dcb_relieveRelation, "field 'dcbRelieveRelation'", DrawableCenterButton.class);
        dcbRelieveRelationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = finder.findRequiredView(source, R.id.dcb_myselfstate, "field 'dcbMyselfstate' and method 'onViewClicked'");
        target.dcbMyselfstate = finder.castView(view, R.id.dcb_myselfstate, "field 'dcbMyselfstate'", DrawableCenterButton.class);
        dcbMyselfstateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.rivMyselfheadpho = finder.findRequiredViewAsType(source, R.id.riv_myselfheadpho, "field 'rivMyselfheadpho'", CircleImageView.class);
        // The last four clickable views are BottomTabView instances, each with its own kept
        // reference so unbind can detach it after the target field is nulled.
        view = finder.findRequiredView(source, R.id.btv_sayhellow, "field 'btvSayhellow' and method 'onViewClicked'");
        target.btvSayhellow = finder.castView(view, R.id.btv_sayhellow, "field 'btvSayhellow'", BottomTabView.class);
        btvSayhellowView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = finder.findRequiredView(source, R.id.btv_chat, "field 'btvChat' and method 'onViewClicked'");
        target.btvChat = finder.castView(view, R.id.btv_chat, "field 'btvChat'", BottomTabView.class);
        btvChatView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = finder.findRequiredView(source, R.id.btv_phone, "field 'btvPhone' and method 'onViewClicked'");
        target.btvPhone = finder.castView(view, R.id.btv_phone, "field 'btvPhone'", BottomTabView.class);
        btvPhoneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = finder.findRequiredView(source, R.id.btv_video, "field 'btvVideo' and method 'onViewClicked'");
        target.btvVideo = finder.castView(view, R.id.btv_video, "field 'btvVideo'", BottomTabView.class);
        btvVideoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    /**
     * Releases everything the constructor set up, in three phases: target fields, listeners with
     * the kept references, then the target itself. It expects a fully constructed binder; the kept
     * references are assumed non-null when it runs.
     */
    @Override
    public void unbind() {
        // Local copy so the guard and the field clearing work on one value while this.target stays
        // set until the last line.
        T target = this.target;
        // A second call finds this.target already null and throws here, before touching anything,
        // so repeated unbinds fail loudly instead of silently.
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // After this block every bound field on the activity reads null, so activity code that
        // touches these views after unbind has to handle null. The order within the block has no
        // effect.
        target.llContent = null;
        target.content = null;
        target.ivBack = null;
        target.ivMore = null;
        target.toolbar = null;
        target.tvNickname = null;
        target.tvFriendtitle = null;
        target.tvFriend = null;
        target.spiteLine = null;
        target.rbLadyverify = null;
        target.osvContent = null;
        target.llHeader = null;
        target.ivHeader = null;
        target.headbanner = null;
        target.commonTabLayout = null;
        target.ivMemosound = null;
        target.rlMemosound = null;
        target.llLadyPrice = null;
        target.tvSoundprice = null;
        target.tvVideoprice = null;
        target.tvLadycharm = null;
        target.rlLadycharm = null;
        target.tvLadyresponseRate = null;
        target.rlLadyresponseRate = null;
        target.tvLadyassess = null;
        target.rlLadyassess = null;
        target.llLadyParams = null;
        target.tvMancharm = null;
        target.rlMancharm = null;
        target.tvManplute = null;
        target.rlManplute = null;
        target.llManParams = null;
        target.llUserparams = null;
        target.rbLadyAge = null;
        target.rbManAge = null;
        target.rbWc = null;
        target.rbHeigh = null;
        target.rbID = null;
        target.layoutLabelinfo = null;
        target.otherLabelinfo = null;
        target.ivBluecarmen = null;
        target.ivGoldcarmen = null;
        target.ivPurplecarmen = null;
        target.ivRedCarmen = null;
        target.layoutPhoto = null;
        target.stvMorepho = null;
        target.easyrectclerviewPhoto = null;
        target.stvMorethends = null;
        target.easyrectclerviewTrends = null;
        target.layoutTrends = null;
        target.stvMoregifts = null;
        target.easyrectclerviewGift = null;
        target.layoutGifts = null;
        target.stvMorehonors = null;
        target.easyrectclerviewHonors = null;
        target.layoutHonors = null;
        target.tvMemotext = null;
        target.tvBirthday = null;
        target.llBirthday = null;
        target.tvInterest = null;
        target.llInterest = null;
        target.tvCity = null;
        target.llCity = null;
        target.tvWork = null;
        target.llWork = null;
        target.tvMarried = null;
        target.llMarried = null;
        target.tvCanxxoo = null;
        target.llCanxxoo = null;
        target.rlLadyFriendly = null;
        target.rlOtherfriend = null;
        target.rlOtherfriendtitle = null;
        target.dcbKicking = null;
        target.rivOtherfriendhead = null;
        target.tvOtherfriendtitle = null;
        target.tvOtherfriendtitlenext = null;
        target.rlFriend = null;
        target.rlMyselftitle = null;
        target.dcbLadyFollowuser = null;
        target.rivFriendhead = null;
        target.tvSelftitle = null;
        target.tvFriendtitlenext = null;
        target.rlMyself = null;
        target.dcbRelieveRelation = null;
        target.dcbMyselfstate = null;
        target.rivMyselfheadpho = null;
        target.btvSayhellow = null;
        target.btvChat = null;
        target.btvPhone = null;
        target.btvVideo = null;

        // Each removed listener's anonymous class holds the target, so setting it to null drops
        // that reference from the view; the kept fields are then nulled so this binder no longer
        // holds the views either.
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        ivMoreView.setOnClickListener(null);
        ivMoreView = null;
        rlMemosoundView.setOnClickListener(null);
        rlMemosoundView = null;
        stvMorephoView.setOnClickListener(null);
        stvMorephoView = null;
        stvMorethendsView.setOnClickListener(null);
        stvMorethendsView = null;
        stvMoregiftsView.setOnClickListener(null);
        stvMoregiftsView = null;
        stvMorehonorsView.setOnClickListener(null);
        stvMorehonorsView = null;
        dcbKickingView.setOnClickListener(null);
        dcbKickingView = null;
        rivOtherfriendheadView.setOnClickListener(null);
        rivOtherfriendheadView = null;
        dcbLadyFollowuserView.setOnClickListener(null);
        dcbLadyFollowuserView = null;
        dcbRelieveRelationView.setOnClickListener(null);
        dcbRelieveRelationView = null;
        dcbMyselfstateView.setOnClickListener(null);
        dcbMyselfstateView = null;
        btvSayhellowView.setOnClickListener(null);
        btvSayhellowView = null;
        btvChatView.setOnClickListener(null);
        btvChatView = null;
        btvPhoneView.setOnClickListener(null);
        btvPhoneView = null;
        btvVideoView.setOnClickListener(null);
        btvVideoView = null;

        // Cleared last so the guard above treats only a completed unbind as already cleared.
        this.target = null;
    }
}
