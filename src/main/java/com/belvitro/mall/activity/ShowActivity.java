package com.belvitro.mall.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.model.goods.GoodsDetails;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.mall.fragment.CarouselFragment;
import com.belvitro.mall.R;

import java.util.List;

/**
 * Full-screen feed of goods shows, one video per page (CarouselFragment). Opened with a list it
 * shows that list from the given index; opened without one the feed loads the goods index.
 */
public class ShowActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, ShowActivity.class));
    }

    /**
     * The list travels as JSON under "data", the start index under "position", as CarouselFragment
     * reads them.
     */
    public static void start(Context context, List<GoodsDetails> list, int position) {
        Intent intent = new Intent(context, ShowActivity.class);
        intent.putExtra("data", ObjUtils.obj2Json(list));
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall_activity_show);
        enableFullScreen();

        // A restored activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            CarouselFragment fragment = new CarouselFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.show_content_fl, fragment).commit();
        }
    }
}
