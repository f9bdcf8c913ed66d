/*
 * Shows the details of one item passed in through the "liveLocListInfo" intent extra. initView
 * runs after setContentView because it looks up views in that layout. It sizes an image pager,
 * loads the item's pictures into it, fills the name, address and description text, and attaches
 * click listeners to the phone and navigation views. onGoOrderRoom hands the same object on to
 * OrderRoomActivity. When the extra is missing, the text views keep their layout defaults and no
 * listeners are attached.
 */
package com.example.anchor.atcivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.anchor.R;
import com.belvitro.base.App;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.model.anchor.LiveLocListInfo;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.base.widget.imagepager.ImageViewPager;

import java.util.Map;

public class LiveBaseActivity extends BaseActivity {
    private LiveLocListInfo liveLocInfo;
    private TextView tvName;
    private TextView tvAddress;
    private TextView tvPhone;
    private TextView tvNavigetion;
    private TextView detailTv;
    private ImageViewPager imageViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.activity_live_base);
        initView();
    }

    private void initView() {
        setTitleTv("基地详情");
        // The key matches the one LiveLocListActivity writes. The result is null when the activity
        // was started without it, and then the whole block below is skipped.
        liveLocInfo = (LiveLocListInfo) getIntent().getSerializableExtra("liveLocListInfo");
        tvName = (TextView) findViewById(R.id.tv_name);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvNavigetion = (TextView) findViewById(R.id.tv_navigetion);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        detailTv = (TextView) findViewById(R.id.goods_detail_detailTv);
        imageViewPager = findViewById(R.id.goods_detail_imageViewPager);
        // The default pager height is half the screen height. It stays that way when there is no
        // info, no pictures, or the first picture's URL lacks the w or h parameter.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenHeight() / 2);
        imageViewPager.setLayoutParams(layoutParams);
        if (liveLocInfo != null) {
            if (!liveLocInfo.getLocPicList().isEmpty()) {
                int screenWidth = ScreenUtils.getScreenWidth(App.getInstance());
                String pic = liveLocInfo.getLocPicList().get(0);
                Map<String, String> urlParam = StringUtils.getUrlParam(pic);
                // Scale the pager height to the first picture's aspect ratio
                if (urlParam.containsKey("w") && urlParam.containsKey("h")) {
                    String w = urlParam.get("w");
                    String h = urlParam.get("h");
                    // Width fills the screen and height keeps the h:w ratio using integer
                    // division, e.g. screen 1080, w=800, h=600 gives 1080*600/800 = 810. w and h
                    // must parse as integers and w must be nonzero, otherwise parseInt or the
                    // division throws.
                    int width = screenWidth;
                    int height = (width * Integer.parseInt(h)) / Integer.parseInt(w);
                    LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                    imageViewPager.setLayoutParams(lp1);
                }
                // Every picture in the list is loaded, though only the first one decides the pager
                // height.
                imageViewPager.loadImages(liveLocInfo.getLocPicList(), ImageView.ScaleType.CENTER_CROP);
            }
            tvName.setText(liveLocInfo.getName());
            tvAddress.setText(liveLocInfo.getFullAddressInfo());
            tvNavigetion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigation();
                }
            });

            tvPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callPhone();
                }
            });

            detailTv.setText(liveLocInfo.getDes());

        }
    }

    /**
     * Forwards the same info object under the same extra key, so it is null here too if this
     * activity received none.
     */
    public void onGoOrderRoom(View view) {
        startActivity(new Intent(this, OrderRoomActivity.class)
                .putExtra("liveLocListInfo", liveLocInfo));
    }

    public void callPhone(){
        Intent intent = new Intent(Intent.ACTION_DIAL);

    }
    public void navigation(){

    }
}
