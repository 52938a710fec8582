/*
 * Ties five switches to int values stored in SharedPrefs, shows the do-not-disturb range row, and
 * lists the call-refusal switches. initTopTitleBar takes the title from the intent. initView reads
 * each stored value into its switch before it attaches the listener that writes changes back. The
 * do-not-disturb switch also shows or hides llDisturbenable. The range row gets its text from
 * SettingItem.disturbRange and reads it again when chooseDisturbRange runs its callback. The list
 * uses SettingAdapter, whose rows are bound by SettingListAdapter.bindSwitch.
 */
package com.mm.michat.personal.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.framework.easyrecyclerview.EasyRecyclerView;
import com.mm.framework.widget.SuperTextView;
import com.mm.framework.widget.SwitchButton;
import com.mm.michat.R;
import com.mm.michat.common.base.MichatBaseActivity;

import java.util.List;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;
import unnamed.SharedPrefs;
import unnamed.SystemSettingActivitySettingViewHolderBinding;

/**
 * New-message settings: sound and vibration for new messages (SOUND_SWITCH, KEY_MSG_VIBRATE) and
 * for incoming calls (KEY_RING, KEY_VIBRATE), do-not-disturb with its daily range, and the kinds
 * of calls the user refuses.
 */
public class SystemSettingActivity extends MichatBaseActivity {
    /**
     * Intent extra key for the page title; SystemSettingActivity2 puts it when it opens this page.
     */
    public static final String EXTRA_TITLE = "title";

    public EasyRecyclerView easyrectclerview;
    public SwitchButton sbNewmsgvoice;
    public SwitchButton sbNewmsgshake;
    public SwitchButton sbNewcallvoice;
    public SwitchButton sbNewcallshake;
    public SwitchButton sbdisturbenable;
    public SuperTextView stvDenial;
    public LinearLayout llDisturbenable;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_systemsetting;
    }

    @Override
    protected void initTopTitleBar() {
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        titleBar.setLeftImage(R.drawable.ic_top_back);
        titleBar.setTitleBarBackColor(R.color.white);
        // Without the extra, a fixed default title is used.
        titleBar.setCenterText(title == null ? "新消息提醒" : title, R.color.TitleBarTextColorPrimary);
        titleBar.setTitleBarCall(this);
    }

    @Override
    protected void initView() {
        // Each call sets the switch from storage before it adds the listener, so loading the page
        // writes nothing back.
        bindSwitch(sbNewmsgvoice, SharedPrefs.SOUND_SWITCH);
        bindSwitch(sbNewmsgshake, SharedPrefs.KEY_MSG_VIBRATE);
        bindSwitch(sbNewcallvoice, SharedPrefs.KEY_RING);
        bindSwitch(sbNewcallshake, SharedPrefs.KEY_VIBRATE);
        bindSwitch(sbdisturbenable, SharedPrefs.KEY_DISTURB);
        // Needed here because the switch's listener was not yet attached when bindSwitch set its
        // state, so it never ran the visibility code for the stored value.
        llDisturbenable.setVisibility(sbdisturbenable.isChecked() ? View.VISIBLE : View.GONE);

        stvDenial.setText("勿扰时段  " + SettingItem.disturbRange());
        stvDenial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Runnable builds the label again from the newly stored range once
                // chooseDisturbRange runs it.
                SettingItem.chooseDisturbRange(SystemSettingActivity.this, new Runnable() {
                    @Override
                    public void run() {
                        stvDenial.setText("勿扰时段  " + SettingItem.disturbRange());
                    }
                });
            }
        });

        easyrectclerview.setLayoutManager(new LinearLayoutManager(this));
        easyrectclerview.setAdapter(new SettingAdapter(SettingItem.denialItems()));
    }

    /** The switch shows the stored value (1 on, 0 off) and stores every change. */
    private void bindSwitch(SwitchButton button, final String key) {
        // Any stored value other than 1, including a missing key if getInt returns something else
        // for it, shows the switch as off.
        button.setChecked(SharedPrefs.getInt(key) == 1);
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A change is written at once to the DEFAULT_FILE prefs, as 1 or 0.
                new SharedPrefs(SharedPrefs.DEFAULT_FILE).put(key, isChecked ? 1 : 0);
                // Only the do-not-disturb switch controls the visibility of the range row.
                if (SharedPrefs.KEY_DISTURB.equals(key)) {
                    llDisturbenable.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    /**
     * Inflates the same switch layout for every item and ignores item types, so each item shows as
     * a switch row.
     */
    private class SettingAdapter extends RecyclerView.Adapter<SettingViewHolder> {
        private final List<SettingItem> items;

        SettingAdapter(List<SettingItem> items) {
            this.items = items;
        }

        @Override
        public SettingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SettingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_setting_switch, parent, false));
        }

        @Override
        public void onBindViewHolder(final SettingViewHolder holder, int position) {
            // Binds through the shared switch binding, passing this adapter so that every row is
            // redrawn after a change.
            SettingListAdapter.bindSwitch(this, items.get(position), holder.tvName, holder.tvDesc, holder.sbSwitchbutton);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /** A row of named switches: name, what it does, the switch. */
    public static class SettingViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName;
        public TextView tvDesc;
        public SwitchButton sbSwitchbutton;

        /**
         * ButterKnife.bind fills tvName, tvDesc and sbSwitchbutton from itemView, so they can be
         * used as soon as the constructor returns.
         */
        public SettingViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * ButterKnife binder for SettingViewHolder; it returns a
     * SystemSettingActivitySettingViewHolderBinding, which is also the Unbinder.
     */
    public static final class SettingViewHolder_ViewBinder implements ViewBinder<SettingViewHolder> {
        @Override
        public Unbinder bind(Finder finder, SettingViewHolder target, Object source) {
            return new SystemSettingActivitySettingViewHolderBinding<>(target, finder, source);
        }
    }
}
