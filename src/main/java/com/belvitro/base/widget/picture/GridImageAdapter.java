/*
 * Feeds a RecyclerView grid of picked pictures from mList, followed by one add cell whenever the
 * list holds fewer than mSelectMax entries. The add cell is the position equal to mList.size(),
 * and its tap goes to onAddPicClickListener, while picture cells report taps and deletions to
 * OnItemClickListener. Deletion removes entries from mList in place and sends the matching
 * notifications itself. setList keeps the caller's list object, so deletions change that same
 * list.
 */
package com.belvitro.base.widget.picture;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.R;
import com.belvitro.base.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Picture grid with a trailing "add" cell while fewer than mSelectMax pictures are held.
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {

    private static final int TYPE_CAMERA = 1;
    private static final int TYPE_PICTURE = 2;

    private LayoutInflater mInflater;
    private Context context;
    private onAddPicClickListener mOnAddPicClickListener;
    private OnItemClickListener mItemClickListener;
    /**
     * Starts empty so the count is 1 (just the add cell) before setList.
     */
    private List<MediaInfo> mList = new ArrayList<>();
    private int mSelectMax = 9;

    public GridImageAdapter(Context context, onAddPicClickListener onAddPicClickListener) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.mOnAddPicClickListener = onAddPicClickListener;
    }

    /**
     * Neither this setter nor setList sends a change notification.
     */
    public void setSelectMax(int selectMax) {
        this.mSelectMax = selectMax;
    }

    public void setList(List<MediaInfo> list) {
        this.mList = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // With 3 pictures and a maximum of 9 there are 4 cells; with 9 pictures there are 9 and no
        // add cell.
        return mList.size() < mSelectMax ? mList.size() + 1 : mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position == mList.size() ? TYPE_CAMERA : TYPE_PICTURE;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both cell types inflate the same layout; onBindViewHolder shows either the add part or
        // the picture with its delete button.
        return new ViewHolder(mInflater.inflate(R.layout.item_grid_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_CAMERA) {
            holder.addImageLl.setVisibility(View.VISIBLE);
            holder.iconIv.setVisibility(View.GONE);
            holder.deleteIv.setVisibility(View.GONE);
            // A holder may come back from a picture cell, so its whole-cell click is cleared here.
            holder.itemView.setOnClickListener(null);
            holder.addImageLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnAddPicClickListener != null) {
                        mOnAddPicClickListener.onAddPicClick();
                    }
                }
            });
            return;
        }
        holder.addImageLl.setVisibility(View.GONE);
        holder.iconIv.setVisibility(View.VISIBLE);
        holder.deleteIv.setVisibility(View.VISIBLE);
        holder.deleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time: earlier deletions shift the cells after them.
                int index = holder.getAdapterPosition();
                // NO_POSITION comes while the cell is being removed, and an index at or past the
                // list size belongs to no picture.
                if (index == RecyclerView.NO_POSITION || index >= mList.size()) {
                    return;
                }
                MediaInfo removed = mList.remove(index);
                notifyItemRemoved(index);
                // A full list had no add cell; it comes back at the end now.
                if (mList.size() == mSelectMax - 1) {
                    notifyItemInserted(mList.size());
                }
                // Rebinds the cells from the removed index onward.
                notifyItemRangeChanged(index, mList.size());
                if (mItemClickListener != null) {
                    // The listener gets the removed index and that entry's url, or null for a null
                    // entry.
                    mItemClickListener.onItemRemoved(index, removed == null ? null : removed.getUrl());
                }
            }
        });
        MediaInfo media = mList.get(position);
        // A null entry loads nothing into the cell.
        if (media != null) {
            // The local file wins; the url is shown for entries that only have one.
            if (TextUtils.isEmpty(media.getPath())) {
                ImageLoader.loadCornerImage2(context, media.getUrl(), holder.iconIv);
            } else {
                ImageLoader.loadLocalCornerImage(context, getLocalPath(media), holder.iconIv);
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    // The position is read at click time, so it follows earlier deletions; it can
                    // be NO_POSITION, -1.
                    mItemClickListener.onItemClick(holder.getAdapterPosition(), v);
                }
            }
        });
    }

    /**
     * The compressed file when there is one, else the cropped one, else the original.
     */
    static String getLocalPath(MediaInfo media) {
        // The compressed file comes before the cropped one, and both come before the original
        // path.
        if (media.isCompressed()) {
            return media.getCompressPath();
        }
        if (media.isCut()) {
            return media.getCutPath();
        }
        return media.getPath();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout addImageLl;
        ImageView iconIv;
        ImageView deleteIv;

        ViewHolder(View view) {
            super(view);
            addImageLl = view.findViewById(R.id.add_image_ll);
            iconIv = view.findViewById(R.id.icon_iv);
            deleteIv = view.findViewById(R.id.delete_iv);
        }
    }

    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);

        /**
         * Default no-op, so a listener only has to handle taps.
         */
        default void onItemRemoved(int position, String url) {
        }
    }
}
