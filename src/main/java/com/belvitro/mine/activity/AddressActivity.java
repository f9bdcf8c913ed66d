/*
 * Lists the user's saved addresses and reloads them from the server on each resume. Addresses
 * whose template has delivery according to ConfigManager come first and the rest follow; the
 * adapter is told where the second group starts and which address is the default. Opened with
 * extra type "select", tapping a deliverable address returns it as JSON with RESULT_OK, while an
 * undeliverable one shows a warning instead.
 */
package com.belvitro.mine.activity;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.dialog.SingleWarningDialog2;
import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.ConfigManager;
import com.belvitro.base.model.account.AddressInfo;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.mine.R;
import com.belvitro.mine.adapter.AddressAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址列表界面
 */
@Route(path = "/mine/AddressActivity")
public class AddressActivity extends BaseActivity {

    /**
     * Read once from the intent extras. Only "select" changes behavior, both in the adapter mode
     * and in the click handling; otherwise it stays null.
     */
    private String type; //select 选择模式
    private RecyclerView listView;
    private AddressAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.mine_activity_address);
        initView();
    }


    private void initView(){
        setTitleTv(R.string.mine_receiving_address);
        listView = (RecyclerView)findViewById(R.id.addr_listView);
        listView.setLayoutManager(new LinearLayoutManager(this));
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            type = bundle.getString("type");
        }
        ConfigManager.getInstance().getAreaMap();
        // The adapter starts with no data; getAddressList fills it from onResume.
        mAdapter = new AddressAdapter(this, null, "select".equals(type));
        listView.setAdapter(mAdapter);

        mAdapter.setItemClickListener(new BaseRecyclerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View v, int position) {
                onItemClicked((AddressInfo) mAdapter.getItemObject(position));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means an address saved in AddressEditActivity appears on
        // return.
        getAddressList();
    }

    /**
     * 获取地址列表
     */
    private void getAddressList(){
        showLoading();
        HttpHelper.getInstance().getAddressList(this, new RxSubscriber<List<AddressInfo>>() {
            @Override
            public void onSucc(List<AddressInfo> list) {
                dismissLoading();
                // A null or empty list goes to the adapter as is, and the empty view is shown.
                if(list == null || list.isEmpty()){
                    findViewById(R.id.addr_emptyView).setVisibility(View.VISIBLE);
                    mAdapter.setDefalutAddressInfo(null);
                    mAdapter.setNotSupportPosition(-1);
                    mAdapter.setData(list, false);
                } else {
                    findViewById(R.id.addr_emptyView).setVisibility(View.GONE);
                    AddressInfo defalutInfo = null;
                    List<AddressInfo> supportAddress = new ArrayList<>();
                    List<AddressInfo> notSupportAddress = new ArrayList<>();
                    int count = list.size();
                    // Null entries are skipped. If several entries are marked default, the last
                    // one in the list wins.
                    for(int i = 0; i < count; i++){
                        AddressInfo addressInfo = list.get(i);
                        if(addressInfo == null){
                            continue;
                        }
                        if(addressInfo.isDefault()){
                            defalutInfo = addressInfo;
                        }
                        if(ConfigManager.getInstance().isHasDelivery(addressInfo.getTempId())){
                            supportAddress.add(addressInfo);
                        } else {
                            notSupportAddress.add(addressInfo);
                        }
                    }

                    mAdapter.setDefalutAddressInfo(defalutInfo);
                    // Each group keeps the server order. Example: five addresses where the 2nd and
                    // 4th lack delivery give supported [1,3,5] and unsupported [2,4], so the
                    // merged list is [1,3,5,2,4] and the split position is 3, the index of the
                    // first unsupported entry; -1 means there is no split.
                    if(notSupportAddress.size() > 0){ //有不支持的地址，分类显示
                        mAdapter.setNotSupportPosition(supportAddress.size());
                        supportAddress.addAll(notSupportAddress);
                    } else {
                        mAdapter.setNotSupportPosition(-1);
                    }
                    mAdapter.setData(supportAddress, false);
                }
            }

            @Override
            public void onErr(Throwable e) {
                // On error the adapter keeps whatever it showed before.
                toast(e.getMessage());
                dismissLoading();
            }
        });
    }

    /**
     * Outside select mode a tap does nothing here.
     */
    private void onItemClicked(AddressInfo info){
        if(info == null){
            return;
        }
        if("select".equals(type)) {
            // Delivery is checked again on tap, so an address in the unsupported group is never
            // returned to the caller.
            if(!ConfigManager.getInstance().isHasDelivery(info.getTempId())){
                new SingleWarningDialog2(this,
                        getString(R.string.goods_not_support_select_address), getString(R.string.mall_i_know)).showDialog();
                return;
            }
            Intent intent = new Intent();
            // The address is returned as a JSON string under "info", so the caller has to convert
            // it back into an object.
            intent.putExtra("info", ObjUtils.obj2Json(info));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 新建地址
     * @param view
     */
    public void onNewAddress(View view) {
        // Opens the edit screen with no extras; the new address shows up through the reload in
        // onResume.
        startActivity(new Intent(this, AddressEditActivity.class));
    }
}
