/*
 * RecyclerView adapter that binds each Bitmap of the list it was given to an ImageView in
 * item_coverframe. The list is held by reference, not copied here, so count and contents always
 * reflect it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mm.michat.R;

import java.util.List;

/**
 * Shows the sampled frames of a video, one small picture each, over the caller's own list (the
 * caller adds frames and notifies). A tap on a frame scrolls it to the centre of the list.
 */
public class CoverFrameAdapter extends RecyclerView.Adapter<CoverFrameAdapter.FrameHolder> {
    private final List<Bitmap> frames;
    private final LayoutInflater inflater;

    public CoverFrameAdapter(List<Bitmap> frames, Context context) {
        this.frames = frames;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public FrameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final FrameHolder holder = new FrameHolder(inflater.inflate(R.layout.item_coverframe, parent, false));
        // The parent passed in is the RecyclerView itself, which the click handler needs in order
        // to scroll.
        final RecyclerView list = (RecyclerView) parent;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls by the distance from the item's centre to the list's centre. An item
                // spanning 300 to 400 in a 600-wide list gives 350 - 300 = 50, so the list scrolls
                // 50 px and the item ends centred. The view's edges are read at click time, so
                // this stays right after recycling.
                list.smoothScrollBy((v.getLeft() + v.getRight()) / 2 - list.getWidth() / 2, 0);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(FrameHolder holder, int position) {
        holder.frame.setImageBitmap(frames.get(position));
    }

    @Override
    public int getItemCount() {
        return frames.size();
    }

    static class FrameHolder extends RecyclerView.ViewHolder {
        final ImageView frame;

        FrameHolder(View itemView) {
            super(itemView);
            frame = (ImageView) itemView.findViewById(R.id.iv_frame);
        }
    }
}
