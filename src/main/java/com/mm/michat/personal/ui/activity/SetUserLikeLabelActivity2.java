/*
 * The profile-side twin of the liked-label step: it shares TYPE_LIKE, so this screen and
 * SetUserLikeLabelActivity read and store the same saved selection.
 */
package com.mm.michat.personal.ui.activity;

import com.mm.michat.R;

/**
 * The labels of the people the user likes, set from the profile: tap labels to choose them, the
 * count shows how many are chosen, 保存 saves them to the server.
 */
public class SetUserLikeLabelActivity2 extends BaseLabelActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_setuserlikelabel2;
    }

    @Override
    protected String getPageTitle() {
        return "喜欢的类型";
    }

    @Override
    protected String getLabelType() {
        return LabelPicker.TYPE_LIKE;
    }
}
