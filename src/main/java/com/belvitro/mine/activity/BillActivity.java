/*
 * Lists the user's bill records, filtered by whichever tab is selected. Each tab handler marks its
 * view selected and calls getData with its type code. getData clears the list and asks
 * MineHttpHelper for the bill IDs of that type. getDetails then fetches the records for those IDs
 * and replaces the adapter. A "done" footer appears when the list is scrolled to its end.
 */
package com.belvitro.mine.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.mine.R;
import com.belvitro.mine.adapter.BillAdapter;
import com.belvitro.mine.http.MineHttpHelper;
import com.belvitro.mine.model.BillInfo;
import com.belvitro.mine.model.BillRsp;

import java.util.ArrayList;
import java.util.List;

public class BillActivity extends BaseActivity {

    private RecyclerView listView;
    /**
     * The currently selected tab view; resetView unselects it before selecting the new one.
     */
    private View hisTabView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_bill);
        enableFullScreen();
        initView();
    }

    private void initView(){
        setTitleTv(R.string.mine_bill_detail);
        listView = findViewById(R.id.bill_listView);
        listView.setLayoutManager(new LinearLayoutManager(this));
        // Acts only once scrolling stops. At the bottom the footer is shown, at the top it is
        // hidden, and in between it keeps its state.
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if(newState != RecyclerView.SCROLL_STATE_IDLE) return;
                if(!recyclerView.canScrollVertically(1)) findViewById(R.id.bill_doneTv).setVisibility(View.VISIBLE);
                else if(!recyclerView.canScrollVertically(-1)) findViewById(R.id.bill_doneTv).setVisibility(View.GONE);
            }
        });
        // The screen opens on the "all" tab, which loads type 0.
        all(findViewById(R.id.bill_allTabTv));
    }

    /**
     * Type codes passed to getBillIds: all 0, withdraw -9, income 1, myJoin 2, joinMe 3.
     */
    public void all(View v){
        resetView(v);
        getData(0);
    }

    public void withdraw(View v){
        resetView(v);
        getData(-9);
    }

    public void income(View v){
        resetView(v);
        getData(1);
    }

    public void myJoin(View v){
        resetView(v);
        getData(2);
    }

    public void joinMe(View v){
        resetView(v);
        getData(3);
    }

    private void resetView(View view){
        if(hisTabView != null) hisTabView.setSelected(false);
        hisTabView = view;
        hisTabView.setSelected(true);
    }

    /**
     * An empty adapter and a hidden footer clear the previous tab's rows before the new request
     * finishes, and stay that way if it fails.
     */
    private void getData(int type){
        findViewById(R.id.bill_doneTv).setVisibility(View.GONE);
        listView.setAdapter(new BillAdapter(new ArrayList<>()));
        showLoading();
        MineHttpHelper.getInstance().getBillIds(type, new RxSubscriber<BillRsp>() {
            @Override
            public void onSucc(BillRsp result) {
                dismissLoading();
                // The ID list from the first request is the only input to the second. Loading is
                // dismissed here and shown again by getDetails.
                getDetails(result.getIdList());
            }

            @Override
            public void onErr(Throwable throwable) {
                dismissLoading();
                toast(throwable.getMessage());
            }
        });
    }

    private void getDetails(List<Long> ids){
        showLoading();
        MineHttpHelper.getInstance().getBillDetails(ids, new RxSubscriber<List<BillInfo>>() {
            @Override
            public void onSucc(List<BillInfo> data) {
                dismissLoading();
                // A fresh adapter replaces the whole list instead of adding to the empty one set
                // in getData.
                listView.setAdapter(new BillAdapter(data));
            }

            @Override
            public void onErr(Throwable throwable) {
                dismissLoading();
                toast(throwable.getMessage());
            }
        });
    }

}
