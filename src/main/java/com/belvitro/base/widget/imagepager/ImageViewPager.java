/*
 * Builds a banner widget by inflating a layout that holds a ViewPager and a row of dot indicators.
 * Every constructor calls init, so both exist before loadImages runs. loadImages makes one
 * ImageView per string and hands the views and strings to ImagePagerAdapter. A page-change
 * listener then keeps the highlighted dot on the selected page. A click on any image reports the
 * pager's current item to the registered BannerClickListener.
 */
package com.belvitro.base.widget.imagepager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.belvitro.base.R;
import com.belvitro.base.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageViewPager extends LinearLayout{

    private ViewPager viewPager;
    private LinearLayout indexLl;
    private BannerClickListener listener;

    public ImageViewPager(Context context) {
        super(context);
        init();
    }

    public ImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImageViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        inflate(getContext(), R.layout.layout_image_pagers, this);
        viewPager = (ViewPager)findViewById(R.id.img_viewPager);
        indexLl = (LinearLayout)findViewById(R.id.img_indexLl);
    }

    /**
     * Each call rebuilds the pages and dots from scratch; clearing the old dots first keeps their
     * count equal to the page count. Dots are added only when there is more than one string, so a
     * single image shows no indicator and an empty list gives zero pages.
     */
    public void loadImages(List<String> list, ImageView.ScaleType scaleType){
        List<View> views = new ArrayList<>();
        indexLl.removeAllViews();
        for(String str:list){
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(scaleType);
            views.add(imageView);
            imageView.setOnClickListener(clickListener);
            if(list.size()>1){
                View indexView = inflate(getContext(), R.layout.item_img_index, null);
                // Each dot is a 6dp square with 3dp margins on each side, so dot centres sit 12dp
                // apart.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.dp2px(getContext(), 6),
                        ScreenUtils.dp2px(getContext(), 6));
                params.leftMargin = ScreenUtils.dp2px(getContext(), 3);
                params.rightMargin = ScreenUtils.dp2px(getContext(), 3);
                params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                indexLl.addView(indexView, params);
            }
        }
        if (viewPager != null) {
            viewPager.setAdapter(new ImagePagerAdapter(views, list, getContext()));
            // Only page selection is used here, to move the highlight to the matching dot.
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    initImgIndex(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
        // This runs after the adapter is set so the first dot starts highlighted; when there are
        // no dots, the guard in initImgIndex skips the work.
        initImgIndex(0);
    }

    /**
     * 初始化下标
     */
    private void initImgIndex(int position){
        // Example: with 3 dots and position 1, dot 1 gets circle_red and dots 0 and 2 get
        // circle_white.
        if(indexLl!=null&&indexLl.getChildCount()>position){
            for(int i=0;i<indexLl.getChildCount();i++){
                if(position==i){
                    indexLl.getChildAt(i).setBackground(ContextCompat.getDrawable(getContext(), R.drawable.circle_red));
                }else{
                    indexLl.getChildAt(i).setBackground(ContextCompat.getDrawable(getContext(), R.drawable.circle_white));
                }
            }
        }
    }

    /**
     * One listener is shared by every page. It ignores the clicked view and takes the position
     * from getCurrentItem, which is the page on screen.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if(listener!=null&&viewPager!=null){
                listener.onItemClicked(viewPager.getCurrentItem());
            }
        }
    };

    /**
     * The field is read at click time, so this can be set before or after loadImages; passing null
     * stops reporting.
     */
    public void setBannerClickListener(BannerClickListener listener){
        this.listener = listener;
    }

    public interface BannerClickListener{
        void onItemClicked(int position);
    }
}
