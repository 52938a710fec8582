/*
 * Shows one user's trends in a paged list. trendsApi fetches the pages, and an
 * ArrayRecyclerAdapter shows each row as a photo or video holder, chosen by the model's isvideo
 * value. onRefresh sets page back to 0 and replaces the contents of both trendsList and the
 * adapter. onLoadMore adds the next page to both. When a refresh of the signed-in user's own list
 * fails, the code reads the response JSON cached in the local MyUserInfoForSelfModel row instead.
 * EventBus events for removed or added trends start a new refresh; the activity registers in
 * onCreate and unregisters in onDestroy.
 */
package com.mm.michat.personal.ui.activity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.framework.easyrecyclerview.ArrayRecyclerAdapter;
import com.mm.framework.easyrecyclerview.DividerDecoration;
import com.mm.framework.easyrecyclerview.EasyRecyclerView;
import com.mm.framework.easyrecyclerview.ItemViewHolder;
import com.mm.framework.widget.RoundButton;
import com.mm.michat.R;
import com.mm.michat.common.base.MichatBaseActivity;
import com.mm.michat.common.widget.LinearLayoutManagerWrapper;
import com.mm.michat.home.adapter.UserTrendsPhotoViewHolder2;
import com.mm.michat.home.adapter.UserTrendsVideoViewHolder2;
import com.mm.michat.personal.model.MyUserInfoForSelfModel;
import com.mm.michat.personal.model.TrendsModel;
import com.raizlabs.android.dbflow.sql.language.Select;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AddTrendsEvents;
import unnamed.ApiResult;
import com.google.gson.JsonElement;
import unnamed.AppConstants;
import unnamed.BaseHttpApi;
import unnamed.DimenUtils;
import unnamed.HttpCallback;
import unnamed.Logger;
import unnamed.MyUserInfoForSelfModelTable;
import unnamed.TrendsChangeEvents;
import unnamed.TrendsHelper;
import unnamed.UserRegisterApi;
import unnamed.UserSession;
import unnamed.VipNavigator;

/**
 * Also acts as the pull-to-refresh listener and the adapter's load-more listener, so swipes and
 * scrolling to the end call back into onRefresh and onLoadMore.
 */
public class TrendsActivity extends MichatBaseActivity implements SwipeRefreshLayout.OnRefreshListener, ArrayRecyclerAdapter.LoadMoreListener {
    @BindView(R.id.easyrecyclerview)
    public EasyRecyclerView easyrecyclerview;
    ImageView ivEmpty;
    TextView tvEmpty;
    RoundButton reloadButton;
    /**
     * Built in initView; every load path clears it or adds to it in step with trendsList.
     */
    private ArrayRecyclerAdapter<TrendsModel> adapter;
    public static String PHOTO = "0";
    public static String VIDEO_TYPE = "1";
    View errorView;
    View emptyView;
    UserRegisterApi trendsApi = new UserRegisterApi();
    TrendsHelper helper = new TrendsHelper();
    private List<TrendsModel> trendsList = new ArrayList<>();
    private int page;//当前页码
    private boolean isSelf;//是否自己
    private String userid;//用户id
    private boolean hasPendingRefresh = false;

    @Override
    protected int getLayoutResId() {

        return R.layout.activity_mytrends;
    }

    @Override
    protected void initData() {

        setImmersive(getResources().getColor(R.color.colorPrimary), true);
        userid = getIntent().getStringExtra("userid");
        // The "userid" extra must be present, since a null value throws here. The add button is
        // shown only when the id matches the session user, and right_1_click opens the add-trends
        // screen from it.
        if (userid.equals(UserSession.getUserid())){
            isSelf=true;
            titleBar.setRightImage(R.drawable.ic_mytrends_addtrends);
            // tvEmpty is assigned in initView, so this needs initView to have run already; the
            // empty-list text differs for your own list and another user's list.
            tvEmpty.setText("您还有发表动态哦，快点击右上角发一条吧~");
        }else {
            isSelf=false;
            tvEmpty.setText("TA还没有动态哦，去看看其他人的动态吧~");
        }

        // The first load goes through the same path as pull-to-refresh, starting from page 0.
        onRefresh();

    }

    @Override
    protected void initTopTitleBar() {

    }


