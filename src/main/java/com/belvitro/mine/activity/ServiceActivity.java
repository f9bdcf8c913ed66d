/*
 * Fetches the customer-service configuration once when the screen is created, shows its problem
 * types in a list, and keeps the response so the online-chat and phone buttons can use its contact
 * details. The list is wired up only inside the success callback, so a failed request leaves just
 * a toast and an empty area. Both button handlers read the stored response and do nothing while it
 * is null, which is the case before the request succeeds or after it fails.
 */
package com.belvitro.mine.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.ActivityRouter;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.utils.SystemUtils;
import com.belvitro.mine.R;
import com.belvitro.mine.adapter.ServiceTypeAdapter;
import com.belvitro.mine.http.MineHttpHelper;
import com.belvitro.mine.model.serice.ServiceRsp;

public class ServiceActivity extends BaseActivity {

    /**
     * Null until getServiceInfo succeeds; both contact handlers check it before use.
     */
    private ServiceRsp serviceRsp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_service);
        enableFullScreen();
        initView();
    }

    private void initView() {
        setTitleTv(R.string.mine_service_center);
        getData();
    }

    private void getData() {
        showLoading();
        MineHttpHelper.getInstance().getServiceInfo(new RxSubscriber<ServiceRsp>() {
            @Override
            public void onSucc(ServiceRsp serviceRsp) {
                ServiceActivity.this.serviceRsp = serviceRsp;
                dismissLoading();
                RecyclerView recyclerView = findViewById(R.id.service_listView);
                LinearLayoutManager layoutManager = new LinearLayoutManager(ServiceActivity.this);
                recyclerView.setLayoutManager(layoutManager);
                ServiceTypeAdapter adapter = new ServiceTypeAdapter(serviceRsp.getResCustomerProblemTypeCfgList());
                recyclerView.setAdapter(adapter);
            }

            @Override
            public void onErr(Throwable e) {
                toast(e.getMessage());
                dismissLoading();
            }
        });
    }

    /**
     * Click handler bound from the layout; opens chat with the service IM id taken from the stored
     * response.
     */
    public void onlineService(View view) {
        if (serviceRsp != null) {
            ActivityRouter.toChatActivity(serviceRsp.getCustomerImId());
        }
    }

    public void phoneService(View view) {
        if (serviceRsp != null) {
            SystemUtils.call(this, serviceRsp.getCustomerTel());
        }
    }
}
