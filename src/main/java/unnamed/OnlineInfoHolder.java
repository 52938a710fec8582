/*
 * Fills one online-user tile from an OnlineUserInfo. setData casts the item and calls bindUser.
 * bindUser shows either the female block or the other block and hides the one not used, then fills
 * age, name, and either verification or the plutevalue text. It also sets a signature with a
 * default, sizes the face images from the screen width, loads the face with Glide and sets a click
 * handler that opens the user's info page.
 */
package unnamed;

import com.bumptech.glide.Glide;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mm.framework.easyrecyclerview.ItemViewHolder;
import com.mm.michat.R;
import com.mm.michat.home.params.OtherUserInfoReqParam;

/**
 * Field initializers run after the super constructor returns, so every $() lookup reads from the
 * inflated item_online_info layout.
 */
public class OnlineInfoHolder extends ItemViewHolder {
    /**
     * This is a field rather than a local because the click listener reads it at click time
     * through OnlineInfoHolder.this, so it gives the URL chosen by the latest bindUser call on
     * this holder.
     */
    String imageUrl = "";
    private LinearLayout itemLayout = (LinearLayout) $(R.id.ll_item_layout);
    private ImageView personFace = (ImageView) $(R.id.person_face);
    private ImageView personFaceBg = (ImageView) $(R.id.person_face_bg);
    private ImageView videoPlayIcon = (ImageView) $(R.id.iv_videoheadplay);
    /**
     * Shown for users who are not female; ladyInfoLayout is shown for
     * female ones.
     */
    private LinearLayout manInfoLayout = (LinearLayout) $(R.id.man_info_layout);
    private TextView manName = (TextView) $(R.id.man_name);
    private TextView manAgeText = (TextView) $(R.id.tv_manAge);
    private TextView manFuhaoText = (TextView) $(R.id.rb_manfuhao);
    private LinearLayout ladyInfoLayout = (LinearLayout) $(R.id.lady_info_layout);
    private TextView ladyName = (TextView) $(R.id.lady_name);
    private TextView ladyAgeText = (TextView) $(R.id.tv_ladyAge);
    private TextView ladyVerifyText = (TextView) $(R.id.rb_ladyverify);
    private TextView tvMemotext = (TextView) $(R.id.tv_memotext);

    /**
     * Any item that is not an OnlineUserInfo makes the cast throw ClassCastException.
     */
    public void setData(Object data) {
        this.bindUser((OnlineUserInfo) data);
    }

    public OnlineInfoHolder(ViewGroup parent) {
        super(parent, R.layout.item_online_info);
    }

