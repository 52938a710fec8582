/*
 * Lets the user photograph the front and back of an identity card, preview both pictures and
 * submit them together for verification. On start, initData asks the server for the current
 * status, and showVerifyStatus picks which layouts to show. Tapping an image slot opens a dialog
 * whose button calls openCamera with request code 913 (front) or 914 (back); the camera writes
 * into a static file, onActivityResult compresses that file, and the compressor's success callback
 * stores the path and calls showPhotoPreview, which refreshes the commit button colours. On
 * commit, both paths are checked, cacheImageFile fills the two upload maps, and submitVerify sends
 * them.
 */
package com.mm.michat.personal.ui.activity;

import com.bumptech.glide.Glide;
import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.GradientDrawable;
import android.media.ExifInterface;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Priority;
import com.mm.framework.widget.RoundButton;
import com.mm.michat.R;
import com.mm.michat.common.base.MichatBaseActivity;
import com.mm.michat.utils.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import unnamed.ApiResponse;
import unnamed.CallSession;
import unnamed.CompressListener;
import unnamed.HttpCallback;
import unnamed.ImageCompressor;
import unnamed.ImageFileFactory;
import unnamed.LoadingDialog;
import unnamed.Logger;
import unnamed.PermissionUtils;
import unnamed.PhotoSelectDialog;
import unnamed.StringUtils;
import unnamed.ToastUtil;
import unnamed.UserRegisterApi;

public class AddIdentityVerifyActivity extends MichatBaseActivity {
    @BindView(R.id.iv_topback)
    public ImageView ivTopback;
    @BindView(R.id.tv_centertitle)
    public TextView tvCentertitle;
    @BindView(R.id.tv_right)
    public TextView tvRight;
    @BindView(R.id.rl_titlebar)
    public RelativeLayout rlTitlebar;
    @BindView(R.id.tv_verifyhint)
    public TextView tvVerifyhint;
    @BindView(R.id.iv_addidentityfront)
    public ImageView ivAddidentityfront;
    @BindView(R.id.delidcardfont)
    public ImageView delidcardfont;
    @BindView(R.id.rl_fonthint)
    public RelativeLayout rlFonthint;
    @BindView(R.id.tv_fonthint)
    public TextView tvFonthint;
    @BindView(R.id.iv_addidentityback)
    public ImageView ivAddidentityback;
    @BindView(R.id.delidcardback)
    public ImageView delidcardback;
    @BindView(R.id.rl_backhint)
    public RelativeLayout rlBackhint;
    @BindView(R.id.tv_backhint)
    public TextView tvBackhint;
    @BindView(R.id.addverifylayout)
    public LinearLayout addverifylayout;
    @BindView(R.id.tv_verifystatus)
    public TextView tvVerifystatus;
    @BindView(R.id.rb_back)
    public RoundButton rbBack;
    @BindView(R.id.addstatuslayout)
    public RelativeLayout addstatuslayout;
    @BindView(R.id.rb_commit)
    public TextView rbCommit;
    @BindView(R.id.tv_failcontent)
    public TextView tvFailcontent;
    @BindView(R.id.faillayout)
    public LinearLayout failLayout;

    /**
     * Static, so the same two values are shared by every instance of this activity. openCamera
     * assigns them before the camera starts, and onActivityResult reads them back when the result
     * arrives.
     */
    public static File frontImageFile;
    public static File backImageFile;
    /**
     * Paths of the compressed images, where the empty string means no picture has been chosen yet.
     * updateCommitButton and the commit handler test only for emptiness.
     */
    private String frontImagePath = "";
    private String backImagePath = "";
    /**
     * Filled by cacheImageFile and handed to submitVerify. The keys are fixed strings, so a second
     * commit replaces the entry instead of adding another one.
     */
    Map<String, File> frontUploadFiles = new HashMap<>();
    Map<String, File> backUploadFiles = new HashMap<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_addidentityverify;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected void initView() {
        setImmersive(getResources().getColor(R.color.colorPrimary), true);
        // The cast requires the button background to be a GradientDrawable. These grey colours
        // match the "not ready" branch of updateCommitButton; the colours do not block clicks,
        // because the commit handler checks the paths itself.
        GradientDrawable background = (GradientDrawable)rbCommit.getBackground();
        background.setColor(getResources().getColor(R.color.DividerColor));
        rbCommit.setTextColor(getResources().getColor(R.color.TextColorFinal));
        tvFonthint.setText(Html.fromHtml("上传身份证<font color='#f15757'>人像</font>面"));
        tvBackhint.setText(Html.fromHtml("上传身份证<font color='#f15757'>国徽</font>面"));
    }

