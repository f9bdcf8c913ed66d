/*
 * Shows a list of version-upgrade entries fetched from the server, and tapping an entry opens a
 * detail screen with that entry's upgrade remark. onCreate calls initView before initData because
 * the fetch callback writes into mAdapter, which initView creates; swapping the two would leave
 * the callback with a null adapter.
 */
package com.belvitro.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.mine.R;
import com.belvitro.mine.adapter.VersionAdapter;
import com.belvitro.mine.http.MineHttpHelper;
import com.belvitro.mine.model.VersionUpgradeInfo;

import java.util.List;

public class VersionListActivity extends BaseActivity {

    private RecyclerView rlRule;
    private VersionAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_protocol);
        enableFullScreen();
        initView();
        initData();
    }

    private void initData() {
        // On success the whole list goes to the adapter. On error the message is toasted and any
        // loading indicator is dismissed.
        MineHttpHelper.getInstance().getVersionUpgrade(new RxSubscriber<List<VersionUpgradeInfo>>() {
            @Override
            public void onSucc(List<VersionUpgradeInfo> data) {
                mAdapter.setData(data,false);

            }

            @Override
            public void onErr(Throwable e) {
                dismissLoading();
                toast(e.getMessage());
            }
        });
    }

    private void initView() {
        setTitleTv(R.string.function_is_introduced);
        rlRule=findViewById(R.id.rl_rule);
        rlRule.setLayoutManager(new LinearLayoutManager(this));
        rlRule.setNestedScrollingEnabled(false);
        // The adapter starts with no data, so rows appear only after initData's request succeeds.
        mAdapter = new VersionAdapter(null);
        mAdapter.setItemClickListener(new BaseRecyclerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
                // The position indexes the adapter's current data list, so the item is cast back
                // to the element type that initData supplied.
                VersionUpgradeInfo upgradeInfo = (VersionUpgradeInfo) adapter.getData().get(position);
                startActivity(new Intent(VersionListActivity.this,VersionInfoActivity.class).putExtra("info",upgradeInfo.getUpgradeRemark()));
            }
        });
        rlRule.setAdapter(mAdapter);
    }
}
