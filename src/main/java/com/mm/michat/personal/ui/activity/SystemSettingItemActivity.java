package com.mm.michat.personal.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.framework.easyrecyclerview.EasyRecyclerView;
import com.mm.framework.widget.SuperTextView;
import com.mm.framework.widget.SwitchButton;
import com.mm.michat.R;
import com.mm.michat.common.base.MichatBaseActivity;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;
import unnamed.SystemSettingItemActivitySettingButtonViewHolderBinding;
import unnamed.SystemSettingItemActivitySettingPageViewHolderBinding;

/**
 * A page of settings rows (switches and further pages) opened from a settings row.
 */
public class SystemSettingItemActivity extends MichatBaseActivity {
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_ITEMS = "items";

    public EasyRecyclerView easyrectclerview;
    public ImageView ivback;
    public TextView tvtitle;
    public RelativeLayout rltitle;

    private List<SettingItem> items = new ArrayList<>();

    static void start(Context context, String title, ArrayList<SettingItem> items) {
        Intent intent = new Intent(context, SystemSettingItemActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_ITEMS, items);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_systemsettingitem;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void getIntentData() {
        Object extra = getIntent().getSerializableExtra(EXTRA_ITEMS);
        if (extra instanceof ArrayList) {
            items = (ArrayList<SettingItem>) extra;
        }
    }

    @Override
    protected void initView() {
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        tvtitle.setText(title == null ? "设置" : title);
        easyrectclerview.setLayoutManager(new LinearLayoutManager(this));
        easyrectclerview.setAdapter(new SettingAdapter(items));
    }

    public void onViewClicked() {
        finish();
    }

    private class SettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<SettingItem> items;

        SettingAdapter(List<SettingItem> items) {
            this.items = items;
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position).type;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == SettingItem.TYPE_PAGE) {
                return new SettingPageViewHolder(inflater.inflate(R.layout.item_setting_page, parent, false));
            }
            return new SettingButtonViewHolder(inflater.inflate(R.layout.item_setting_button, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final SettingItem item = items.get(position);
            if (holder instanceof SettingPageViewHolder) {
                SettingPageViewHolder page = (SettingPageViewHolder) holder;
                page.stvPage.setText(item.name);
                page.stvPage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        start(SystemSettingItemActivity.this, item.name, item.children);
                    }
                });
                return;
            }
            SettingButtonViewHolder button = (SettingButtonViewHolder) holder;
            button.tvButtoname.setText(item.name);
            button.tvHint.setText(item.getHint());
            button.sbSwitchbutton.setOnCheckedChangeListener(null);
            button.sbSwitchbutton.setChecked(item.isOn());
            button.sbSwitchbutton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    item.setOn(isChecked, new Runnable() {
                        @Override
                        public void run() {
                            notifyDataSetChanged();
                        }
                    });
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /** A switch row: its name, a hint of what it does, the switch. */
    public static class SettingButtonViewHolder extends RecyclerView.ViewHolder {
        public TextView tvButtoname;
        public TextView tvHint;
        public SwitchButton sbSwitchbutton;

        public SettingButtonViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /** A row that opens a page of more settings. */
    public static class SettingPageViewHolder extends RecyclerView.ViewHolder {
        public SuperTextView stvPage;

        public SettingPageViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public static final class SettingButtonViewHolder_ViewBinder implements ViewBinder<SettingButtonViewHolder> {
        @Override
        public Unbinder bind(Finder finder, SettingButtonViewHolder target, Object source) {
            return new SystemSettingItemActivitySettingButtonViewHolderBinding<>(target, finder, source);
        }
    }

    public static final class SettingPageViewHolder_ViewBinder implements ViewBinder<SettingPageViewHolder> {
        @Override
        public Unbinder bind(Finder finder, SettingPageViewHolder target, Object source) {
            return new SystemSettingItemActivitySettingPageViewHolderBinding<>(target, finder, source);
        }
    }
}
