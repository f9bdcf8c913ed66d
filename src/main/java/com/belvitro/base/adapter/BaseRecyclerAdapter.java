package com.belvitro.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base list adapter: subclasses build holders in onCreateHolder and bind one item in onHolder.
 * The adapter keeps the list it is given (not a copy), so callers may change it and notify.
 */
public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected Context context;
    private ViewGroup mParent;
    private List<T> mData;
    private onItemClickListener mItemClickListener;

    public BaseRecyclerAdapter(List<T> data) {
        mData = data;
    }

    public abstract VH onCreateHolder(int viewType);

    public abstract void onHolder(VH holder, T data, int position);

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        mParent = parent;
        return onCreateHolder(viewType);
    }

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        if (mItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int adapterPosition = holder.getAdapterPosition();
                    if (adapterPosition != RecyclerView.NO_POSITION && mItemClickListener != null) {
                        mItemClickListener.onItemClick(BaseRecyclerAdapter.this, v, adapterPosition);
                    }
                }
            });
        }
        onHolder(holder, mData.get(position), position);
    }

    /**
     * Inflates a row layout with the RecyclerView as parent (for its layout params) without
     * attaching it. Only valid inside onCreateHolder.
     */
    public View getViewByRes(int layoutRes) {
        return LayoutInflater.from(context).inflate(layoutRes, mParent, false);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public List<T> getData() {
        return mData;
    }

    public T getItemObject(int position) {
        return mData.get(position);
    }

    public void add(T item) {
        if (mData == null) {
            mData = new ArrayList<>();
        }
        mData.add(item);
        notifyDataSetChanged();
    }

    public void add(T item, int position) {
        if (mData == null) {
            mData = new ArrayList<>();
        }
        mData.add(position, item);
        notifyDataSetChanged();
    }

    public void remove(T item) {
        if (mData == null) {
            return;
        }
        mData.remove(item);
        notifyDataSetChanged();
    }

    /**
     * append true adds the page after the current items (a null page adds nothing); false replaces
     * the list, null clearing it. Passing the adapter's own list (a caller that grows one list
     * across pages) only refreshes.
     */
    public void setData(List<T> data, boolean append) {
        if (append) {
            if (mData == null) {
                mData = new ArrayList<>();
            }
            if (data != null && data != mData) {
                mData.addAll(data);
            }
        } else {
            mData = data;
        }
        notifyDataSetChanged();
    }

    public void setNewData(List<T> data) {
        setData(data, false);
    }

    public void setItemClickListener(onItemClickListener listener) {
        mItemClickListener = listener;
    }

    public interface onItemClickListener {
        void onItemClick(BaseRecyclerAdapter adapter, View view, int position);
    }
}
