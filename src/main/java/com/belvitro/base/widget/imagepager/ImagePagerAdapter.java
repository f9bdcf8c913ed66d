/*
 * Supplies a ViewPager with pages that already exist, taking the page at each position from a list
 * of views. A page is added to the container when it is created and removed when it is destroyed.
 * Image pages are filled from the string at the same index, so the view and string lists are read
 * as parallel lists.
 */
package com.belvitro.base.widget.imagepager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.belvitro.base.utils.ImageLoader;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {

    private List<View> imageList;
    private List<String> imgs;
    private Context context;

    public ImagePagerAdapter(List<View> imageList, List<String> imgs, Context context) {
        this.imageList = imageList;
        this.imgs = imgs;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The page count comes from the view list alone, so the string list must be at least as
        // long for image pages.
        return imageList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the view itself as the page key, so comparing identity matches a
        // page to its key.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = imageList.get(position);
        // -1 is MATCH_PARENT width and -2 is WRAP_CONTENT height.
        container.addView(view, new ViewGroup.LayoutParams(-1,-2));
        if(view instanceof ImageView){
            ImageLoader.loadImage(context, imgs.get(position), (ImageView)view);
        }else if(view instanceof FrameLayout){

        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Views are reused across instantiate and destroy, so each one must leave the container
        // before it can be added again.
        View view = imageList.get(position%imageList.size());
        if(view instanceof FrameLayout){

        }
        container.removeView(view);
    }
}
