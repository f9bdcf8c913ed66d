/*
 * Shows the merchant's coupons in two tabs: a normal list fetched with statuses 0 and 2, and an
 * invalid list fetched with status 1. The isInvalid field records which list was last requested,
 * and onResume and pull-to-refresh read it to reload that same list. Every load builds a new
 * RecyclerView adapter from the server response. On normal coupons, row buttons switch them on or
 * off, raise their quantity or open AddCouponActivity with a copy, and each successful change
 * reloads the normal list. Deleting an invalid coupon reloads the invalid list, and the title-bar
 * add button opens a coupon type picker that also leads to AddCouponActivity.
 */
package com.belvitro.merchant.activity.coupon;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.http.merchant.MerchantHttpHelper;
import com.belvitro.base.model.coupon.CouponDetails;
import com.belvitro.base.model.coupon.CouponParams;
import com.belvitro.base.widget.ConfirmDialog;
import com.belvitro.base.widget.ListDialog;
import com.belvitro.merchant.R;
import com.belvitro.merchant.adapter.coupon.CouponAdapter;
import com.belvitro.merchant.adapter.coupon.CouponInvalidAdapter;
import com.belvitro.merchant.dialog.ModifyCouponNumDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 优惠券管理
 */
public class CouponManagerActivity extends BaseActivity {