    @Override
    protected void initView() {
        titleBar.setLeftImage(R.drawable.ic_top_back);
        titleBar.setCenterText("动态", R.color.TitleBarTextColorPrimary);
        titleBar.setTitleBarBackColor(R.color.colorPrimary);
        titleBar.setTitleBarCall(this);
        setImmersive(getResources().getColor(R.color.colorPrimary), true);

        adapter = new ArrayRecyclerAdapter<TrendsModel>(this, trendsList) {
            @Override
            public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
                ItemViewHolder viewHolder = null;
                // The view types are the holder constants parsed as ints, the same values that
                // getViewType returns. A type matching neither constant gets a null holder.
                if (viewType == Integer.valueOf(UserTrendsPhotoViewHolder2.PHOTO)) {
                    viewHolder = new UserTrendsPhotoViewHolder2(parent, getSupportFragmentManager(), "");
                } else if (viewType == Integer.valueOf(UserTrendsVideoViewHolder2.VIDEO_TYPE)) {
                    viewHolder = new UserTrendsVideoViewHolder2(parent, getSupportFragmentManager(), "");
                }


                return viewHolder;
            }

            @Override
            public int getViewType(int position) {
                // Stays 0 when isvideo matches neither constant; isvideo must not be null, or
                // equals throws.
                int returnValue = 0;
                TrendsModel model = getItem(position);
                if (model.isvideo.equals(UserTrendsPhotoViewHolder2.PHOTO)) {
                    returnValue = Integer.valueOf(UserTrendsPhotoViewHolder2.PHOTO);
                } else if (model.isvideo.equals(UserTrendsVideoViewHolder2.VIDEO_TYPE)) {
                    returnValue = Integer.valueOf(UserTrendsVideoViewHolder2.VIDEO_TYPE);
                }

                return returnValue;
            }
        };
        // Registers this activity, so reaching the footer calls onLoadMore.
        adapter.setMore(R.layout.view_more, this);
        // Both showing and tapping the error footer resume load-more, so the next scroll or tap
        // retries the same page that onFail stepped back to.
        adapter.setError(R.layout.view_adaptererror, new ArrayRecyclerAdapter.ErrorListener() {
            @Override
            public void onErrorShow() {
                adapter.resumeMore();
            }

            @Override
            public void onErrorClick() {
                adapter.resumeMore();
            }
        });

