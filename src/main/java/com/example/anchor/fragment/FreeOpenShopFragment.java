/*
 * Shows the current user's shop-opening application and lets them start a new one, view it,
 * reapply or delete it. After the view is built, the fragment asks the server for the application
 * list and uses its first entry to choose between two panels: the "not opened" panel with the
 * free-shop button, or the application panel with status, time and links. The id of that entry is
 * kept in applyId, which the long-press delete then sends back to the server. A bus event with
 * action 1101 triggers the same list request again, so the screen refreshes after changes made
 * elsewhere.
 */
package com.example.anchor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.anchor.R;
import com.example.anchor.atcivity.OpenShopActivity;
import com.belvitro.base.BaseFragment;
import com.belvitro.base.dialog.OpenShopNewDialog;
import com.belvitro.base.event.AnchorEvent;
import com.belvitro.base.http.AnchorHttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.listeners.MyOnClickListener;
import com.belvitro.base.model.anchor.OpenShopInfo;
import com.belvitro.base.widget.ConfirmDialog;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FreeOpenShopFragment extends BaseFragment implements View.OnClickListener {

    private Button freeShopBtn;
    private LinearLayout notOpenShopLl;
    private LinearLayout applyOpenShopLl;

    /**
     * Stays null until a list request returns at least one application; delete is allowed only
     * once it is set, and it must hold a numeric string because removeApplyForm parses it with
     * Long.valueOf.
     */
    private String applyId = null;

    private TextView tvStatus1;

    private TextView tvStatus2;

    private TextView tvApplyTime;

    private TextView tvDetail;

    private TextView tvApplyAgain;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_free_shop, null);
        // initView must run before initListener, because initListener attaches the click handler
        // to freeShopBtn, which is only looked up here.
        initView(rootView);
        initListener();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts here rather than in onCreateView so that every view field is already
        // assigned when the network callback updates visibility.
        initData();
    }

    private void initView(View rootView) {
        setTitleTv(rootView, R.string.join_the_management);
        hideBack(rootView);
        notOpenShopLl = rootView.findViewById(R.id.not_open_shop_ll);
        freeShopBtn = rootView.findViewById(R.id.free_shop_btn);
        applyOpenShopLl = rootView.findViewById(R.id.apply_open_shop_ll);
        tvStatus1 = rootView.findViewById(R.id.tv_status_1);
        tvStatus2 = rootView.findViewById(R.id.tv_status_2);
        tvApplyTime = rootView.findViewById(R.id.tv_apply_time);
        tvDetail = rootView.findViewById(R.id.tv_detail);
        tvApplyAgain = rootView.findViewById(R.id.tv_apply_again);
        tvDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens OpenShopActivity with isShow set to true, whereas the reapply link below
                // passes false and the free-shop dialog passes no extra.
                startActivity(new Intent(getActivity(), OpenShopActivity.class).putExtra("isShow",true));
            }
        });
        tvApplyAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), OpenShopActivity.class).putExtra("isShow",false));
            }
        });


        // Long-pressing the application panel asks for confirmation; confirming sends the delete
        // request only when applyId has been filled by an earlier successful load.
        applyOpenShopLl.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showConfirmDialog("确定删除申请吗？", getString(R.string.confirm), getString(R.string.cancel), new ConfirmDialog.CustomDialogListener() {
                    @Override
                    public void onConfirmClicked() {
                        if(applyId != null) {
                            removeApplyForm();
                        }
                    }

                    @Override
                    public void onCancelClicked() {

                    }
                });
                return false;
            }
        });
    }

    private void initData() {
        applyFormList();
    }


    private void initListener() {
        freeShopBtn.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.free_shop_btn) {
            // Only a click on ll_one inside the dialog does anything, opening OpenShopActivity
            // with no extras.
            new OpenShopNewDialog(null, this, new MyOnClickListener() {
                @Override
                public void onClick(int id, Object data) {
                    if(id == com.belvitro.base.R.id.ll_one){
                        startActivity(new Intent(getActivity(), OpenShopActivity.class));
                    }else if(id == com.belvitro.base.R.id.ll_two){
                    }
                }
            }).showDialog();
        }
    }

    /**
     * Runs on the main thread because it updates views through applyFormList; null events and
     * events arriving while the screen is finishing are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApplyEvent(AnchorEvent event){
        if (event == null || isFinishing()){
            return;
        }
        switch (event.getAction()) {
            case 1101:
                applyFormList();
                break;
        }
    }


    @Override
    protected boolean isOnEventBus(){
        return true;
    }

    @Override
    public void reloadData(){
        super.reloadData();
    }

    /**
     * Only the first returned application is shown. Status 1 shows the first status line and the
     * detail link; status 9 shows the second status line and the reapply link; any other status
     * leaves those four views as they were. Both of those cases still switch panels, set the time
     * and store the id.
     */
    private void applyFormList(){
        AnchorHttpHelper.getInstance().applyFormList(new RxSubscriber<List<OpenShopInfo>>() {
            @Override
            public void onSucc(List<OpenShopInfo> t){
                if(t != null && t.size() != 0){
                    OpenShopInfo openShopInfo = t.get(0);
                    notOpenShopLl.setVisibility(View.GONE);
                    applyOpenShopLl.setVisibility(View.VISIBLE);
                    if(openShopInfo.getStatus() == 1){
                        tvStatus1.setVisibility(View.VISIBLE);
                        tvStatus2.setVisibility(View.GONE);
                        tvDetail.setVisibility(View.VISIBLE);
                        tvApplyAgain.setVisibility(View.GONE);
                    }else if(openShopInfo.getStatus() == 9){
                        tvStatus1.setVisibility(View.GONE);
                        tvStatus2.setVisibility(View.VISIBLE);
                        tvDetail.setVisibility(View.GONE);
                        tvApplyAgain.setVisibility(View.VISIBLE);
                    }
                    tvApplyTime.setText(openShopInfo.getAddTime()+"");
                    applyId = openShopInfo.getId();
                } else {//第一次申请
                    notOpenShopLl.setVisibility(View.VISIBLE);
                    applyOpenShopLl.setVisibility(View.GONE);
                }
            }
            @Override
            public void onErr(Throwable e){
                // On failure only the error message is shown; both panels keep their previous
                // visibility.
                toast(e.getMessage());
            }
        });
    }



    private void removeApplyForm(){
        // applyId is converted to a long before the request. On success the panels are switched
        // back to the "not opened" state locally, without asking the server for the list again.
        AnchorHttpHelper.getInstance().removeApplyForm(Long.valueOf(applyId), new RxSubscriber<String>() {
            @Override
            public void onSucc(String s) {
                notOpenShopLl.setVisibility(View.VISIBLE);
                applyOpenShopLl.setVisibility(View.GONE);
            }
            @Override
            public void onErr(Throwable e){
                toast(e.getMessage());
            }
        });
    }

}