    //tab
    private TextView tabTv1;
    private TextView tabTv2;
    private View tabFlag1;
    private View tabFlag2;
    private RecyclerView listView;
    private SwipeRefreshLayout refreshLayout;
    //正常、失效
    private boolean isInvalid = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.merchant_activity_coupon_manager);
        enableFullScreen();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and again each time the screen comes back to the front, for example
        // after AddCouponActivity closes, so the shown list is fetched again. The first run loads
        // the normal list because isInvalid starts false.
        if (isInvalid) {
            getExCoupon();
        } else {
            getNormalCoupon();
        }
    }

    private void initView() {
        setTitleTv(R.string.merchant_coupon_manager);
        // The title bar's extra text button starts coupon creation by having the merchant choose a
        // type first.
        setMoreTv(R.string.add_to, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCouponTypeDialog();
            }
        });
        listView = findViewById(R.id.coupon_listView);
        tabTv1 = findViewById(R.id.coupon_tabTv1);
        tabTv2 = findViewById(R.id.coupon_tabTv2);
        tabFlag1 = findViewById(R.id.coupon_tabFlag1);
        tabFlag2 = findViewById(R.id.coupon_tabFlag2);
        refreshLayout = findViewById(R.id.coupon_refreshView);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refreshing reloads whichever list is current; getCoupon stops the spinner on
                // both success and error.
                if (isInvalid) {
                    getExCoupon();
                } else {
                    getNormalCoupon();
                }
            }
        });
        listView.setLayoutManager(new LinearLayoutManager(this));
        // This starting tab state is the same as the one onTab1 sets for the normal list, which
        // onResume then loads.
        tabFlag2.setVisibility(View.GONE);
        tabFlag1.setVisibility(View.VISIBLE);
        tabTv1.setSelected(false);
        tabTv2.setSelected(true);
    }

    /**
     * Shows the indicator under the first tab, gives the selected state to the second tab's text
     * and loads the normal list; onTab2 makes the mirror-image changes for the invalid list.
     */
    public void onTab1(View v) {
        tabFlag2.setVisibility(View.GONE);
        tabFlag1.setVisibility(View.VISIBLE);
        tabTv1.setSelected(false);
        tabTv2.setSelected(true);
        getNormalCoupon();
    }

    public void onTab2(View v) {
        tabFlag1.setVisibility(View.GONE);
        tabFlag2.setVisibility(View.VISIBLE);
        tabTv1.setSelected(true);
        tabTv2.setSelected(false);
        getExCoupon();
    }

    //获取正常的优惠券
    private void getNormalCoupon() {
        // Statuses 0 and 2 together make up the normal list. The flag is set before the request,
        // so a refresh or onResume during or after it reloads this list.
        isInvalid = false;
        List<Integer> status = new ArrayList<>();
        status.add(0);
        status.add(2);
        getCoupon(status, isInvalid);
    }

    //获取失效的优惠券
    private void getExCoupon() {
        isInvalid = true;
        List<Integer> status = new ArrayList<>();
        status.add(1);
        getCoupon(status, isInvalid);
    }

    /**
     * The isInvalid parameter hides the field and is captured as final, so the callback picks the
     * adapter type for this request even if the field has changed since. On success a new adapter
     * replaces the old one; on error the old rows stay and only the message is toasted. The
     * showLoading call here is paired with dismissLoading on both paths.
     */
    private void getCoupon(List<Integer> status, final boolean isInvalid) {
        showLoading();
        MerchantHttpHelper.getInstance().getMyCouponList(this, status, new RxSubscriber<List<CouponDetails>>() {
            @Override
            public void onSucc(List<CouponDetails> data) {
                refreshLayout.setRefreshing(false);
                if (!isInvalid) {
                    CouponAdapter adapter = new CouponAdapter(data);
                    adapter.setCouponManagerListener(new CouponAdapter.CouponManagerListener() {
                        // Switching a coupon on sends action 0 straight away, while switching it
                        // off (action 2) first goes through the confirm dialog in offCoupon.
                        @Override
                        public void onOnClicked(CouponDetails data) {
                            updateCoupon(data.getId(), 0);
                        }

                        @Override
                        public void onOffClicked(CouponDetails data) {
                            offCoupon(data);
                        }

                        @Override
                        public void onCopyClicked(CouponDetails data) {
                            // Copy opens AddCouponActivity and passes it this coupon's details.
                            AddCouponActivity.start(CouponManagerActivity.this, data);
                        }

                        @Override
                        public void onAddClicked(CouponDetails data) {
                            showAddNumDialog(data);
                        }
                    });
                    listView.setAdapter(adapter);
                } else {
                    CouponInvalidAdapter adapter = new CouponInvalidAdapter(data);
                    adapter.setCouponManagerListener(new CouponInvalidAdapter.CouponManagerListener() {
                        @Override
                        public void onDeleteClicked(CouponDetails data) {
                            // Deleting asks for confirmation before deleteCoupon is called.
                            showDeleteCoupon(data.getId());
                        }
                    });
                    listView.setAdapter(adapter);
                }
                dismissLoading();
            }

            @Override
            public void onErr(Throwable ex) {
                toast(ex.getMessage());
                dismissLoading();
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * The dialog is loaded with the number not yet sent, which is total minus alreadySendNum; for
     * example, total 100 with 30 already sent gives 70. Confirming passes the entered number to
     * updateCouponNum, and cancelling does nothing.
     */
    private void showAddNumDialog(final CouponDetails couponDetails) {
        ModifyCouponNumDialog dialog = new ModifyCouponNumDialog(this, new ModifyCouponNumDialog.CustomDialogListener() {
            @Override
            public void onConfirmClicked(int num) {
                updateCouponNum(couponDetails.getId(), num);
            }

            @Override
            public void onCancelClicked() {

            }
        });
        dialog.load(couponDetails.getTotal() - couponDetails.getAlreadySendNum());
        dialog.show();
    }

    /**
     * Nothing is sent unless the merchant confirms; confirming calls updateCoupon with action 2.
     */
    private void offCoupon(final CouponDetails couponDetails) {
        showConfirmDialog(getString(R.string.merchant_coupon_off), getString(R.string.merchant_coupon_off_tip),
                getString(R.string.confirm), getString(R.string.cancel), new ConfirmDialog.CustomDialogListener() {
                    @Override
                    public void onConfirmClicked() {
                        updateCoupon(couponDetails.getId(), 2);
                    }

                    @Override
                    public void onCancelClicked() {

                    }
                });
    }

    /**
     * Sends the action for one coupon. Both action 0 (on) and action 2 (off) start from the normal
     * list, so success reloads that list, which also resets isInvalid to false. On failure only
     * the error message is shown and the list is left as it was.
     */
    private void updateCoupon(long couponId, int action) {
        showLoading();
        MerchantHttpHelper.getInstance().updateCoupon(this, couponId, action, new RxSubscriber<String>() {
            @Override
            public void onSucc(String data) {
                dismissLoading();
                getNormalCoupon();
            }

            @Override
            public void onErr(Throwable ex) {
                dismissLoading();
                toast(ex.getMessage());
            }
        });
    }

    /**
     * On success the normal list is fetched again, so the rows show server data after the quantity
     * change; on failure only the message is shown.
     */
    private void updateCouponNum(final long couponId, int num) {
        showLoading();
        MerchantHttpHelper.getInstance().updateCouponNum(this, couponId, num, new RxSubscriber<String>() {
            @Override
            public void onSucc(String data) {
                dismissLoading();
                getNormalCoupon();
            }

            @Override
            public void onErr(Throwable ex) {
                dismissLoading();
                toast(ex.getMessage());
            }
        });
    }

    private void showDeleteCoupon(final long id) {
        showConfirmDialog(getString(R.string.merchant_coupon_detete_tip), true,
                new ConfirmDialog.CustomDialogListener() {
                    @Override
                    public void onConfirmClicked() {
                        deleteCoupon(id);
                    }

                    @Override
                    public void onCancelClicked() {

                    }
                });
    }

    /**
     * Delete can only be reached from the invalid list, so a successful delete reloads that list
     * through getExCoupon.
     */
    private void deleteCoupon(long couponId) {
        showLoading();
        MerchantHttpHelper.getInstance().deleteCoupon(this, couponId, new RxSubscriber<String>() {
            @Override
            public void onSucc(String data) {
                dismissLoading();
                getExCoupon();
            }

            @Override
            public void onErr(Throwable ex) {
                dismissLoading();
                toast(ex.getMessage());
            }
        });
    }

    /**
     * The dialog lists the options from getTypeDatas, and picking one passes its CouponParams
     * straight to AddCouponActivity.
     */
    private void showCouponTypeDialog() {
        ListDialog dialog = new ListDialog(this);
        dialog.loadData(R.string.merchant_coupon_type_select, getTypeDatas());
        dialog.setOnItemSelectListener(new ListDialog.OnItemSelectListener() {
            @Override
            public void onItemSelected(CouponParams data) {
                AddCouponActivity.start(CouponManagerActivity.this, data);
            }
        });
        dialog.show();
    }

    /**
     * Builds the three type choices in a fixed order, each with a title string, a description
     * string and an integer. The integers do not follow list position: the first entry carries 1,
     * the second 2 and the third 0.
     */
    private List<CouponParams> getTypeDatas() {
        List<CouponParams> datas = new ArrayList<>();
        datas.add(new CouponParams(getString(R.string.merchant_coupon_type_t1),
                getString(R.string.merchant_coupon_type_d1), 1));
        datas.add(new CouponParams(getString(R.string.merchant_coupon_type_t2),
                getString(R.string.merchant_coupon_type_d2), 2));
        datas.add(new CouponParams(getString(R.string.merchant_coupon_type_t3),
                getString(R.string.merchant_coupon_type_d3), 0));
        return datas;
    }
}
