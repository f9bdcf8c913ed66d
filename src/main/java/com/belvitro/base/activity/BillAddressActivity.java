/*
 * Lists the user's billing addresses, fetched with HttpHelper.getBillAddressList each time the
 * screen resumes. Addresses added in BillAddressEditActivity therefore show up on return. The
 * entry flagged as default is handed to the adapter separately. Tapping an address while type is
 * "select" returns its id as the "billingAddressId" result and closes the screen.
 */
package com.belvitro.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.R;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BillAddressAdapter;
import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.ConfigManager;
import com.belvitro.base.model.account.AddressInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 账单地址列表
 */
public class BillAddressActivity extends BaseActivity {

    private RecyclerView listView;
    private BillAddressAdapter mAdapter;

    /**
     * Never reassigned in this class, so select mode is always on.
     */
    private String type = "select";

    /**
     * A null activity is ignored. The result reaches the caller's onActivityResult under
     * requestCode.
     */
    public static void startActivityForResult(BaseActivity activity, int requestCode) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(activity, BillAddressActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.mall_activity_address);
        initView();
    }

    private void initView() {
        setTitleTv(R.string.mine_billing_address);
        listView = (RecyclerView)findViewById(R.id.addr_listView);
        listView.setLayoutManager(new LinearLayoutManager(this));
        ConfigManager.getInstance().getAreaMap();

        // Passes true because type is "select".
        mAdapter = new BillAddressAdapter(this, null, "select".equals(type));
        listView.setAdapter(mAdapter);
        mAdapter.setItemClickListener(new BaseRecyclerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
                onItemClicked((AddressInfo) mAdapter.getItemObject(position));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first show too, since onResume follows onCreate. It runs again after
        // returning from the new-address screen, which refreshes the list.
        getAddressList();
    }

    private void getAddressList() {
        showLoading();
        HttpHelper.getInstance().getBillAddressList(this, new RxSubscriber<List<AddressInfo>>() {
            @Override
            public void onSucc(List<AddressInfo> addressInfos) {
                dismissLoading();
                // A null or empty result is passed on as is, and the empty view is shown.
                if (addressInfos == null || addressInfos.isEmpty()) {
                    findViewById(R.id.addr_emptyView).setVisibility(View.VISIBLE);
                    mAdapter.setDefalutAddressInfo(null);
                    mAdapter.setData(addressInfos, false);
                } else {
                    // If several entries are flagged as default, the last one in the list wins.
                    AddressInfo tInfo = null;

                    findViewById(R.id.addr_emptyView).setVisibility(View.GONE);
                    List<AddressInfo> addrInfoLst = new ArrayList<>();
                    final int count = addressInfos.size();
                    for (int i = 0; i < count; i++) {
                        AddressInfo info = addressInfos.get(i);
                        // Null entries are dropped from both the default search and the list given
                        // to the adapter.
                        if (info != null) {
                            if (info.isHasDefault()) {
                                tInfo = info;
                            }
                            addrInfoLst.add(info);
                        }
                    }

                    mAdapter.setDefalutAddressInfo(tInfo);
                    mAdapter.setData(addrInfoLst, false);
                }
            }

            @Override
            public void onErr(Throwable throwable) {
                toast(throwable.getMessage());
                dismissLoading();
            }
        });
    }

    private void onItemClicked(AddressInfo info){
        if(info == null){
            return;
        }

        // In select mode, the address id goes back to the caller and the screen closes. Otherwise
        // a tap does nothing.
        if("select".equals(type)){
            Intent intent = new Intent();
            intent.putExtra("billingAddressId", info.getId());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Opened without a result; any new address appears when onResume reloads the list.
     */
    public void onNewAddress(View view) {
        startActivity(new Intent(this, BillAddressEditActivity.class));
    }
}
