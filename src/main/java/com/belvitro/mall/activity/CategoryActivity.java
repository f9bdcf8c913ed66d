/*
 * Shows a three-column grid of categories fetched from the server and narrows it as the user types
 * into the search field. getData fills two lists. allData keeps the full server result, and data
 * is the list handed to the adapter. filter rebuilds data from allData after every text change, so
 * the full result is never lost while searching. The static start helper launches the screen with
 * the given list serialized as JSON under the "data" extra.
 */
package com.belvitro.mall.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.model.CategoryInfo;
import com.belvitro.base.model.home.ActivityDoData;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.mall.R;
import com.belvitro.mall.adapter.CategoryAdapter;

import java.util.ArrayList;
import java.util.List;

public class CategoryActivity extends BaseActivity {
    /**
     * Unfiltered categories from the last successful fetch; filter always reads from here, so
     * clearing the search brings every item back in server order.
     */
    private List<CategoryInfo> allData = new ArrayList<CategoryInfo>();
    /**
     * The list given to the adapter; it is only cleared and refilled, never reassigned, and each
     * change is followed by notifyDataSetChanged.
     */
    private List<CategoryInfo> data = new ArrayList<CategoryInfo>();
    private CategoryAdapter categoryAdapter;
    private RecyclerView recyclerView;
    private EditText et;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall_activity_category);
        enableFullScreen();
        initView();
    }

    public static void start(Context context, List<ActivityDoData> doData) {
        Intent intent = new Intent(context, CategoryActivity.class);
        intent.putExtra("data", ObjUtils.obj2Json(doData));
        context.startActivity(intent);
    }

    private void initView() {
        setTitleTv(R.string.mall_all_category);
        recyclerView = findViewById(R.id.category_listView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        et = findViewById(R.id.category_et);
        categoryAdapter = new CategoryAdapter(data);
        recyclerView.setAdapter(categoryAdapter);
        //输入完成按钮事件监听
        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Returning false leaves the action key to its default handling; filtering is
                // driven by the text watcher instead.
                return false;
            }
        });
        //输入框文字改变事件响应
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, deletions included, so the grid always matches the
                // current text.
                filter();
            }
        });
        getData();
    }

    /**
     * Case-sensitive substring match that keeps allData's order, e.g. key "Dre" keeps "Dresses"
     * but drops "dress"; an empty key copies every category back.
     */
    private void filter(){
        String key = et.getText().toString();
        if(StringUtils.isEmpty(key)){
            data.clear();
            data.addAll(allData);
        }else{
            data.clear();
            for(CategoryInfo info:allData){
                if(info.getName().contains(key)){
                    data.add(info);
                }
            }
        }
        categoryAdapter.notifyDataSetChanged();
    }

    private void getData() {
        showLoading();
        // On success both lists are replaced with the server result, so the grid shows everything
        // even if text is already typed, until the next edit runs filter.
        HttpHelper.getInstance().getWomenCategory(new RxSubscriber<List<CategoryInfo>>() {
            @Override
            public void onSucc(List<CategoryInfo> info) {
                dismissLoading();
                allData.clear();
                allData.addAll(info);
                data.clear();
                data.addAll(info);
                categoryAdapter.notifyDataSetChanged();
            }

            @Override
            public void onErr(Throwable e) {
                // On failure both lists keep their previous contents, which are empty on first
                // load.
                toast(e.getMessage());
                dismissLoading();
            }
        });
    }
}
