/*
 * Lists the user's fans in two chained requests: fansList returns their ids, and getDetails turns
 * those ids into UserInfo objects with getUserInfos and shows them through a UserAdapter in a
 * vertical RecyclerView. Loading starts in onCreate via initView, so the list is fetched once per
 * screen instance.
 */
package com.belvitro.mine.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.MallHttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.model.account.UserInfo;
import com.belvitro.mine.R;
import com.belvitro.mine.adapter.UserAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyFansActivity extends BaseActivity {

    private RecyclerView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.mine_activity_my_follow);
        initView();
    }

    private void initView(){
        setTitleTv(R.string.mine_my_fans);
        listView = findViewById(R.id.follows_listView);
        listView.setLayoutManager(new LinearLayoutManager(this));
        getData();
    }

    private void getData(){
        showLoading();
        MallHttpHelper.getInstance().fansList(new RxSubscriber<List<Long>>() {
            @Override
            public void onSucc(List<Long> longs) {
                // Loading is dismissed before getDetails, which shows it again only if there are
                // ids to look up.
                dismissLoading();
                getDetails(longs);
            }

            @Override
            public void onErr(Throwable t) {
                dismissLoading();
            }
        });
    }

    private void getDetails(List<Long> list){
        // With no fans no details request is made and no adapter is set, so the list stays empty;
        // a fansList failure also ends with no adapter and no message.
        if (list.isEmpty()){
            return;
        }
        showLoading();
        HttpHelper.getInstance().getUserInfos(list, new RxSubscriber<ArrayList<UserInfo>>() {
            @Override
            public void onSucc(ArrayList<UserInfo> userInfos) {
                dismissLoading();
                UserAdapter adapter = new UserAdapter(userInfos, false);
                listView.setAdapter(adapter);
            }

            @Override
            public void onErr(Throwable t) {
                dismissLoading();
                toast(t.getMessage());
            }
        });
    }
}
