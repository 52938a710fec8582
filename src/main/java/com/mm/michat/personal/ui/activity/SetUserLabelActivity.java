/*
 * Supplies the own-label layout, its title and TYPE_OWN; the base activity and LabelPicker do all
 * the loading, toggling and saving.
 */
package com.mm.michat.personal.ui.activity;

import com.mm.michat.R;

/**
 * The user's own labels: tap labels to choose them, the count shows how many are chosen, 保存
 * saves them to the server.
 */
public class SetUserLabelActivity extends BaseLabelActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_setuserlabel;
    }

    @Override
    protected String getPageTitle() {
        return "我的标签";
    }

    @Override
    protected String getLabelType() {
        return LabelPicker.TYPE_OWN;
    }
}
