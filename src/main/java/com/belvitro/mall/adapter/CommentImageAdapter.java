/*
 * Shows a list of comment image URLs as rounded pictures and reports the tapped index to an
 * optional OnImageListener. The list passed to the constructor backs both the item count and
 * binding.
 */
package com.belvitro.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.mall.R;

import java.util.List;

public class CommentImageAdapter extends RecyclerView.Adapter<CommentImageAdapter.ViewHolder> {
    private Context context;
    private OnImageListener onImageListener;
    private List<String> list;

    public CommentImageAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.mall_item_img_comment, null, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.loadData(list.get(position), position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setOnImageListener(OnImageListener onImageListener) {
        this.onImageListener = onImageListener;
    }

    public class ViewHolder extends BaseViewHolder {

        private ImageView img;

        public ViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.item_img);
        }

        /**
         * The listener is rebuilt on every bind, so a recycled view reports the position of the
         * picture it currently shows; taps are ignored while no listener is set.
         */
        public void loadData(String data, final int position) {
            ImageLoader.loadCornerImage(context, data, img);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != onImageListener) {
                        onImageListener.onImageClicked(position);
                    }
                }
            });
        }
    }

    /**
     * Receives the index of the tapped picture in the list given to the adapter.
     */
    public interface OnImageListener {
        void onImageClicked(int position);
    }
}
