/*
 * Binds CardUserInfo items to user cards in a RecyclerView. Each bind loads the avatar, fills the
 * age, height, wc and signature texts, and attaches click handlers for a voice clip, voice and
 * video calls, a greeting dialog and following. Voice clips go through VoicePlayer: a clip plays
 * from the audio cache directory when its file exists there, and is otherwise downloaded into that
 * path first. The playing flag and the last tapped clip's path and file are adapter fields, so
 * every card shares them.
 */
package unnamed;

import android.support.v4.app.FragmentManager;
import com.bumptech.glide.Glide;
import android.content.Context;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mm.michat.R;
import com.mm.michat.call.entity.SendCallCustomParam;
import com.mm.michat.chat.ui.activity.MiChatActivity;
import com.mm.michat.common.dialog.SayHellowDialog;
import com.mm.michat.home.ui.widget.DrawableCenterButton;
import com.mm.michat.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UserCardAdapter extends RecyclerView.Adapter {
    /**
     * Shared by every card; its callback is reset to the tapped card's callback on each tap.
     */
    VoicePlayer player = VoicePlayer.getInstance();
    /**
     * The local path of the last clip whose download failed. While it is not cached, taps on its
     * card only show the failure toast; other cards still download theirs.
     */
    private String loadFailed;
    /**
     * Set and cleared only by the player callback. While it is true, a tap on any card's voice
     * button stops playback instead of starting a clip.
     */
    boolean playing = false;
    private List<CardUserInfo> items = new ArrayList();
    FollowService followService = new FollowService();
    Context mContext;
    /**
     * Both localPath and cacheFile describe the clip tapped most recently on any card and are
     * replaced on each voice tap.
     */
    private String localPath;
    private File cacheFile;
    FragmentManager fragmentManager;

    public UserCardAdapter(Context context, List<CardUserInfo> items, FragmentManager fragmentManager) {
        this.mContext = context;
        this.fragmentManager = fragmentManager;
        this.items = items;
    }

    public UserCardAdapter.UserCardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_panel_item, parent, false);
        return new UserCardAdapter.UserCardHolder(view);
    }

    /**
     * item and holder are final because the listeners created below capture them, so each listener
     * reads the item from this bind and not from later binds.
     */
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final CardUserInfo item = this.items.get(position);
        // skipMemoryCache(true) makes every bind fetch the avatar from disk or network rather than
        // from memory, and the placeholder covers the previous user's avatar while it loads.
        Glide.with(this.mContext).load(item.headpho).dontAnimate().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.default_img).into(((UserCardHolder) holder).avatar);
        // An empty field clears its text (the voice length shows the layout's "0 秒"), so a
        // recycled card keeps none of the previous user's values.
        if (!StringUtils.isEmpty(item.age)) {
            ((UserCardHolder) holder).ageText.setText(item.age + "岁");
        } else {
            ((UserCardHolder) holder).ageText.setText("");
        }

        if (!StringUtils.isEmpty(item.height)) {
            ((UserCardHolder) holder).heightText.setText(item.height + "CM");
        } else {
            ((UserCardHolder) holder).heightText.setText("");
        }

        if (!StringUtils.isEmpty(item.wc)) {
            ((UserCardHolder) holder).wcText.setText(item.wc + "CM");
        } else {
            ((UserCardHolder) holder).wcText.setText("");
        }

        if (!StringUtils.isEmpty(item.memotext)) {
            ((UserCardHolder) holder).tvMemotext.setText(item.memotext);
        } else {
            ((UserCardHolder) holder).tvMemotext.setText("");
        }

        if (!StringUtils.isEmpty(item.memosoundtime)) {
            ((UserCardHolder) holder).memoSoundButton.setText(item.memosoundtime + " 秒");
        } else {
            ((UserCardHolder) holder).memoSoundButton.setText("0 秒");
        }

        // Created per bind and installed on the player only when this card's voice button is
        // tapped, so start and stop events update this card and the shared playing flag.
        VoicePlayer.Callback playerCallback = new VoicePlayer.Callback() {
            public void onPlayStart() {
                ((UserCardHolder)holder).memoSoundButton.setText(item.memosoundtime + " 秒");
                UserCardAdapter.this.playing = true;
            }

            public void onPlayStop() {
                UserCardAdapter.this.playing = false;
            }

            public void onPlayPause() {
            }
        };
        MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                UserCardAdapter.this.player.stop();
            }
        };
        MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false tells MediaPlayer the error was not handled, which leads it to
                // call the completion listener, so an error also ends in player.stop().
                return false;
            }
        };
        // Without a clip URL the button is disabled; its old listener stays attached but cannot
        // fire.
        if (!StringUtils.isEmpty(item.memosound)) {
            ((UserCardHolder) holder).memoSoundButton.setEnabled(true);
            ((UserCardHolder) holder).memoSoundButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (!StringUtils.isEmpty(item.memosound)) {
                        // The cache name is the text after the last '/'. For "a/b/voice.amr" it is
                        // "voice.amr", which is appended to AUDIO_CACHE_DIR. A URL with no '/'
                        // gives -1 + 1 = 0 and keeps the whole string.
                        int idex = item.memosound.lastIndexOf("/");
                        String substring = item.memosound.substring(idex + 1, item.memosound.length());
                        UserCardAdapter.this.localPath = FileUtil.AUDIO_CACHE_DIR + substring;
                        UserCardAdapter.this.cacheFile = new File(UserCardAdapter.this.localPath);
                    }
                    if (UserCardAdapter.this.cacheFile != null) {
                        // Pointing the player at this card's callback before playback means the
                        // start event rewrites this card's duration text.
                        UserCardAdapter.this.player.setCallback(playerCallback);
                        // This branch stops whichever card is playing, so a tap on a second card
                        // during playback only stops the first.
                        if (UserCardAdapter.this.playing) {
                            UserCardAdapter.this.player.stop();
                        } else {
                            try {
                                // A cached file plays at once without any network request.
                                if (UserCardAdapter.this.cacheFile.exists()) {
                                    VoicePlayer.getInstance().play(UserCardAdapter.this.localPath, completionListener, errorListener);
                                } else if (!UserCardAdapter.this.localPath.equals(UserCardAdapter.this.loadFailed)) {
                                    // A download starts only when the clip is not cached and its
                                    // last download did not fail.
                                    final File partFile = UserCardAdapter.this.cacheFile;
                                    // The failure handler uses partFile, captured now, because
                                    // cacheFile may already point at another card's clip by the
                                    // time the download ends.
                                    FileDownloader downloader = new FileDownloader(item.memosound, new FileDownloader.DownloadListener() {
                                        public void onDownloadStart(int max) {
                                        }

                                        public void onDownloadSuccess(String filePath) {
                                            VoicePlayer.getInstance().play(filePath, completionListener, errorListener);
                                        }

                                        public void onDownloadFailed(int errorCode) {
                                            // A partial file is deleted so the exists() check does
                                            // not later mistake it for a complete clip; its path
                                            // is then recorded in loadFailed.
                                            if (partFile.exists()) {
                                                partFile.delete();
                                            }

                                            UserCardAdapter.this.loadFailed = partFile.getPath();
                                            ToastUtil.show("语音加载失败~");
                                        }
                                    }, true);
                                    // Saving to localPath means that once the file is written
                                    // there, a later tap on this card plays it from the cache.
                                    downloader.setSavePath(UserCardAdapter.this.localPath);
                                    downloader.start();
                                } else {
                                    ToastUtil.show("语音加载失败~");
                                }
                            } catch (Exception e) {
                                // On any exception the cached file is deleted, so the next tap
                                // downloads the clip again.
                                if (UserCardAdapter.this.cacheFile != null && UserCardAdapter.this.cacheFile.exists()) {
                                    UserCardAdapter.this.cacheFile.delete();
                                }

                                ToastUtil.show("语音加载失败~");
                            }
                        }
                    }

                }
            });
        } else {
            ((UserCardHolder) holder).memoSoundButton.setEnabled(false);
        }

        ((UserCardHolder) holder).callButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SendCallCustomParam param = new SendCallCustomParam();
                param.userid = item.userid;
                param.sex = item.sex;
                param.plutevalue = item.plutevalue;
                param.charmvalue = item.charmvalue;
                param.headpho = item.headpho;
                param.nickname = item.nickname;
                // The call and video handlers differ only in the code passed to startCall; both
                // pass the user id and "fast".
                MiChatActivity.getInstance().startCall(UserCardAdapter.this.mContext, 1001, item.userid, "fast");
            }
        });
        ((UserCardHolder) holder).videoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SendCallCustomParam param = new SendCallCustomParam();
                param.userid = item.userid;
                param.sex = item.sex;
                param.plutevalue = item.plutevalue;
                param.charmvalue = item.charmvalue;
                param.nickname = item.nickname;
                param.headpho = item.headpho;
                MiChatActivity.getInstance().startCall(UserCardAdapter.this.mContext, 1000, item.userid, "fast");
            }
        });
        ((UserCardHolder) holder).sayHelloButton.setOnClickListener(new View.OnClickListener() {
            // Opens the greeting dialog through the FragmentManager given to the constructor,
            // passing this card's id, nickname and avatar.
            public void onClick(View v) {
                (new SayHellowDialog(item.userid, item.nickname, item.headpho)).show(fragmentManager);
            }
        });
        ((UserCardHolder) holder).followButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The toast shows whatever text the service returns: the data string on success or
                // errMsg on failure.
                UserCardAdapter.this.followService.follow(item.userid, new HttpCallback<String>() {
                    public void onSuccess(String data) {
                        ToastUtil.show(data);
                    }

                    public void onFail(int errCode, String errMsg) {
                        ToastUtil.show(errMsg);
                    }
                });
            }
        });
    }

    /**
     * Reads the list passed to the constructor, so changes to that list need a notify call before
     * the RecyclerView sees them.
     */
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Looks up every child view once per inflated card; onBindViewHolder casts its holder to this
     * type.
     */
    public class UserCardHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        ImageView ageIcon;
        TextView ageText;
        ImageView heightIcon;
        TextView heightText;
        ImageView wcIcon;
        TextView wcText;
        public DrawableCenterButton memoSoundButton;
        public ImageView dislikeIcon;
        public ImageView likeIcon;
        ImageButton sayHelloButton;
        ImageButton callButton;
        ImageButton videoButton;
        ImageButton followButton;
        LinearLayout operationLayout;
        TextView tvMemotext;

        UserCardHolder(View view) {
            super(view);
            this.avatar = view.findViewById(R.id.iv_avatar);
            this.ageIcon = view.findViewById(R.id.iv_age);
            this.ageText = view.findViewById(R.id.tv_age);
            this.heightIcon = view.findViewById(R.id.iv_height);
            this.heightText = view.findViewById(R.id.tv_height);
            this.wcIcon = view.findViewById(R.id.iv_wc);
            this.wcText = view.findViewById(R.id.tv_wc);
            this.memoSoundButton = view.findViewById(R.id.dcb_memosound);
            this.dislikeIcon = view.findViewById(R.id.iv_dislike);
            this.likeIcon = view.findViewById(R.id.iv_like);
            this.sayHelloButton = view.findViewById(R.id.ib_sayhello);
            this.callButton = view.findViewById(R.id.ib_call);
            this.videoButton = view.findViewById(R.id.ib_video);
            this.followButton = view.findViewById(R.id.ib_follow);
            this.operationLayout = view.findViewById(R.id.layout_caozuo);
            this.tvMemotext = view.findViewById(R.id.tv_memotext);
        }
    }
}
