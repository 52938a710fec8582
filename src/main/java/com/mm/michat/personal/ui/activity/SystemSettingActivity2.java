/*
 * The main settings page: rows that open other pages, a list of root SettingItem rows, cache size
 * and clearing, and logout. initView sets the labels and the list. initData starts a background
 * measurement of the cache. onViewClicked sends each row's click to the page or action it belongs
 * to. Cache work runs on a new thread and posts its result to the main looper. The cleaning flag,
 * read and written on the main thread only, ignores further clean taps until the result has been
 * posted. The nested holders, and their ButterKnife binders, are reused by SettingListAdapter and
 * subclassed by SystemSettingItemActivity.
 */
package com.mm.michat.personal.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mm.framework.easyrecyclerview.EasyRecyclerView;
import com.mm.framework.widget.SuperTextView;
import com.mm.framework.widget.SwitchButton;
import com.mm.michat.R;
import com.mm.michat.common.base.MichatBaseActivity;
import com.mm.michat.login.ui.activity.LoginActivity;
import com.mm.michat.utils.FileUtil;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.Locale;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;
import unnamed.LogoutEvent;
import unnamed.PageNavigator;
import unnamed.SystemSettingActivity2SettingButtonViewHolderBinding;
import unnamed.SystemSettingActivity2SettingPageViewHolderBinding;
import unnamed.ToastUtil;
import unnamed.UserSession;
import unnamed.VipNavigator;

/**
 * The settings page: new-message settings, refusing calls, the do-not-disturb range, about, help,
 * clearing the cache and logging out; its list holds the do-not-disturb switch.
 */
public class SystemSettingActivity2 extends MichatBaseActivity {
    /** Glide keeps its disk cache here, inside the cache dir; Glide clears it itself. */
    private static final String GLIDE_CACHE_DIR = "image_manager_disk_cache";

    public SuperTextView stvNewmsg;
    public EasyRecyclerView easyrectclerview;
    public SuperTextView stvDenial;
    public SuperTextView stvAbout;
    public SuperTextView stvExit;
    public SuperTextView stvUserhelp;
    public SuperTextView stvCleanappspace;

