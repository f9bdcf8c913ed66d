/*
 * Lists platform activities in two tabs, those the merchant has signed up for (status 1) and all
 * activities (status 0). Each load first fetches the activity IDs for a status and then the
 * details of those IDs. The status field holds the tab last requested; initView sets it to 1, so
 * the first onResume loads the signed tab, and later resumes and cancellations reload whichever
 * tab is current. Signed rows can be edited or exited and rows in the all tab can be signed up
 * for, with editing and signing both opening ActivitiesSignActivity.
 */
package com.belvitro.merchant.activity.coupon;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.http.merchant.MerchantHttpHelper;
import com.belvitro.base.model.coupon.PlatActivitiesDetails;
import com.belvitro.base.model.coupon.PlatActvitiesIds;
import com.belvitro.base.widget.ConfirmDialog;
import com.belvitro.merchant.R;
import com.belvitro.merchant.adapter.coupon.PlatActivitiesAdapter;
import com.belvitro.merchant.adapter.coupon.PlatActivitiesSignedAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 平台活动
 */
public class PlatActivitiesActivity extends BaseActivity {

    //tab
    private TextView tabTv1;
    private TextView tabTv2;
    private View tabFlag1;
    private View tabFlag2;
    private RecyclerView listView;
    //正在报名\所有活动
    private int status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.merchant_activity_plat);
        enableFullScreen();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the current tab each time the screen comes back, so the list is fetched again
        // after ActivitiesSignActivity returns.
        getPlatActivitiesId(status);
    }

    private void initView() {
        setTitleTv(R.string.merchant_plat_activities);
        listView = findViewById(R.id.coupon_listView);
        tabTv1 = findViewById(R.id.coupon_tabTv1);
        tabTv2 = findViewById(R.id.coupon_tabTv2);
        tabFlag1 = findViewById(R.id.coupon_tabFlag1);
        tabFlag2 = findViewById(R.id.coupon_tabFlag2);

        listView.setLayoutManager(new LinearLayoutManager(this));
        // This starting tab state is the same as the one onTab1 sets, and setting status to 1
        // makes the first onResume load the signed list.
        tabFlag2.setVisibility(View.GONE);
        tabFlag1.setVisibility(View.VISIBLE);
        tabTv1.setSelected(false);
        tabTv2.setSelected(true);
        status = 1;
    }

    /**
     * Shows the indicator under the first tab, gives the selected state to the second tab's text
     * and loads the signed activities; onTab2 makes the mirror-image changes and loads all
     * activities.
     */
    public void onTab1(View v) {
        tabFlag2.setVisibility(View.GONE);
        tabFlag1.setVisibility(View.VISIBLE);
        tabTv1.setSelected(false);
        tabTv2.setSelected(true);
        getSigned();
    }

    public void onTab2(View v) {
        tabFlag1.setVisibility(View.GONE);
        tabFlag2.setVisibility(View.VISIBLE);
        tabTv1.setSelected(true);
        tabTv2.setSelected(false);
        getAll();
    }

    //获取报名中的活动
    private void getSigned() {
        // The field is updated before the request so that onResume and cancel reload this tab.
        status = 1;
        getPlatActivitiesId(1);
    }

    //获取所有的活动
    private void getAll() {
        status = 0;
        getPlatActivitiesId(0);
    }

    //获取活动ID列表
    private void getPlatActivitiesId(final int status) {
        showLoading();
        MerchantHttpHelper.getInstance().platActivitiesIds(this, status, new RxSubscriber<PlatActvitiesIds>() {
            @Override
            public void onSucc(PlatActvitiesIds data) {
                dismissLoading();
                getPlatActivitiesDetails(data.getActivityIds(), status);
            }

            @Override
            public void onErr(Throwable ex) {
                // Shows the error and clears the list, so no list from another tab stays shown.
                dismissLoading();
                listView.setAdapter(new PlatActivitiesSignedAdapter(new ArrayList<PlatActivitiesDetails>()));
                toast(ex.getMessage());
            }
        });
    }

    //获取活动详情
    private void getPlatActivitiesDetails(List<Integer> activityIds, final int status) {
        // With no IDs the details request is skipped and an empty list is set instead. Loading was
        // already dismissed in the ID callback.
        if (activityIds.isEmpty()) {
            listView.setAdapter(new PlatActivitiesSignedAdapter(new ArrayList<PlatActivitiesDetails>()));
            return;
        }
        showLoading();
        MerchantHttpHelper.getInstance().platActivitiesDetails(this, activityIds, new RxSubscriber<List<PlatActivitiesDetails>>() {
            @Override
            public void onSucc(List<PlatActivitiesDetails> data) {
                dismissLoading();
                // Status 1 rows get edit and exit actions, and any other status gets the sign-up
                // adapter. Editing and signing both open ActivitiesSignActivity and differ only in
                // the isSigned flag.
                if (status == 1) {
                    PlatActivitiesSignedAdapter adapter = new PlatActivitiesSignedAdapter(data);
                    adapter.setSignedActivitiesListener(new PlatActivitiesSignedAdapter.SignedActivitiesListener() {
                        @Override
                        public void onEditClicked(PlatActivitiesDetails data) {
                            signUp(data, true);
                        }

                        @Override
                        public void onExitClicked(PlatActivitiesDetails data) {
                            cancel(data);
                        }
                    });
                    listView.setAdapter(adapter);
                } else {
                    PlatActivitiesAdapter adapter = new PlatActivitiesAdapter(data);
                    adapter.setPlatActivitiesListener(new PlatActivitiesAdapter.PlatActivitiesListener() {
                        @Override
                        public void onSignClicked(PlatActivitiesDetails data) {
                            signUp(data, false);
                        }
                    });
                    listView.setAdapter(adapter);
                }
            }

            @Override
            public void onErr(Throwable ex) {
                dismissLoading();
                listView.setAdapter(new PlatActivitiesSignedAdapter(new ArrayList<PlatActivitiesDetails>()));
                toast(ex.getMessage());
            }
        });
    }


    /**
     * isSigned is true from the signed tab's edit button and false from the all tab's sign button.
     */
    public void signUp(PlatActivitiesDetails data, boolean isSigned) {
        ActivitiesSignActivity.start(this, data, isSigned);
    }

    /**
     * Leaves an activity only after the merchant confirms. On success it reloads the tab named by
     * the status field at that moment; on failure it only shows the error. Inside the callback,
     * the String parameter data hides the activity argument of the same name.
     */
    public void cancel(final PlatActivitiesDetails data) {
        showConfirmDialog(getString(R.string.merchant_plat_cancel_tip),
                getString(R.string.confirm), getString(R.string.cancel),
                new ConfirmDialog.CustomDialogListener() {
                    @Override
                    public void onConfirmClicked() {
                        showLoading();
                        MerchantHttpHelper.getInstance().platActivitiesCancel(PlatActivitiesActivity.this, data.getId(), new RxSubscriber<String>() {
                            @Override
                            public void onSucc(String data) {
                                dismissLoading();
                                getPlatActivitiesId(status);
                            }

                            @Override
                            public void onErr(Throwable ex) {
                                dismissLoading();
                                toast(ex.getMessage());
                            }
                        });
                    }

                    @Override
                    public void onCancelClicked() {

                    }
                });
    }
}
