/*
 * Holds the label toggle logic the label screens share. The constructor loads the labels offered
 * for the user's sex and the given type, keeps only the previously saved ones still on offer, and
 * draws one toggle per label. Each tap flips that label in the selected list and reports the new
 * count to the listener. save joins the selection with "|" and sends it; on success it stores the
 * same string under the per-type key, so the next picker starts from it.
 */
package com.mm.michat.personal.ui.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mm.michat.R;
import com.mm.michat.common.base.MichatBaseActivity;
import com.mm.michat.common.widget.FlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.HttpCallback;
import unnamed.SharedPrefs;
import unnamed.StringUtils;
import unnamed.ToastUtil;
import unnamed.UserRegisterApi;
import unnamed.UserSession;

/**
 * The label choice the label screens share: the labels the server gave (stored "|"-joined in
 * "sys_setting" by the splash) shown as toggles in a FlowLayout, the chosen ones kept locally and
 * saved to the server.
 */
class LabelPicker {
    /** The user's own labels. */
    static final String TYPE_OWN = "label";
    /** The labels of the people the user likes. */
    static final String TYPE_LIKE = "likelabel";
    /** "sys_setting" key prefix of the labels last saved, per type. */
    private static final String SELECTED_PREFIX = "selected_";

    interface OnCountChangeListener {
        void onCountChange(int selected, int total);
    }

    private final FlowLayout layout;
    private final String type;
    /**
     * Offered labels, trimmed, without duplicates and in stored order; fixed once the constructor
     * has run.
     */
    private final List<String> labels;
    /**
     * Chosen labels in tap order, always a subset of labels; this order is the one sent to the
     * server.
     */
    private final List<String> selected = new ArrayList<>();
    private final OnCountChangeListener listener;

    LabelPicker(FlowLayout layout, String type, OnCountChangeListener listener) {
        this.layout = layout;
        this.type = type;
        this.listener = listener;
        this.labels = split(new SharedPrefs(SharedPrefs.DEFAULT_FILE).getString(sourceKey(type), ""));
        // Saved labels that are no longer offered are dropped, so the count never exceeds the
        // total: for example, saved "a|x" with offered "a|b" starts with only a chosen.
        for (String label : split(new SharedPrefs(SharedPrefs.DEFAULT_FILE).getString(SELECTED_PREFIX + type, ""))) {
            if (labels.contains(label)) {
                selected.add(label);
            }
        }
        show();
    }

    /**
     * Own labels come from the list of the user's sex, liked labels from the other one (sex "2"
     * is a woman).
     */
    private static String sourceKey(String type) {
        boolean female = "2".equals(UserSession.getSex());
        // The own list follows the user's sex and the liked list the opposite one, so a woman's
        // liked labels come from the boy list.
        boolean girlList = TYPE_OWN.equals(type) ? female : !female;
        return girlList ? SharedPrefs.KEY_GIRL_LABEL : SharedPrefs.KEY_BOY_LABEL;
    }

    /**
     * Splits on an escaped "|", because split takes a regex, then trims each part and skips blanks
     * and repeats: for example, " a| b||a " gives [a, b]. Empty input gives an empty list.
     */
    static List<String> split(String joined) {
        List<String> list = new ArrayList<>();
        if (!StringUtils.isEmpty(joined)) {
            for (String label : Arrays.asList(joined.split("\\|"))) {
                if (!StringUtils.isEmpty(label.trim()) && !list.contains(label.trim())) {
                    list.add(label.trim());
                }
            }
        }
        return list;
    }

    private void show() {
        // Clears earlier views so that drawing again never duplicates the toggles.
        layout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(layout.getContext());
        for (final String label : labels) {
            // Inflated with the layout as parent but not attached, so the item's layout params
            // apply before addView.
            TextView view = (TextView) inflater.inflate(R.layout.item_label, layout, false);
            view.setText(label);
            view.setSelected(selected.contains(label));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // remove returns true only if the label was chosen, so this one call both
                    // tests and unselects.
                    if (selected.remove(label)) {
                        v.setSelected(false);
                    } else {
                        selected.add(label);
                        v.setSelected(true);
                    }
                    notifyCount();
                }
            });
            layout.addView(view);
        }
        // Reports the starting count once, so the caller's text is right before any tap; with no
        // labels it reports 0 of 0.
        notifyCount();
    }

    private void notifyCount() {
        if (listener != null) {
            listener.onCountChange(selected.size(), labels.size());
        }
    }

    /**
     * The number of offered labels; 0 means there is nothing to choose from.
     */
    int getTotalCount() {
        return labels.size();
    }

    /**
     * Saves the chosen labels to the server, with the activity's loading dialog; once the server
     * accepts them they are also kept locally and onSaved runs. With none chosen it only asks for one.
     */
    void save(final MichatBaseActivity activity, String loadingText, final Runnable onSaved) {
        if (selected.isEmpty()) {
            ToastUtil.showToast(activity, "请至少选择一个标签");
            return;
        }
        activity.showActionLoading(loadingText);
        // Joined in selection order, so [a, b] becomes "a|b", the same form that split reads back.
        final String joined = StringUtils.join("|", selected);
        new UserRegisterApi().setUserLabel(type, joined, new HttpCallback<String>() {
            @Override
            public void onSuccess(String data) {
                // Stored only after success, so a failed save leaves the earlier local choice in
                // place for the next picker.
                new SharedPrefs(SharedPrefs.DEFAULT_FILE).put(SELECTED_PREFIX + type, joined);
                // The loading dialog is dismissed on both success and failure, so it never stays
                // open after the reply.
                activity.dismissLoading();
                onSaved.run();
            }

            @Override
            public void onFail(int error, String msg) {
                activity.dismissLoading();
                ToastUtil.showToast(activity, msg);
            }
        });
    }
}
