/*
 * Lists items fetched by AnchorHttpHelper.liveLocList in a RecyclerView. Tapping a row opens
 * LiveBaseActivity with that row's object under the "liveLocListInfo" extra, the key
 * LiveBaseActivity reads. The adapter starts empty and is filled only when a request succeeds.
 */
package com.example.anchor.atcivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.anchor.R;
import com.example.anchor.adapter.LiveLocListAdapter;
import com.belvitro.base.BaseRefreshActivity;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.http.AnchorHttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.model.anchor.LiveLocListInfo;

import java.util.List;

public class LiveLocListActivity extends BaseRefreshActivity {
    private RecyclerView recyclerView;

    private LiveLocListAdapter liveLocListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.activity_live_loc_list);
        initView();
    }

    private void initView() {
        setTitleTv("选择直播基地");
        initRefreshLayout(false, false);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        liveLocListAdapter = new LiveLocListAdapter(null);
        recyclerView.setAdapter(liveLocListAdapter);
        liveLocListAdapter.setItemClickListener(new BaseRecyclerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
                // position indexes the adapter's current data, so the item comes from the list
                // most recently passed to setData.
                LiveLocListInfo liveLocListInfo = liveLocListAdapter.getData().get(position);
                startActivity(new Intent(LiveLocListActivity.this, LiveBaseActivity.class)
                        .putExtra("liveLocListInfo",liveLocListInfo));
            }
        });
        loadData(false);
    }

    @Override
    public void loadData(boolean isPullUp) {
        super.loadData(isPullUp);
        liveLocList();
    }

    private void liveLocList(){
        AnchorHttpHelper.getInstance().liveLocList(new RxSubscriber<List<LiveLocListInfo>>() {
            @Override
            public void onSucc(List<LiveLocListInfo> liveLocListInfos) {
                // The base class's isMore() value is handed to the adapter together with the list.
                // loadComplete comes after setData, so the base class is told once the adapter
                // holds the new list.
                liveLocListAdapter.setData(liveLocListInfos,isMore());
                loadComplete();
            }

            @Override
            public void onErr(Throwable t) {
                // On failure only the message is toasted. loadComplete is not called and the
                // adapter keeps whatever data it already had.
                toast(t.getMessage());
            }
        });
    }
}
