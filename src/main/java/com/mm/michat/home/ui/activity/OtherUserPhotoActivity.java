/*
 * Shows a list of photo URLs in a three-column grid under a title from the caller, with an empty
 * note when there are none. start puts the title and URLs into the intent, getIntentData and
 * initTopTitleBar read them back, and initView builds the grid. PhotoAdapter also drives
 * OtherUserInfoActivity's sideways photo strip; each cell loads through OtherPhotoViewHolder, and
 * a tap opens SingleHeadPhoPreviewActivity with that URL. OtherPhotoViewHolder_ViewBinder hands
 * the holder to its ButterKnife binding.
 */
package com.mm.michat.home.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mm.michat.R;
import com.mm.michat.common.base.MichatBaseActivity;
import com.mm.michat.personal.ui.activity.SingleHeadPhoPreviewActivity;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;
import unnamed.OtherUserPhotoViewHolderBinder;

/**
 * Another user's photos in a grid; a tap shows the photo full screen.
 */
public class OtherUserPhotoActivity extends MichatBaseActivity {
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_PHOTOS = "photos";

    /**
     * Starts empty, so a missing extra gives an empty grid and the empty note rather than a null
     * list.
     */
    private ArrayList<String> photos = new ArrayList<>();

    /**
     * The URLs travel as a string-array extra under EXTRA_PHOTOS; the title may be null, and
     * initTopTitleBar then shows the default album title.
     */
    public static void start(Context context, String title, ArrayList<String> photos) {
        Intent intent = new Intent(context, OtherUserPhotoActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putStringArrayListExtra(EXTRA_PHOTOS, photos);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_otheruserphoto;
    }

    @Override
    protected void getIntentData() {
        ArrayList<String> list = getIntent().getStringArrayListExtra(EXTRA_PHOTOS);
        if (list != null) {
            photos = list;
        }
    }

    @Override
    protected void initTopTitleBar() {
        // A missing title falls back to the plain album title.
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        titleBar.setLeftImage(R.drawable.ic_top_back);
        titleBar.setTitleBarBackColor(R.color.white);
        titleBar.setCenterText(title == null ? "相册" : title, R.color.TitleBarTextColorPrimary);
        titleBar.setTitleBarCall(this);
    }

    @Override
    protected void initView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview_photos);
        // Three columns per row: seven photos fill two full rows and one more cell.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(new PhotoAdapter(this, photos));
        // The empty note is set once here, from the list read in getIntentData.
        findViewById(R.id.tv_photos_empty).setVisibility(photos.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Photo cells: each shows one photo and opens it full screen when tapped. */
    static class PhotoAdapter extends RecyclerView.Adapter<OtherPhotoViewHolder> {
        /**
         * Used to launch the preview page; the list is held by reference, so a caller's refill
         * shows after notifyDataSetChanged.
         */
        private final Context context;
        private final List<String> photos;

        PhotoAdapter(Context context, List<String> photos) {
            this.context = context;
            this.photos = photos;
        }

        @Override
        public OtherPhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new OtherPhotoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_otheruserphoto, parent, false));
        }

        @Override
        public void onBindViewHolder(OtherPhotoViewHolder holder, int position) {
            // The URL is final so the click listener keeps the one for this position; each rebind
            // sets a new listener.
            final String url = photos.get(position);
            holder.bind(url);
            holder.ivPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, SingleHeadPhoPreviewActivity.class);
                    intent.putExtra(SingleHeadPhoPreviewActivity.EXTRA_URL, url);
                    context.startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return photos.size();
        }
    }

    public static class OtherPhotoViewHolder extends RecyclerView.ViewHolder {
        /**
         * Not assigned in this class; ButterKnife.bind in the constructor binds it from the item
         * view.
         */
        public ImageView ivPhoto;

        public OtherPhotoViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        void bind(String url) {
            // The default image shows both while loading and when loading fails;
            // DiskCacheStrategy.SOURCE keeps the original download on disk.
            Glide.with(ivPhoto.getContext()).load(url).centerCrop().placeholder(R.drawable.default_img)
                    .error(R.drawable.default_img).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivPhoto);
        }
    }

    /**
     * Gives ButterKnife the binding for OtherPhotoViewHolder by returning an
     * OtherUserPhotoViewHolderBinder for the holder, finder and source.
     */
    public static final class OtherPhotoViewHolder_ViewBinder implements ViewBinder<OtherPhotoViewHolder> {
        @Override
        public Unbinder bind(Finder finder, OtherPhotoViewHolder target, Object source) {
            return new OtherUserPhotoViewHolderBinder<>(target, finder, source);
        }
    }
}
