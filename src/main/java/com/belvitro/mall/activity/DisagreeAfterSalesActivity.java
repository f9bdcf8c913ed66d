/*
 * Lets a shop owner reject an after-sale or refund request with a written reason and optional
 * pictures. The type passed to start picks the title and hint texts and which OrderHttpHelper call
 * sends the rejection. onConfirm checks the reason, then createNewId fetches an upload id. The
 * picture fragment uploads under that id, and its finish callback calls disagreeAfterSales. The
 * loading shown in createNewId is dismissed only by a null id, an error, or the final request's
 * result. On success an update event is sent for the after-sale id and the screen closes.
 */
package com.belvitro.mall.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.http.order.OrderHttpHelper;
import com.belvitro.base.widget.picture.GridImageTwoFragment;
import com.belvitro.mall.R;
import com.belvitro.mall.manager.OrderAfterSaleButtonManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 卖家拒绝售后
 */
public class DisagreeAfterSalesActivity extends BaseActivity {

    private TextView mDisagreeTitleTv;
    private EditText mDisagreeReasonsEt;
    private FrameLayout mDisagreePictureFl;
    private GridImageTwoFragment mDisagreePictureFragment;
    /**
     * 0 when absent; values 1 and 2 share after-sales wording, 3 uses refund wording, and any
     * other value leaves the layout texts, shows no toast and sends no rejection.
     */
    private int mShopOwnerAfterSaleType;
    private long mRefundAfterSaleId;
    /**
     * URLs reported by the fragment's upload callback; null until that callback fires.
     */
    private List<String> mDisagreePictureList;
    private long mUploadId;

    public static void start(Context context, long refundAfterSaleId, int shopOwnerAfterSaleType) {
        Intent intent = new Intent(context, DisagreeAfterSalesActivity.class);
        intent.putExtra("refundAfterSaleId", refundAfterSaleId);
        intent.putExtra("shopOwnerAfterSaleType", shopOwnerAfterSaleType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.mall_activity_disagree_after_sales);
        initView();
        initListener();
        initData();
    }

    private void initView() {
        mDisagreeTitleTv = findViewById(R.id.disagree_title_tv);
        mDisagreeReasonsEt = findViewById(R.id.disagree_reasons_et);
        mDisagreePictureFl = findViewById(R.id.disagree_picture_fl);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // The picture grid is hosted in disagree_picture_fl; initListener runs right after and
        // sets the listener on this same instance.
        mDisagreePictureFragment = GridImageTwoFragment.newInstance(4, 4, false);
        transaction.replace(R.id.disagree_picture_fl, mDisagreePictureFragment).commit();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            mRefundAfterSaleId = intent.getLongExtra("refundAfterSaleId", 0);
            mShopOwnerAfterSaleType = intent.getIntExtra("shopOwnerAfterSaleType", 0);
        }
        // Without an id the default texts stay, and onConfirm also returns early.
        if (mRefundAfterSaleId == 0) {
            return;
        }
        if (mShopOwnerAfterSaleType == 1
                || mShopOwnerAfterSaleType == 2) {
            setTitleTv(R.string.disagree_after_sales);
            mDisagreeTitleTv.setText(R.string.disagree_reasons);
            mDisagreeReasonsEt.setHint(R.string.write_disagree_after_sales_reasons);
        } else if (mShopOwnerAfterSaleType == 3) {
            setTitleTv(R.string.disagree_refund);
            mDisagreeTitleTv.setText(R.string.disagree_refund_reasons);
            mDisagreeReasonsEt.setHint(R.string.write_disagree_refund_reasons);
        }
    }

    private void initListener() {

        // This callback is the only caller of disagreeAfterSales, so the rejection is sent only
        // after the upload step reports.
        mDisagreePictureFragment.setOnPicUploadFinishListener(new GridImageTwoFragment.OnPicUploadFinishListener() {
            @Override
            public void onPicUploadFinish(ArrayList<String> picUrls) {
                mDisagreePictureList = picUrls;
                disagreeAfterSales();
            }

            @Override
            public void onImageListChange(int imageCount) {

            }
        });
    }


    public void onConfirm(View view) {
        if (mRefundAfterSaleId == 0) {
            return;
        }
        // Only zero-length input is refused; a reason of just spaces passes and starts the upload.
        if (!TextUtils.isEmpty(mDisagreeReasonsEt.getText().toString())) {
            createNewId();
        } else {
            if (mShopOwnerAfterSaleType == 1
                    || mShopOwnerAfterSaleType == 2) {
                toast(R.string.please_write_disagree_after_sales_reasons);
            } else if (mShopOwnerAfterSaleType == 3) {
                toast(R.string.please_write_disagree_refund_reasons);
            }
        }
    }

    private void createNewId() {
        showLoading();
        HttpHelper.getInstance().createNewId(new RxSubscriber<Long>() {
            @Override
            public void onSucc(Long uploadId) {
                // A null id closes loading without a toast, and nothing is uploaded.
                if (uploadId == null) {
                    dismissLoading();
                    return;
                }
                mUploadId = uploadId;
                // The upload continues in the fragment; its result returns through
                // onPicUploadFinish.
                mDisagreePictureFragment.uploadImage(mUploadId);
            }

            @Override
            public void onErr(Throwable e) {
                toast(e.getMessage());
                dismissLoading();
            }
        });
    }

    private void disagreeAfterSales() {
        // The reason is read at send time, so edits made during the upload are included.
        String reasons = mDisagreeReasonsEt.getText().toString();
        RxSubscriber<String> subscriber = new RxSubscriber<String>() {
            @Override
            public void onSucc(String data) {
                dismissLoading();
                if (mShopOwnerAfterSaleType == 1
                        || mShopOwnerAfterSaleType == 2) {
                    toast(R.string.disagree_after_sales_success);
                } else if (mShopOwnerAfterSaleType == 3) {
                    toast(R.string.disagree_refund_success);
                }
                // Notifies listeners through the manager before this screen closes.
                OrderAfterSaleButtonManager.sendUpdateEvent(mRefundAfterSaleId);
                finish();
            }

            @Override
            public void onErr(Throwable e) {
                toast(e.getMessage());
                dismissLoading();
            }
        };
        // All three cases share one subscriber and pass the same arguments, with false as the
        // flag; an unmatched type sends nothing and leaves loading shown.
        switch (mShopOwnerAfterSaleType) {
            case 1:
                OrderHttpHelper.getInstance().shopownerRefundAfterSaleConfirm(this, mRefundAfterSaleId,
                        false, reasons, mDisagreePictureList, subscriber);
                break;
            case 2:
                OrderHttpHelper.getInstance().shopownerRefundAfterSaleShipConfirm(this, mRefundAfterSaleId,
                        false, reasons, mDisagreePictureList, subscriber);
                break;
            case 3:
                OrderHttpHelper.getInstance().shopownerRefundConfirm(this, mRefundAfterSaleId, false,
                        reasons, mDisagreePictureList, subscriber);
                break;
        }
    }
}
