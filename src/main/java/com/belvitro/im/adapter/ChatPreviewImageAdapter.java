package com.belvitro.im.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.util.UriUtils;
import com.luck.picture.lib.photoview.PhotoView;
import com.belvitro.base.listeners.MyOnClickListener;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.im.R;

import java.util.List;

/**
 * Pager for full-screen image previews. Long-pressing a page reports its message to the listener.
 */
public class ChatPreviewImageAdapter extends PagerAdapter {
    private List<EMMessage> mList;
    private LayoutInflater mInflater;
    private Context mContext;
    private MyOnClickListener<EMMessage> mListener;

    public ChatPreviewImageAdapter(Context context, List<EMMessage> list, MyOnClickListener<EMMessage> listener) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mList = list;
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its own root view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mInflater.inflate(R.layout.item_chat_preview_image, container, false);
        EMMessage message = mList.get(position);
        if (message != null && message.getBody() != null) {
            PhotoView imgView = view.findViewById(R.id.icon_iv);
            EMImageMessageBody body = (EMImageMessageBody) message.getBody();
            Uri reqViewUri = body.getLocalUri();
            Uri uri = body.thumbnailLocalUri();
            if (UriUtils.isFileExistByUri(mContext, body.getLocalUri())) {
                reqViewUri = body.getLocalUri();
            } else if (UriUtils.isFileExistByUri(mContext, body.thumbnailLocalUri())) {
                reqViewUri = body.thumbnailLocalUri();
            } else if (uri != null) {
                reqViewUri = uri;
            }
            if (reqViewUri != null) {
                ImageLoader.loadImageView(mContext, reqViewUri, imgView);
            }
            imgView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (mListener != null) {
                        mListener.onClick(R.id.icon_iv, message);
                    }
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
            container.addView(view);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * The position must be a valid index. Only a null or empty list is guarded.
     */
    public void delete(int position) {
        if (mList != null && !mList.isEmpty()) {
            mList.remove(position);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so a deleted
        // image leaves the pager.
        return PagerAdapter.POSITION_NONE;
    }
}
