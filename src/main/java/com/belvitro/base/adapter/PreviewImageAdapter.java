/*
 * Shows a list of image URLs as ViewPager pages and lets the caller delete one page. Each page is
 * an inflated view with its image loaded from the URL at that position. Deletion removes the entry
 * from the caller's own list and relies on getItemPosition to rebuild every page.
 */
package com.belvitro.base.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.belvitro.base.R;
import com.belvitro.base.utils.ImageLoader;

import java.util.List;

public class PreviewImageAdapter extends PagerAdapter {

    private LayoutInflater mInflater;
    private List<String> mList;
    private Context mContext;

    public PreviewImageAdapter(Context context, List<String> list) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list is shown as an empty pager rather than throwing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = mInflater.inflate(R.layout.item_preview_image, container, false);
        String url = mList.get(position);
        // For a null or empty URL the inflated view is returned with no image loaded.
        if (TextUtils.isEmpty(url)) {
            return view;
        }
        ImageView imageView = view.findViewById(R.id.icon_iv);

        ImageLoader.loadImage(mContext, url, imageView);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, Object o) {
        container.removeView((View) o);
    }

    /**
     * Returns quietly on a null or empty list. Otherwise the position must be in range, or
     * List.remove throws IndexOutOfBoundsException.
     */
    public void delete(int position) {
        if (mList == null || mList.isEmpty()) {
            return;
        }
        // This edits the same list object handed to the constructor, so the caller sees the
        // removal too.
        mList.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Reporting every page as gone makes ViewPager destroy and recreate all pages after
        // notifyDataSetChanged. Pages after a deleted one are then rebuilt at their shifted
        // positions instead of keeping stale content.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }
}