        // The error and empty views belong to easyrecyclerview. The reload button on the error
        // view starts a full refresh, not a single-page retry.
        errorView = easyrecyclerview.getErrorView();
        reloadButton = (RoundButton) errorView.findViewById(R.id.rb_reloading);
        emptyView = easyrecyclerview.getEmptyView();
        ivEmpty = (ImageView) emptyView.findViewById(R.id.iv_empty);
        ivEmpty.setImageResource(R.mipmap.recycleview_trendsenpty);
        tvEmpty = (TextView) emptyView.findViewById(R.id.tv_empty);

        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onRefresh();
            }
        });

        LinearLayoutManagerWrapper lay = new LinearLayoutManagerWrapper(this);
        easyrecyclerview.setLayoutManager(lay);

        int myDividerLine = Color.parseColor("#e5e5e5");
        // Grey divider, 10 dp high, between rows.
        DividerDecoration myDecoration = new DividerDecoration(myDividerLine, DimenUtils.dp2px(this, 10.0F));
        easyrecyclerview.addItemDecoration(myDecoration);

        // Shows the progress view until a refresh switches it to the recycler, empty or error
        // view.
        easyrecyclerview.setAdapterWithProgress(adapter);

        easyrecyclerview.setRefreshListener(this);

    }


    @Override
    public void left_1_click(boolean isLongClick) {

        finish();
    }

    @Override
    public void right_1_click() {

        // Request code 1. onActivityResult only calls super; the list refreshes when an
        // AddTrendsEvents.CheckedHolder event arrives.
        VipNavigator.openAddTrends(this, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Pages start at 0 in onRefresh and are incremented before each request, so the first
     * load-more asks for page 1. A failed request steps the counter back, so a retry asks again.
     */
    @Override
    public void onLoadMore() {

        page++;

        trendsApi.getTrendsList(userid, page, new HttpCallback<List<TrendsModel>>() {
            @Override
            public void onSuccess(List<TrendsModel> trends) {


                // A null or empty page ends paging. Later scrolls do not request more until
                // resumeMore is called.
                if (trends == null || trends.size() == 0) {
                    adapter.stopMore();
                } else {
                    // Appends to both the backing list and the adapter, so a later refresh clears
                    // both.
                    trendsList.addAll(trends);
                    adapter.addAll(trends);
                }
                Logger.print(trends);
            }


            @Override
            public void onFail(int errCode, String errMsg) {
                page--;
                // Paging stops and the error footer is shown; its listener resumes load-more.
                adapter.stopMore();
                adapter.showErrorLayout(R.layout.view_adaptererror);

            }

        });

    }

    @Override
    public void onRefresh() {

        // page is shared with onLoadMore, so after a refresh the next load-more asks for page 1.
        page = 0;

        easyrecyclerview.showProgress();

        trendsApi.getTrendsList(userid, page, new HttpCallback<List<TrendsModel>>() {
            @Override
            public void onSuccess(List<TrendsModel> trends) {

                // Clearing happens only once the response arrives, so the old rows stay visible
                // while the request runs.
                adapter.clear();
                trendsList.clear();

                // The recycler is shown first; showEmpty then replaces it when the page has no
                // rows.
                easyrecyclerview.showRecycler();
                if (trends == null || trends.size() == 0) {
                    easyrecyclerview.showEmpty();
                } else {
                    trendsList.addAll(trends);
                    // trendsList holds exactly the new page at this point, so the adapter receives
                    // the same rows.
                    adapter.addAll(trendsList);
                }
            }


            @Override
            public void onFail(int errCode, String errMsg) {
                // Only your own list has a local fallback; for other users the error view is shown
                // at once.
                if (isSelf) {

                    // fall back to the trends stored with the cached own profile response
                    MyUserInfoForSelfModel mydbModel = new Select()
                            .from(MyUserInfoForSelfModel.class)
                            .where(MyUserInfoForSelfModelTable.userid.eq(UserSession.getUserid()))
                            .querySingle();

                    // With no cached row or no stored JSON, nothing below runs and the error view
                    // stays.
                    easyrecyclerview.showError();
                    if (mydbModel != null) {

                        String requestJsonData = mydbModel.responsejson;

                        if (requestJsonData != null) {
                            // The cached string is a full API response; its data element is
                            // deserialized as the trends list.
                            ApiResult result = BaseHttpApi.parse(requestJsonData);
                            List<TrendsModel> trends = new ArrayList<TrendsModel>();
                            Gson gson = new Gson();
                            JsonElement jsonOrigin = result.getData();
                            trends = gson.fromJson(jsonOrigin, new TypeToken<List<TrendsModel>>() {
                            }.getType());

                            if (trends != null) {
                                for (TrendsModel trendsModel :
                                        trends) {
                                    // Fills the JSON string fields from the parsed objects. For
                                    // example, a null share field becomes the Gson string "null".
                                    String picturesJson = gson.toJson(trendsModel.pictures);
                                    String shareJson = gson.toJson(trendsModel.share);

                                    trendsModel.picturesJson = picturesJson;
                                    trendsModel.shareJson = shareJson;
                                }
                            }

                            adapter.clear();
                            trendsList.clear();

                            easyrecyclerview.showRecycler();
                            // An empty cached list counts as a failure, so the error view is shown
                            // rather than the empty view.
                            if (trends == null || trends.size() == 0) {
                                easyrecyclerview.showError();
                            } else {
                                trendsList.addAll(trends);
                                adapter.addAll(trendsList);
                            }

                        }
                    }

                } else {

					easyrecyclerview.showError();

                }
            }

        });

    }

    /**
     * Delivered on the main thread. The row is removed right away, and then the list reloads from
     * page 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTrendRemoved(TrendsChangeEvents.RemoveEvent model) {

        if (model != null) {

            adapter.remove(model.getPosition());
            adapter.notifyItemChanged(model.getPosition());
            onRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTrendAdded(AddTrendsEvents.CheckedHolder model) {

        // Only checked events trigger a reload.
        if (model.isChecked()) {

            onRefresh();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The views are bound before registering, because event handlers touch the adapter and the
        // recycler. The unregister in onDestroy stops events from reaching a destroyed activity.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
