/*
 * Edits a list of name/value goods parameters and hands the edited list back as JSON. start passes
 * the current list in the "data" extra, and initData parses it into the adapter. onAddParameter
 * appends blank rows, and onSave validates the rows and returns them in the same extra.
 */
package com.belvitro.merchant.activity.goods;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.model.goods.GoodsParam;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.merchant.R;
import com.belvitro.merchant.adapter.goods.EditGoodsParameterAdapter;

import java.util.ArrayList;
import java.util.List;

public class GoodsParameterActivity extends BaseActivity {

    private RecyclerView mRecyclerView;
    private EditGoodsParameterAdapter mAdapter;
    private List<GoodsParam> mList;

    /**
     * A null activity is ignored; the caller receives the result under its requestCode.
     */
    public static void start(Activity activity, List<GoodsParam> paramList, int requestCode) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, GoodsParameterActivity.class);
        intent.putExtra("data", ObjUtils.obj2Json(paramList));
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.merchant_activity_goods_parameter);
        initView();
        initData();
    }

    private void initView() {
        mRecyclerView = findViewById(R.id.recycler_view);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new EditGoodsParameterAdapter(null);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initData() {
        setTitleTv(R.string.merchant_goods_parameter);

        Intent intent = getIntent();
        if (intent != null) {
            String data = intent.getStringExtra("data");
            // Without a non-empty extra, mList stays null and the adapter is given null.
            if (!TextUtils.isEmpty(data)) {
                mList = ObjUtils.json2Obj(data, new TypeToken<List<GoodsParam>>(){}.getType());
            }
        }

        mAdapter.setNewData(mList);
    }

    /**
     * Adds an empty row for the user to fill in; it needs both a name and a value before onSave
     * accepts it.
     */
    public void onAddParameter(View v) {
        GoodsParam goodsParam = new GoodsParam();
        mAdapter.add(goodsParam);
    }

    /**
     * Null rows are skipped. The first row missing its name or its value stops the save with a
     * toast, and no result is set.
     */
    public void onSave(View v) {
        List<GoodsParam> goodsParamList = new ArrayList<>();
        List<GoodsParam> list = mAdapter.getData();
        if (list != null && list.size() > 0) {
            for (GoodsParam goodsParam : list) {
                if (goodsParam == null) {
                    continue;
                }
                if (TextUtils.isEmpty(goodsParam.getParamName())) {
                    toast(R.string.merchant_please_input_parameter_name);
                    return;
                }
                if (TextUtils.isEmpty(goodsParam.getParamValue())) {
                    toast(R.string.merchant_please_input_parameter_value);
                    return;
                }

                goodsParamList.add(goodsParam);
            }
        }
        // An empty result is sent as null rather than an empty list; for example, saving with no
        // rows serializes null.
        List<GoodsParam> dataList = (goodsParamList.size() == 0) ? null : goodsParamList;
        Intent intent = new Intent();
        intent.putExtra("data", ObjUtils.obj2Json(dataList));
        setResult(RESULT_OK, intent);
        finish();
    }
}