    /**
     * Kept so that the do-not-disturb range callback can redraw the list after a new range is
     * picked.
     */
    private SettingListAdapter adapter;
    /**
     * True from the moment a clean starts until its result is posted back to the main thread.
     */
    private boolean cleaning = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_systemsetting2;
    }

    @Override
    protected void initTopTitleBar() {
        titleBar.setLeftImage(R.drawable.ic_top_back);
        titleBar.setTitleBarBackColor(R.color.white);
        titleBar.setCenterText("设置", R.color.TitleBarTextColorPrimary);
        titleBar.setTitleBarCall(this);
    }

    @Override
    protected void initView() {
        stvNewmsg.setText("新消息提醒");
        stvDenial.setText("拒接设置");
        stvAbout.setText("关于我们");
        stvUserhelp.setText("帮助与反馈");
        stvCleanappspace.setText("清除缓存");
        stvExit.setText("退出登录");
        ((SuperTextView) findViewById(R.id.stv_choosetime)).setText("勿扰时段");

        // The list starts from SettingItem.rootItems; rows that open pages pass their children on
        // to SystemSettingItemActivity.
        adapter = new SettingListAdapter(SettingItem.rootItems());
        easyrectclerview.setLayoutManager(new LinearLayoutManager(this));
        easyrectclerview.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        showCacheSize();
    }

    /**
     * Picks the action by view id; ids that match no case do nothing.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.stv_newmsg: {
                Intent intent = new Intent(this, SystemSettingActivity.class);
                intent.putExtra(SystemSettingActivity.EXTRA_TITLE, "新消息提醒");
                startActivity(intent);
                break;
            }
            case R.id.stv_denial:
                SystemSettingItemActivity.start(this, "拒接设置", SettingItem.denialItems());
                break;
            case R.id.stv_choosetime:
                // Rows whose text depends on the chosen range are refreshed by redrawing the whole
                // list once chooseDisturbRange runs this Runnable.
                SettingItem.chooseDisturbRange(this, new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
                break;
            case R.id.stv_about:
                PageNavigator.startAbout(this);
                break;
            case R.id.stv_userhelp:
                VipNavigator.startFeedback(this);
                break;
            case R.id.stv_cleanappspace:
                cleanCache();
                break;
            case R.id.stv_exit:
                // Logout happens only on the positive button; the null negative listener just
                // closes the dialog.
                new AlertDialog.Builder(this)
                        .setMessage("确定退出当前账号吗？")
                        .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                logout();
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
                break;
        }
    }

    /**
     * The IM service logs out and stops on the LogoutEvent; the session is forgotten and the login
     * screen replaces every open screen.
     */
    private void logout() {
        // The event is posted, then the session is cleared, then LoginActivity starts with
        // NEW_TASK | CLEAR_TASK, which removes every activity of the task so Back cannot return to
        // a logged-in screen.
        EventBus.getDefault().post(new LogoutEvent());
        UserSession.clear();
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /** The app's caches: its cache dirs (with Glide's disk cache) and the downloaded voice clips. */
    private File[] cacheDirs() {
        // getExternalCacheDir can return null when external storage is unavailable; sizeOf and
        // deleteChildren both skip a null entry.
        return new File[]{getCacheDir(), getExternalCacheDir(), new File(FileUtil.AUDIO_CACHE_DIR)};
    }

    /**
     * Walking the cache dirs is disk work, so it runs on a new thread, and only the label update
     * is posted to the main thread.
     */
    private void showCacheSize() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final long size = sizeOf(cacheDirs());
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The view field may already be null by the time the posted Runnable runs,
                        // so it is checked first.
                        if (stvCleanappspace != null) {
                            stvCleanappspace.setText("清除缓存（" + formatSize(size) + "）");
                        }
                    }
                });
            }
        }).start();
    }

    private void cleanCache() {
        // A tap while a clean is running is ignored, so two threads never delete the same files at
        // once.
        if (cleaning) {
            return;
        }
        cleaning = true;
        showActionLoading("正在清除...");
        // Glide requires clearMemory on the main thread and clearDiskCache on a background thread,
        // which is why the two calls sit on either side of the new Thread.
        Glide.get(this).clearMemory();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(SystemSettingActivity2.this).clearDiskCache();
                // deleteChildren skips Glide's own cache folder, which clearDiskCache has just
                // emptied.
                for (File dir : cacheDirs()) {
                    deleteChildren(dir);
                }
                // Measured again after deleting, so the label shows what remains, such as files
                // that could not be deleted.
                final long size = sizeOf(cacheDirs());
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Reset on the main thread together with hiding the loading view, so the
                        // next tap can start a new clean.
                        cleaning = false;
                        dismissLoading();
                        if (stvCleanappspace != null) {
                            stvCleanappspace.setText("清除缓存（" + formatSize(size) + "）");
                            ToastUtil.showToast(SystemSettingActivity2.this, "清除成功");
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Adds up file lengths, going down into directories. A null array, such as listFiles on an
     * unreadable directory, and missing files count as 0. Example: two files of 100 and 200 bytes
     * plus a subfolder with one 50-byte file give 350.
     */
    private static long sizeOf(File[] files) {
        long size = 0;
        if (files != null) {
            for (File file : files) {
                if (file == null || !file.exists()) {
                    continue;
                }
                size += file.isDirectory() ? sizeOf(file.listFiles()) : file.length();
            }
        }
        return size;
    }

    /**
     * Empties the directory but keeps the directory itself. Each subfolder is emptied before its
     * own delete, because File.delete fails on a non-empty directory. A child named
     * GLIDE_CACHE_DIR is skipped at every depth. The results of delete are ignored, so whatever
     * fails to delete stays and is counted by the next sizeOf.
     */
    private static void deleteChildren(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.getName().equals(GLIDE_CACHE_DIR)) {
                continue;
            }
            if (child.isDirectory()) {
                deleteChildren(child);
            }
            child.delete();
        }
    }

    /**
     * Examples: 500 gives "500B", 1536 gives "1.5KB", and 1048576 fails both tests and gives
     * "1.0MB". Locale.US keeps the decimal point a dot whatever the device language.
     */
    static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        if (bytes < 1024 * 1024) {
            return String.format(Locale.US, "%.1fKB", bytes / 1024f);
        }
        return String.format(Locale.US, "%.1fMB", bytes / 1024f / 1024f);
    }

    /** A switch row: its name, a hint of what it does, the switch. */
    public static class SettingButtonViewHolder extends RecyclerView.ViewHolder {
        /**
         * tvButtoname and tvHint are filled by SettingListAdapter.bindSwitch with the item's name
         * and hint.
         */
        public TextView tvButtoname;
        public TextView tvHint;
        public SwitchButton sbSwitchbutton;

        /**
         * ButterKnife.bind fills the public fields from itemView; subclasses in
         * SystemSettingItemActivity rely on this constructor.
         */
        public SettingButtonViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /** A row that opens a page of more settings. */
    public static class SettingPageViewHolder extends RecyclerView.ViewHolder {
        /**
         * Shows the item's name; SettingListAdapter puts the click listener that opens the child
         * page on it.
         */
        public SuperTextView stvPage;

        public SettingPageViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * ButterKnife binders for the two holders, each returning its generated binding as the
     * Unbinder.
     */
    public static final class SettingButtonViewHolder_ViewBinder implements ViewBinder<SettingButtonViewHolder> {
        @Override
        public Unbinder bind(Finder finder, SettingButtonViewHolder target, Object source) {
            return new SystemSettingActivity2SettingButtonViewHolderBinding<>(target, finder, source);
        }
    }

    public static final class SettingPageViewHolder_ViewBinder implements ViewBinder<SettingPageViewHolder> {
        @Override
        public Unbinder bind(Finder finder, SettingPageViewHolder target, Object source) {
            return new SystemSettingActivity2SettingPageViewHolderBinding<>(target, finder, source);
        }
    }
}
