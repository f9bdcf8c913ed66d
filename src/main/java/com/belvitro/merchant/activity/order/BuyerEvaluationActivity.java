/*
 * Shows one buyer review to the merchant and lets them post a reply. start puts a type and a
 * comment id into the Intent. onCreate builds the views in initView, then initData reads those
 * extras, shows the reply button only for types 1 and 3, and getData fetches the review by id. The
 * response goes to bindData, which fills the three score fields, the review text and the picture
 * strip. onReviewEvaluate sends the trimmed reply for the same comment id and closes the screen
 * when the request succeeds.
 */
package com.belvitro.merchant.activity.order;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.adapter.SimpleSmallImageAdapter;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.http.order.OrderHttpHelper;
import com.belvitro.base.model.goods.CommentsRsp;
import com.belvitro.base.utils.Logs;
import com.belvitro.merchant.R;

/**
 * 买家评价
 */

@Route(path = "/merchant/BuyerEvaluationActivity")
public class BuyerEvaluationActivity extends BaseActivity {

    /**
     * Intent extra keys, written by start and read back by initData.
     */
    private static final String PARAMS_KEY_TYPE = "type";
    private static final String PARAMS_KEY_COMMENT_ID = "commentId";

    private TextView mGoodsScoreTv;
    private TextView mDeliveryScoreTv;
    private TextView mCustomerServiceScoreTv;
    private TextView mShoppingEvaluateTv;
    private RecyclerView mShoppingEvaluateRv;
    private LinearLayout mChaseEvaluateLl;
    private TextView mChaseEvaluateTv;
    private RecyclerView mChaseEvaluateRv;
    private EditText mReviewEvaluateEt;
    private Button mReviewEvaluateBtn;

    private int mType;
    private long mCommentId;

    private SimpleSmallImageAdapter mShoppingEvaluateAdapter;
    private SimpleSmallImageAdapter mChaseEvaluateAdapter;
    /**
     * Holds the last review passed to bindData, which assigns it even when it is null.
     */
    private CommentsRsp.Comments mComments;


    /**
     * Launch entry point that does nothing when the context is null or the comment id is zero or
     * less, so this path only opens the screen with a positive id.
     */
    public static void start(Context context, int type, long commentId) {
        if (context == null || commentId <= 0) {
            return;
        }
        Intent intent = new Intent(context, BuyerEvaluationActivity.class);
        intent.putExtra(PARAMS_KEY_TYPE, type);
        intent.putExtra(PARAMS_KEY_COMMENT_ID, commentId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.merchant_activity_buyer_evaluation);
        // initView must run first, because initData changes the reply button's visibility and the
        // fetch callback writes into the views and adapter created there.
        initView();
        initData();
    }

    private void initView() {
        setTitleTv(R.string.buyer_evaluation);
        mGoodsScoreTv = findViewById(R.id.goods_score_tv);
        mDeliveryScoreTv = findViewById(R.id.delivery_score_tv);
        mCustomerServiceScoreTv = findViewById(R.id.customer_service_score_tv);
        mShoppingEvaluateTv = findViewById(R.id.shopping_evaluate_tv);
        mShoppingEvaluateRv = findViewById(R.id.shopping_evaluate_rv);
        mChaseEvaluateLl = findViewById(R.id.chase_evaluate_ll);
        mChaseEvaluateTv = findViewById(R.id.chase_evaluate_tv);
        mChaseEvaluateRv = findViewById(R.id.chase_evaluate_rv);
        mReviewEvaluateEt = findViewById(R.id.review_evaluate_et);
        mReviewEvaluateBtn = findViewById(R.id.review_evaluate_btn);

        mShoppingEvaluateRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mShoppingEvaluateAdapter = new SimpleSmallImageAdapter(null, 72, 8);
        mShoppingEvaluateRv.setAdapter(mShoppingEvaluateAdapter);

        mChaseEvaluateRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mChaseEvaluateAdapter = new SimpleSmallImageAdapter(null, 72, 8);
        mChaseEvaluateRv.setAdapter(mChaseEvaluateAdapter);

        mChaseEvaluateLl.setVisibility(View.GONE);
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras fall back to 0, so a screen opened without them requests comment id 0
            // and hides the reply button.
            mType = intent.getIntExtra(PARAMS_KEY_TYPE, 0);
            mCommentId = intent.getLongExtra(PARAMS_KEY_COMMENT_ID, 0);
        }

        // Only types 1 and 3 show the reply button; any other value, including the default 0, sets
        // it to GONE.
        mReviewEvaluateBtn.setVisibility(mType == 1 || mType == 3 ? View.VISIBLE : View.GONE);

        getData();
    }

    /**
     * The View argument is not read. Input made only of whitespace trims to empty and gets a
     * prompt before any request is sent.
     */
    public void onReviewEvaluate(View v) {
        String content = mReviewEvaluateEt.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            toast(R.string.please_input_review_evaluate_content);
            return;
        }

        showLoading();
        OrderHttpHelper.getInstance().replyConsumerComment(this, mCommentId, content, new RxSubscriber<String>() {
            @Override
            public void onSucc(String data) {
                dismissLoading();
                toast(R.string.review_evaluate_success);
                // Success closes the screen; on error the screen stays open with the typed text
                // still in place, so the reply can be sent again.
                finish();
            }

            @Override
            public void onErr(Throwable throwable) {
                dismissLoading();
                toast(throwable.getMessage());
                Logs.e(throwable);
            }
        });
    }

    /**
     * The loading state stays up until the request answers. Both callbacks dismiss it, and only
     * success reaches bindData.
     */
    private void getData() {
        showLoading();
        OrderHttpHelper.getInstance().getConsumerCommentById(this, mCommentId, new RxSubscriber<CommentsRsp.Comments>() {
            @Override
            public void onSucc(CommentsRsp.Comments comments) {
                dismissLoading();
                bindData(comments);
            }

            @Override
            public void onErr(Throwable throwable) {
                dismissLoading();
                toast(throwable.getMessage());
                Logs.e(throwable);
            }
        });
    }

    private void bindData(CommentsRsp.Comments comments) {
        mComments = comments;
        if (mComments == null) {
            return;
        }

        // Concatenating with an empty string turns each score into a String, so setText's
        // CharSequence overload is used rather than the one that takes a resource id.
        mGoodsScoreTv.setText("" + mComments.getGoodsStar());
        mDeliveryScoreTv.setText("" + mComments.getLogisticsStar());
        mCustomerServiceScoreTv.setText("" + mComments.getCustomerStar());
        mShoppingEvaluateTv.setText(mComments.getContent());
        mShoppingEvaluateAdapter.setData(mComments.getPicList(), false);

    }
}
