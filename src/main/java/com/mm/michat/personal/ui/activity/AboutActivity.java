/*
 * Shows the installed version on the fixed about layout; the title bar gets its text and this
 * activity as its click callback.
 */
package com.mm.michat.personal.ui.activity;

import android.content.pm.PackageManager;
import android.widget.TextView;

import com.mm.michat.R;
import com.mm.michat.common.base.MichatBaseActivity;

/**
 * 关于我们: the app's logo, name and version.
 */
public class AboutActivity extends MichatBaseActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initTopTitleBar() {
        titleBar.setCenterText("关于我们", R.color.TitleBarTextColorPrimary);
        titleBar.setTitleBarCall(this);
    }

    @Override
    protected void initView() {
        String version;
        try {
            // Reads this package's versionName from the package manager. NameNotFoundException
            // must be caught even for the app's own package, and in that case the text reads just
            // "版本 " with no number.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
        }
        ((TextView) findViewById(R.id.txt_about_version)).setText("版本 " + version);
    }
}
