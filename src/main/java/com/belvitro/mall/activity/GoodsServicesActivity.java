/*
 * Shows the guarantee and warning-time service notes for a goods item. start() passes warnTime
 * under "hours" and guaranteeTime under "days". initView reads both back and, for each value above
 * zero, makes its section visible and fills its two text views from format strings. A value of
 * zero or less leaves that section untouched.
 */
package com.belvitro.mall.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belvitro.base.BaseActivity;
import com.belvitro.mall.R;

/**
 * Describe:商品服务
 */
public class GoodsServicesActivity extends BaseActivity {

    public static void start(Context context, int warnTime, int guaranteeTime){
        Intent intent = new Intent(context, GoodsServicesActivity.class);
        // These extra keys must match the ones read in initView, which takes "hours" as the
        // warning time and "days" as the guarantee time.
        intent.putExtra("hours", warnTime);
        intent.putExtra("days", guaranteeTime);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        enableFullScreen();
        setContentView(R.layout.mall_activity_goods_services);
        initView();
    }

    private void initView(){
        setTitleTv(R.string.mall_goods_services);

        TextView tvGuaranteeTime = findViewById(R.id.goods_services_tv1);
        TextView tvGuaranteeTip = findViewById(R.id.goods_services_tv2);
        TextView tvWarnTime = findViewById(R.id.goods_services_tv3);
        TextView tvWarnTip2 = findViewById(R.id.goods_services_tv4);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            // A missing extra reads as 0, so its section is skipped.
            int warnTime = bundle.getInt("hours");
            int guaranteeTime = bundle.getInt("days");
            if (guaranteeTime > 0){
                findViewById(R.id.goods_services_view1).setVisibility(View.VISIBLE);
                // The count is passed as text (7 becomes "7") to fill the format string's
                // placeholder, in both the title and the tip.
                tvGuaranteeTime.setText(String.format(getString(R.string.mall_service_tip2), guaranteeTime + ""));
                tvGuaranteeTip.setText(String.format(getString(R.string.mall_service_tip2_), guaranteeTime + ""));
            }
            if (warnTime > 0){
                findViewById(R.id.goods_services_view2).setVisibility(View.VISIBLE);
                tvWarnTime.setText(String.format(getString(R.string.mall_service_tip1), warnTime + ""));
                tvWarnTip2.setText(String.format(getString(R.string.mall_service_tip1_), warnTime + ""));
            }
        }
    }
}
