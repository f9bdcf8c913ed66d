/*
 * Shows a list of goods parameters handed over by the caller. start() turns the list into a JSON
 * string with ObjUtils and puts it in the "data" extra. initView reads that string, rebuilds a
 * List<GoodsParam> through a Gson TypeToken and gives it to GoodsParamsAdapter. When the Intent
 * has no extras, no adapter is set and the list stays blank.
 */
package com.belvitro.mall.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.model.goods.GoodsParam;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.mall.R;
import com.belvitro.mall.adapter.GoodsParamsAdapter;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Describe:商品参数
 */
public class GoodsParamsActivity extends BaseActivity {

    public static void start(Context context,List<GoodsParam> goodsParams){
        Intent intent = new Intent(context, GoodsParamsActivity.class);
        // The list travels as one JSON string, so the Intent only carries a String extra under
        // "data".
        intent.putExtra("data", ObjUtils.obj2Json(goodsParams));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        enableFullScreen();
        setContentView(R.layout.mall_activity_goods_params);
        initView();
    }

    private void initView(){
        setTitleTv(R.string.mall_godos_params);

        RecyclerView recyclerView = findViewById(R.id.goods_params_listView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            String jsonData = bundle.getString("data");

            // The TypeToken keeps the generic element type, so Gson parses each entry as a
            // GoodsParam rather than as an untyped map.
            Type listType = new TypeToken<List<GoodsParam>> () {}.getType();
            List<GoodsParam> goodsParams = (List<GoodsParam>) ObjUtils.json2Obj(jsonData, listType);
            GoodsParamsAdapter adapter = new GoodsParamsAdapter(goodsParams);
            recyclerView.setAdapter(adapter);
        }
    }
}