    public void bindUser(final OnlineUserInfo user) {
        int color;
        GradientDrawable drawable;
        Log.i("ViewHolder", "position" + this.getAdapterPosition());
        int LadyBg;
        if (user.isFemale()) {
            this.ladyInfoLayout.setVisibility(View.VISIBLE);
            this.manInfoLayout.setVisibility(View.GONE);
            if (!StringUtils.isEmpty(user.age)) {
                this.ladyAgeText.setBackgroundResource(R.drawable.bg_verify);
                // mutate() gives this view its own drawable state, so setting the color does not
                // change other views that share the same background resource.
                drawable = (GradientDrawable) this.ladyAgeText.getBackground().mutate();
                color = this.getContext().getResources().getColor(R.color.rankinfoladyagebg);
                drawable.setColor(color);
                this.ladyAgeText.setText(user.age);
                this.ladyAgeText.setVisibility(View.VISIBLE);
            } else {
                this.ladyAgeText.setVisibility(View.GONE);
            }

            if (!StringUtils.isEmpty(user.nickname)) {
                this.ladyName.setText(user.nickname);
            } else {
                this.ladyName.setText("");
            }

            // Only "1" and "4" show the badge, each with its own text and color. Any other
            // non-empty value sets the unverified text and the TextColorbf color but hides the
            // badge. The cast needs this view's layout background to be a GradientDrawable.
            if (!StringUtils.isEmpty(user.verify)) {
                drawable = (GradientDrawable) this.ladyVerifyText.getBackground().mutate();
                LadyBg = this.getContext().getResources().getColor(R.color.TextColorbf);
                if (user.verify.equals("1")) {
                    this.ladyVerifyText.setText("已认证");
                    LadyBg = this.getContext().getResources().getColor(R.color.bgverify1);
                    this.ladyVerifyText.setVisibility(View.VISIBLE);
                } else if (user.verify.equals("4")) {
                    this.ladyVerifyText.setText("官方");
                    LadyBg = this.getContext().getResources().getColor(R.color.bgverify4);
                    this.ladyVerifyText.setVisibility(View.VISIBLE);
                } else {
                    this.ladyVerifyText.setText("未认证");
                    LadyBg = this.getContext().getResources().getColor(R.color.TextColorbf);
                    this.ladyVerifyText.setVisibility(View.GONE);
                }

                drawable.setColor(LadyBg);
            } else {
                this.ladyVerifyText.setVisibility(View.GONE);
            }
        } else {
            this.manInfoLayout.setVisibility(View.VISIBLE);
            this.ladyInfoLayout.setVisibility(View.GONE);
            if (!StringUtils.isEmpty(user.age)) {
                // Unlike the female branch, an age of "0" hides the age badge here.
                if (user.age.equals("0")) {
                    this.manAgeText.setVisibility(View.GONE);
                } else {
                    this.manAgeText.setBackgroundResource(R.drawable.bg_verify);
                    drawable = (GradientDrawable) this.manAgeText.getBackground().mutate();
                    color = this.getContext().getResources().getColor(R.color.rankinfomanagebg);
                    drawable.setColor(color);
                    this.manAgeText.setText(user.age);
                    this.manAgeText.setVisibility(View.VISIBLE);
                }
            } else {
                this.manAgeText.setVisibility(View.GONE);
            }

            if (!StringUtils.isEmpty(user.nickname)) {
                this.manName.setText(user.nickname);
            } else {
                this.manName.setText("");
            }

            // A plutevalue of "0.0" counts as none and hides the text, just as an empty one does.
            if (!StringUtils.isEmpty(user.plutevalue) && !user.plutevalue.equals("0.0")) {
                this.manFuhaoText.setText(user.plutevalue);
                this.manFuhaoText.setVisibility(View.VISIBLE);
            } else {
                this.manFuhaoText.setVisibility(View.GONE);
            }

        }

        // 个性签名
        if (!StringUtils.isEmpty(user.memotext)) {
            this.tvMemotext.setText(user.memotext);
        } else {
            this.tvMemotext.setText("这家伙有点懒，啥也不说~~");
        }

        // LadyBg is reused here as a side length in pixels: half the screen width less 6dp, using
        // integer division. If dp2px turns 6dp into 18px, a 1080px wide screen gives (1080 - 18) /
        // 2 = 531 for both the face and its background image.
        LadyBg = (DimenUtils.getScreenWidth(this.getContext()) - DimenUtils.dp2px(this.getContext(), 6.0F)) / 2;
        RelativeLayout.LayoutParams faceParams = new RelativeLayout.LayoutParams(LadyBg, LadyBg);
        this.personFace.setLayoutParams(faceParams);
        RelativeLayout.LayoutParams bgParams = new RelativeLayout.LayoutParams(LadyBg, LadyBg);
        this.personFaceBg.setLayoutParams(bgParams);
        // Prefers midleheadpho, then falls back to headpho, and leaves an empty string when both
        // are empty; the empty string selects the default-image branch below.
        if (!StringUtils.isEmpty(user.midleheadpho)) {
            this.imageUrl = user.midleheadpho;
        } else if (!StringUtils.isEmpty(user.headpho)) {
            this.imageUrl = user.headpho;
        } else {
            this.imageUrl = "";
        }

        if (!StringUtils.isEmpty(this.imageUrl)) {
            this.personFace.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // head_default is shown if the load fails. DiskCacheStrategy.SOURCE keeps the
            // downloaded original on disk rather than the resized result.
            Glide.with(this.personFace.getContext()).load(this.imageUrl).priority(Priority.HIGH).error(R.drawable.head_default).skipMemoryCache(false).crossFade().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(this.personFace);
        } else {
            this.personFace.setScaleType(ImageView.ScaleType.FIT_XY);
            // With no URL, the bundled default image is also loaded through Glide, so this request
            // replaces any load still pending on the view from a previous user.
            Glide.with(this.personFace.getContext()).load(Integer.valueOf(R.drawable.head_default)).asBitmap().dontAnimate().into(this.personFace);
        }

        // A new listener replaces the previous one on each bind. It captures this user's userid
        // but reads imageUrl only when tapped.
        this.personFace.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                OtherUserInfoReqParam param = new OtherUserInfoReqParam();
                param.userid = user.userid;
                param.midleheadpho = OnlineInfoHolder.this.imageUrl;
                UserInfoNavigator.open("", OnlineInfoHolder.this.getContext(), param);
            }
        });
    }
}