    @Override
    protected void initData() {
        // A successful response is cast to ApiResponse and passed through onVerifyResult to
        // showVerifyStatus.
        new UserRegisterApi().getVerifyStatus(new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                ApiResponse res = (ApiResponse) data;
                onVerifyResult(res);
            }

            @Override
            public void onFail(int error, String msg) {
                // -1: network failure
                if (error == -1) {
                    ToastUtil.show("网络连接失败，请检查您的网络");
                } else {
                    ToastUtil.show(msg);
                }
            }
            public void onVerifyResult(ApiResponse res)
            {
                showVerifyStatus(res);
            }
        });
    }

    /**
     * Code -3 shows only the status layout; code -5 shows the form together with the fail layout
     * and res.msg; a null response or any other code shows the form alone.
     */
    protected void showVerifyStatus(ApiResponse res)
    {
        if(res!=null)
        {
            // The server text is rendered as HTML, so markup in httpStr becomes styled text.
            tvVerifyhint.setText(Html.fromHtml(res.httpStr));
            if(res.code == -3)
            {
                addverifylayout.setVisibility(View.GONE);
                addstatuslayout.setVisibility(View.VISIBLE);
                failLayout.setVisibility(View.GONE);
            }
            else if(res.code == -5)
            {
                addverifylayout.setVisibility(View.VISIBLE);
                addstatuslayout.setVisibility(View.GONE);
                failLayout.setVisibility(View.VISIBLE);
                tvFailcontent.setText(res.msg);
            }
            else
            {
                addverifylayout.setVisibility(View.VISIBLE);
                addstatuslayout.setVisibility(View.GONE);
                failLayout.setVisibility(View.GONE);
            }
        }
        else
        {
            addverifylayout.setVisibility(View.VISIBLE);
            addstatuslayout.setVisibility(View.GONE);
            failLayout.setVisibility(View.GONE);
        }
    }
    @OnClick({R.id.iv_topback, R.id.iv_addidentityfront, R.id.delidcardfont, R.id.iv_addidentityback
            , R.id.delidcardback, R.id.rb_commit, R.id.rb_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_topback:
                finish();
                break;
            case R.id.iv_addidentityfront:
                // The dialog's action button opens the camera with request code 913, which routes
                // the result to the front-side fields.
                PhotoSelectDialog frontDialog = new PhotoSelectDialog(this, true, true, R.drawable.idverifyfountreference,
                        "拍摄身份证正面", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openCamera(913);
                    }
                });
                frontDialog.show();
                break;
            case R.id.delidcardfont:
                // Hides the delete icon and hint, clears the path and the image, and then greys
                // the commit button, since one side is now empty.
                rlFonthint.setVisibility(View.GONE);
                delidcardfont.setVisibility(View.GONE);
                frontImagePath = "";
                ivAddidentityfront.setImageResource(0);
                updateCommitButton();
                break;
            case R.id.iv_addidentityback:
                PhotoSelectDialog backDialog = new PhotoSelectDialog(this, true, true, R.drawable.idverifybackreference,
                        "拍摄身份证反面", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openCamera(914);
                    }
                });
                backDialog.show();
                break;
            case R.id.delidcardback:
                rlBackhint.setVisibility(View.GONE);
                delidcardback.setVisibility(View.GONE);
                backImagePath = "";
                ivAddidentityback.setImageResource(0);
                updateCommitButton();
                break;
            case R.id.rb_commit:
                // Both paths are checked before anything is cached, so a commit with a missing
                // side never touches the upload maps.
                if (StringUtils.isEmpty(frontImagePath)) {
                    ToastUtil.show("请上传身份证正面照");
                    return;
                }
                if (StringUtils.isEmpty(backImagePath)) {
                    ToastUtil.show("请上传身份证背面照");
                    return;
                }
                // When caching fails, the path is cleared, so the user must take that side again
                // before the next commit passes the empty check.
                if(!cacheImageFile("idcardfont", frontImagePath) )
                {
                    ToastUtil.show("身份证正面照获取失败，请重新选择");
                    frontImagePath = "";
                    return;
                }

                if(!cacheImageFile("idcardback", backImagePath) )
                {
                    ToastUtil.show("身份证背面照获取失败，请重新选择");
                    backImagePath = "";
                    return;
                }
                showActionLoading("身份证上传中，请稍后");
                // Blocks repeated taps while the upload runs; both callbacks make the button
                // clickable again.
                rbCommit.setClickable(false);
                new UserRegisterApi().submitVerify(frontUploadFiles, backUploadFiles, new HttpCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        dismissLoading();
                        rbCommit.setClickable(true);
                        ToastUtil.show(data);
                        addverifylayout.setVisibility(View.GONE);
                        addstatuslayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFail(int error, String msg) {
                        dismissLoading();
                        rbCommit.setClickable(true);
                        if (error == -1) {
                            ToastUtil.show("上传失败，请检查网络后重试");
                        } else {
                            ToastUtil.show(msg);
                        }
                    }
                });
                break;
            // There is no break here, so execution falls into default, which only breaks.
            case R.id.rb_back:
                finish();
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so a cancelled capture leaves the earlier path and preview
        // unchanged.
        if (resultCode == RESULT_OK) {
            // 913: front side of the ID card, 914: back side
            switch (requestCode) {
                case 913:
                    // The loading dialog is dismissed by compressPhoto's listener on both success
                    // and error.
                    LoadingDialog.show(this, "加载中");
                    compressPhoto(frontImageFile, 913);
                    break;

                case 914:
                    LoadingDialog.show(this, "加载中");
                    compressPhoto(backImageFile, 914);
                    break;
            }
        }
    }
    private void openCamera(int requestCode) {
        // When CallSession.callType is 1000, only a toast is shown and the camera is not opened.
        if (CallSession.callType == 1000) {
            ToastUtil.show("视频通话中，无法使用拍照功能!");
        } else {
            sendBroadcast(new Intent("live_take_two_force_close"));
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Any request code other than 913 writes to backImageFile.
            if (requestCode == 913) {
                // The file is created before launch and passed as EXTRA_OUTPUT, so the camera
                // writes the full image there; onActivityResult later finds it through the static
                // field.
                frontImageFile = ImageFileFactory.create(this, 1);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.getUriForFile(this, frontImageFile));
            } else {
                backImageFile = ImageFileFactory.create(this, 1);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.getUriForFile(this, backImageFile));
            }
            // If no camera app resolves the intent, nothing happens. If the permission is missing,
            // this method only requests it (request code 1000) and does not start the camera
            // afterwards.
            if (cameraIntent.resolveActivity(getPackageManager()) != null) {
                if (PermissionUtils.hasPermissions(this, Manifest.permission.CAMERA)) {
                    startActivityForResult(cameraIntent, requestCode);
                } else {
                    PermissionUtils.requestPermissions(this, "此应用需要访问您的相机设备", 1000, Manifest.permission.CAMERA);
                }
            }
        }
    }
    protected void compressPhoto(File file, final int requestCode) {
        ImageCompressor.with(this, file)
                .setCompressLevel(3)
                .setMaxWidth(0)
                .setMaxHeight(0)
                .setMaxSize(0)
                .launch(new CompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        // requestCode is captured as a final value. Code 913 fills the front path,
                        // and any other code fills the back path.
                        if (requestCode == 913) {
                            frontImagePath = file.getPath();
                            showPhotoPreview(913);
                        } else {
                            backImagePath = file.getPath();
                            showPhotoPreview(914);
                        }
                        // Dismissed after the preview is set up, which closes the dialog opened in
                        // onActivityResult.
                        LoadingDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.d(e.getMessage());
                        LoadingDialog.dismiss();
                        ToastUtil.show("身份证照获取失败，请重新选择");
                    }


                });
    }
    /**
     * This returns false when an exception escapes or the file is empty. A missing file is created
     * empty, so it counts as a failure too. A path with no parent makes getParentFile return null,
     * and the resulting exception gives false. A field other than "idcardfont" goes to the back map.
     */
    private boolean cacheImageFile( String field, String filePath) {
        try {
            File file = FileUtil.getFile(filePath);
            if (!file.exists()) {
                File parentFile = file.getParentFile();
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(field.equals("idcardfont")) {
                frontUploadFiles.put(field, file);
            }
            else
            {
                backUploadFiles.put(field, file);
            }
            // The file is put into its map before this check, so an empty file still leaves an
            // entry there even though the method returns false.
            return file.length() > 0;
        } catch (Exception e) {
            Logger.d(e.getMessage());
        }
        return false;
    }
    /**
     * 913 previews the front; any other value previews the back. An empty path returns early,
     * skipping updateCommitButton.
     */
    public void showPhotoPreview(int photoType) {
        if (photoType == 913) {
            if (StringUtils.isEmpty(frontImagePath)) {
                return;
            }

            // getImageFile creates an empty file when none exists, so it returns null only when an
            // exception is caught; a missing file therefore still reaches Glide.
            File imageFile = getImageFile(frontImagePath);
            if(imageFile!=null) {
                Glide.with(this)
                        .load(imageFile)
                        .centerCrop()
                        .priority(Priority.HIGH)
                        .into(ivAddidentityfront);
                delidcardfont.setVisibility(View.VISIBLE);
                rlFonthint.setVisibility(View.VISIBLE);
            }
            else
            {
                delidcardfont.setVisibility(View.GONE);
                rlFonthint.setVisibility(View.GONE);
                ToastUtil.show("身份证正面照获取失败，请重新选择");
            }

        } else {
            if (StringUtils.isEmpty(backImagePath)) {
                return;
            }
            File imageFile = getImageFile(backImagePath);
            if(imageFile!=null) {
                Glide.with(this)
                        .load(imageFile)
                        .centerCrop()
                        .priority(Priority.HIGH)
                        .into(ivAddidentityback);
                delidcardback.setVisibility(View.VISIBLE);
                rlBackhint.setVisibility(View.VISIBLE);
            }
            else
            {
                delidcardback.setVisibility(View.GONE);
                rlBackhint.setVisibility(View.GONE);
                ToastUtil.show("身份证背面照获取失败，请重新选择");
            }

        }
        // Reached after either branch unless a path was empty.
        updateCommitButton();
    }
    public void updateCommitButton()
    {
        // The active colours are applied only when both paths are non-empty. Example: front set
        // and back "" gives the grey DividerColor background. The text colour set on the next line
        // is always overwritten by one of the branches.
        GradientDrawable background = (GradientDrawable)rbCommit.getBackground();
        rbCommit.setTextColor(getResources().getColor(R.color.TextColorFinal));
        if(!StringUtils.isEmpty(frontImagePath) && !StringUtils.isEmpty(backImagePath))
        {
            background.setColor(getResources().getColor(R.color.colorPrimary));
            rbCommit.setTextColor(getResources().getColor(R.color.TextColorPrimary3));
        }
        else
        {
            background.setColor(getResources().getColor(R.color.DividerColor));
            rbCommit.setTextColor(getResources().getColor(R.color.TextColorFinal));
        }
    }
    // Returns the file for the path, creating an empty one if it does not exist yet
    private File getImageFile(String filePath) {
        try {
            File file = FileUtil.getFile(filePath);
            // The rotation is only written to the log and is not applied to the file.
            // getImageRotation returns 0 if the EXIF data cannot be read.
            Logger.d("图片角度为" + getImageRotation(filePath));
            if (file.exists()) {
                return file;
            }

            // A path with no parent makes parentFile null; the resulting exception is caught below
            // and the method returns null.
            File parentFile = file.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            try {
                file.createNewFile();
                return file;
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            Logger.d(e.getMessage());
        }
        return null;
    }
    /**
     * Returns the same bitmap when rotate is 0 or the bitmap is null. Otherwise it builds a new
     * filtered bitmap rotated about the centre; for example, 90 applied to a 400x300 bitmap gives
     * 300x400, because createBitmap sizes the result to the transformed bounds.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int rotate) {
        if (rotate == 0 || null == bitmap) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(rotate, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
    /**
     * Only the three EXIF rotate tags map to 90, 180 or 270. Normal, flipped, transposed or
     * missing orientations give 0, as does an IOException while reading the file.
     */
    public int getImageRotation(String path) {
        int rotation = 0;
        try {
            ExifInterface oldExif = new ExifInterface(path);
            int value = oldExif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            Log.i("tag", "读取角度-"+value);
            switch (value) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotation;
    }
}
