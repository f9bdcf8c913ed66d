/*
 * RecyclerView adapter that shows a list of images and, while the list holds fewer than mSelectMax
 * items, one trailing "add" cell that calls onAddPicClickListener. Every cell uses the same
 * layout; binding shows either the add area or the delete button. Delete removes the item from the
 * list given to setList, so the caller's list shrinks too. A cell shows its image from the url
 * when there is no local path; otherwise it uses the crop, compressed or original path.
 */
package com.belvitro.base.widget.picture;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.R;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GridImageTwoAdapter extends RecyclerView.Adapter<GridImageTwoAdapter.ViewHolder> {
    private final String TAG = GridImageTwoAdapter.class.getSimpleName();

    /**
     * The two view types; getItemViewType returns TYPE_CAMERA only for the add cell.
     */
    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_PICTURE = 2;
    private LayoutInflater mInflater;
    private Context context;
    private onAddPicClickListener mOnAddPicClickListener;
    private OnItemClickListener mItemClickListener;

    /**
     * setList replaces this with the caller's list, so the adapter and the caller share one list.
     */
    private List<MediaInfo> mList = new ArrayList<>();
    private int mSelectMax = 9;

    public GridImageTwoAdapter(Context context, onAddPicClickListener mOnAddPicClickListener) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.mOnAddPicClickListener = mOnAddPicClickListener;
    }

    public void setSelectMax(int mSelectMax) {
        this.mSelectMax = mSelectMax;
    }

    public void setList(List<MediaInfo> list) {
        this.mList = list;
    }

    @Override
    public int getItemCount() {
        // With no list, only the add cell is shown.
        if(mList == null) {
            return 1;
        }
        // With a maximum of 9, four images give 5 cells, the last one being "add"; nine images
        // give 9 cells and no add cell.
        if (mList.size() < mSelectMax) {
            return mList.size() + 1;
        } else {
            return mList.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isShowAddItem(position)) {
            return TYPE_CAMERA;
        } else {
            return TYPE_PICTURE;
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both view types inflate the same layout; onBindViewHolder hides the part that does not
        // apply.
        View view = mInflater.inflate(R.layout.item_grid_image_two, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    /**
     * 判断是否显示"加号"列表项
     */
    private boolean isShowAddItem(int position) {
        // The add cell is the position just past the last image; when the list is full,
        // getItemCount equals size, so no position matches.
        int size = mList == null ? 0 : mList.size();
        return position == size;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        if (getItemViewType(position) == TYPE_CAMERA) {
            viewHolder.addImageLl.setVisibility(View.VISIBLE);
            // Fills the maximum count into the label string.
            viewHolder.maxCountTv.setText(String.format(context.getString(R.string.max_add_image_count), mSelectMax));
            viewHolder.addImageLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnAddPicClickListener == null) {
                        return;
                    }
                    mOnAddPicClickListener.onAddPicClick();
                }
            });
            viewHolder.deleteIv.setVisibility(View.GONE);
        } else {
            viewHolder.addImageLl.setVisibility(View.GONE);
            viewHolder.deleteIv.setVisibility(View.VISIBLE);
            viewHolder.deleteIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mList == null) {
                        return;
                    }
                    // Reads the holder's current position rather than the one bound earlier,
                    // because earlier deletes can shift cells.
                    int adapterPosition = viewHolder.getAdapterPosition();
                    // 这里有时会返回-1造成数据下标越界
                    if (adapterPosition != RecyclerView.NO_POSITION && mList.size() > adapterPosition) {
                        mList.remove(adapterPosition);
                        notifyItemRemoved(adapterPosition);
                        // A full list had no add cell; it comes back at the end now.
                        if (mList.size() == mSelectMax - 1) {
                            notifyItemInserted(mList.size());
                        }
                        // Rebinds the cells after the removed one so their positions are current.
                        notifyItemRangeChanged(adapterPosition, mList.size());
                        if(mItemClickListener != null) {
                            // The delete callback gets the position from when this cell was bound.
                            mItemClickListener.onItemDelete(position);
                        }
                    }
                }
            });
            // A null item shows no image and gets no click listener.
            MediaInfo media = mList.get(position);
            if (media == null) {
                return;
            }
            // A url with no local path means the image is already on the server, so it loads from
            // the url.
            if(TextUtils.isEmpty(media.getPath()) && StringUtils.isNotEmpty(media.getUrl())) {
                ImageLoader.loadCornerImage2(context, media.getUrl(), viewHolder.iconIv);
            } else if(!TextUtils.isEmpty(media.getPath())) {
                int chooseModel = media.getChooseModel();
                String path;
                // The crop path is used only when the image is not compressed; any compressed
                // image uses the compressed file.
                if (media.isCut() && !media.isCompressed()) {
                    // 裁剪过
                    path = media.getCutPath();
                } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
                    // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                    path = media.getCompressPath();
                } else {
                    // 原图
                    path = media.getPath();
                }
                Log.i(TAG, "原图地址::" + media.getPath());

                if (media.isCut()) {
                    Log.i(TAG, "裁剪地址::" + media.getCutPath());
                }
                if (media.isCompressed()) {
                    Log.i(TAG, "压缩地址::" + media.getCompressPath());
                    // Logs the compressed file size in whole kilobytes.
                    Log.i(TAG, "压缩后文件大小::" + (new File(media.getCompressPath()).length() / 1024) + "k");
                }
                if(!TextUtils.isEmpty(media.getAndroidQToPath())) {
                    Log.i(TAG, "Android Q特有地址::" + media.getAndroidQToPath());
                }
                if(media.isOriginal()) {
                    Log.i(TAG, "是否开启原图功能::true");
                    Log.i(TAG, "开启原图功能后地址::" + media.getOriginalPath());
                }
                ImageLoader.loadLocalCornerImage(viewHolder.itemView.getContext(), path, viewHolder.iconIv);
            }
            //itemView 的点击事件
            if (mItemClickListener != null) {
                // Set only if a listener was registered before this cell was bound.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int adapterPosition = viewHolder.getAdapterPosition();
                        mItemClickListener.onItemClick(adapterPosition, v);
                    }
                });
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    /**
     * Holds the views of one cell for both view types.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout addImageLl;
        TextView maxCountTv;
        ImageView iconIv;
        ImageView deleteIv;

        ViewHolder(View view) {
            super(view);
            addImageLl = view.findViewById(R.id.add_image_ll);
            maxCountTv = view.findViewById(R.id.max_count_tv);
            iconIv = view.findViewById(R.id.icon_iv);
            deleteIv = view.findViewById(R.id.delete_iv);
        }
    }

    /**
     * Called when the add cell is tapped.
     */
    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    /**
     * onItemClick gets the tapped cell's current position; onItemDelete gets the position that was
     * passed to onBindViewHolder.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, View v);
        void onItemDelete(int position);
    }

}
