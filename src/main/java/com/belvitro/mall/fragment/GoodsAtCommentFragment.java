/*
 * Shows a goods item's comment list with paging, plus a bottom input bar for posting a comment or
 * replying to one. The host calls setData with goods details once the view exists; a changed goods
 * id clears the list and reloads page 1. Tapping a comment's avatar or name stores it as the reply
 * target, sets the hint and widens the bar. Sending posts through MallHttpHelper, and on success
 * reloads page 1 and resets the input state. setInputBar switches the bar between a compact and a
 * wide reply layout, driven by taps, typed text and keyboard detection from layout changes on the
 * input frame.
 */
package com.belvitro.mall.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonSyntaxException;
import com.belvitro.base.BaseRefreshFragment;
import com.belvitro.base.http.MallHttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.listeners.MyOnClickListener;
import com.belvitro.base.model.goods.GoodsDetails;
import com.belvitro.base.model.goods.GoodsInfo;
import com.belvitro.base.model.goods.comment.GoodsCommentInfo;
import com.belvitro.base.model.goods.comment.GoodsCommentListResp;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.base.utils.SoftInputUtil;
import com.belvitro.base.utils.ToastUtil;
import com.belvitro.mall.R;
import com.belvitro.mall.adapter.goods.GoodsAtCommentAdapter;

import java.util.List;

public class GoodsAtCommentFragment extends BaseRefreshFragment implements View.OnClickListener {

    private TextView mTitleTv;
    private RecyclerView mRecyclerView;
    private GoodsAtCommentAdapter mAdapter;

    private FrameLayout mInputFl;
    private ImageView mInputIv;
    private EditText mInputEt;
    private ImageView mEditIv;
    private ImageView mClearTextIv;
    private TextView mSendTv;

    private GoodsDetails mGoodsDetails;
    private long mShopGoodsId;
    /**
     * Pixel sizes converted once from dp in initView (15, 12 and 34 dp). setInputBar uses the
     * margin in the compact layout, the small padding in the wide layout and the big padding in
     * the compact layout.
     */
    private int mMarginRight;
    private int mSmallPaddingLeft;
    private int mBigPaddingLeft;

    private GoodsCommentListResp mGoodsCommentListResp;
    /**
     * Set in setData from the goods info; the adapter receives whatever value this holds when
     * initView constructs it.
     */
    private long mAuthorUserId;
    /**
     * Comment being replied to; null means the next send is a top-level comment. reset clears it.
     */
    private GoodsCommentInfo mParentGoodsCommentInfo;

    /**
     * Bottom of the visible window frame at the previous layout change; while it is 0 a change
     * only records a baseline.
     */
    private int mBottom;
    /**
     * Reused by every layout callback so no Rect is allocated per layout pass.
     */
    private Rect mRect = new Rect();

    /**
     * The id goes into the arguments so initView can read it back, including after the fragment is
     * recreated.
     */
    public static GoodsAtCommentFragment newInstance(long shopGoodsId) {
        Bundle bundle = new Bundle();
        bundle.putLong("shopGoodsId", shopGoodsId);
        GoodsAtCommentFragment fragment = new GoodsAtCommentFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mall_fragment_goods_at_comment, null);
        initView(view);
        initListener();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // First page is requested only after the views and adapter exist, because the response
        // writes to them.
        loadData(false);
    }

    private void initView(View view) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mShopGoodsId = bundle.getLong("shopGoodsId");
        }
        mMarginRight = ScreenUtils.dp2px(15);
        mSmallPaddingLeft = ScreenUtils.dp2px(12);
        mBigPaddingLeft = ScreenUtils.dp2px(34);

        mTitleTv = (TextView) view.findViewById(R.id.title_tv);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        mInputFl = (FrameLayout) view.findViewById(R.id.input_fl);
        mInputIv = (ImageView) view.findViewById(R.id.input_iv);
        mInputEt = (EditText) view.findViewById(R.id.input_et);
        mEditIv = (ImageView) view.findViewById(R.id.edit_iv);
        mClearTextIv = (ImageView) view.findViewById(R.id.clear_text_iv);
        mSendTv = (TextView) view.findViewById(R.id.send_tv);

        initRefreshLayout(view, true, true);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Only avatar or name clicks select a reply target; other view ids are ignored. A null
        // nickname becomes empty, so the hint shows just the reply prefix.
        mAdapter = new GoodsAtCommentAdapter(mAuthorUserId, null, new MyOnClickListener<GoodsCommentInfo>() {
            @Override
            public void onClick(int viewId, GoodsCommentInfo commentInfo) {
                if (viewId == R.id.avatar_iv || viewId == R.id.name_tv) {
                    mParentGoodsCommentInfo = commentInfo;
                    if (mParentGoodsCommentInfo != null) {
                        String userNickName = commentInfo.getUserNickName();
                        if (userNickName == null) {
                            userNickName = "";
                        }
                        mInputEt.setHint(getString(R.string.reply_colon) + userNickName);
                        setInputBar(true);
                    }
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        bindNoDataView(mRecyclerView, 0, R.string.no_data_available, false);
    }

    private void initListener() {
        mClearTextIv.setOnClickListener(this);
        mSendTv.setOnClickListener(this);
        mInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed, so whitespace-only input keeps the clear button hidden.
                String trim = mInputEt.getText().toString().trim();
                if (TextUtils.isEmpty(trim)) {
                    mClearTextIv.setVisibility(View.GONE);
                } else {
                    mClearTextIv.setVisibility(View.VISIBLE);
                }
            }
        });

        // Detect the soft keyboard showing/hiding through the visible window frame
        mInputFl.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // A keyboard shrinks the visible frame. For example, a bottom dropping from 2000
                // to 1200 selects the wide bar; rising back calls setInputBar(false), which still
                // keeps the wide bar while a reply target or text exists.
                mInputFl.getWindowVisibleDisplayFrame(mRect);
                if (mBottom > 0) {
                    if (mBottom > mRect.bottom) {
                        setInputBar(true);
                    } else if (mBottom < mRect.bottom) {
                        setInputBar(false);
                    }
                }
                mBottom = mRect.bottom;
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.clear_text_iv) {
            // After clearing, the bar stays wide and any reply target is kept; only reset drops
            // the target.
            mInputEt.setText("");
            setInputBar(true);
        } else if (id == R.id.send_tv) {
            sendComment();
        }
    }

    @Override
    public void loadData(boolean more) {
        super.loadData(more);
        // Requests 20 items per page, for the page number held in the base class's mPage.
        MallHttpHelper.getInstance().getGoodsAtCommentList(this, mShopGoodsId, 20, mPage, new RxSubscriber<GoodsCommentListResp>() {

            @Override
            public void onSucc(GoodsCommentListResp commentListResp) {
                mGoodsCommentListResp = commentListResp;
                List<GoodsCommentInfo> data = null;
                long total = 0;
                if (mGoodsCommentListResp != null) {
                    data = mGoodsCommentListResp.getList();
                    total = mGoodsCommentListResp.getTotal();
                }
                // The response is stored first, but views are not touched once the fragment is
                // finishing.
                if (isFinishing()) {
                    return;
                }
                // With a total of 35 the title reads like "all comments (35)". A zero total on a
                // load-more keeps the existing title.
                if (total > 0) {
                    mTitleTv.setText(getString(R.string.all_comments) + " (" + total + ")");
                } else if (!isMore()) {
                    mTitleTv.setText(R.string.all_comments);
                }
                mAdapter.setData(data, isMore());
                loadComplete();
            }

            @Override
            public void onErr(Throwable e) {
                // The error goes to the base class, then the adapter is given an empty list with
                // isMore false.
                onLoadError(e);
                if (mAdapter != null) {
                    mAdapter.setData(null, false);
                }
            }
        });
    }

    /**
     * Must run after onCreateView, because mTitleTv and mAdapter are set in initView. A new goods
     * id is written back to the arguments so a recreated fragment uses it. The list is cleared,
     * the page reset to 1 and the first page loaded. The input state is reset in both branches.
     */
    public void setData(GoodsDetails goodsDetails) {
        // Ignored on null, so neither the goods id nor the input state changes.
        if (goodsDetails == null) {
            return;
        }
        GoodsInfo resGoodsInfo = goodsDetails.getResGoodsInfo();
        long shopGoodsId = 0;
        // Without goods info the id stays 0 and the author id is left unchanged; a current nonzero
        // id then differs and triggers a reload with id 0.
        if (resGoodsInfo != null) {
            shopGoodsId = resGoodsInfo.getShopGoodsId();
            mAuthorUserId = resGoodsInfo.getGoodsSourceUserId();
        }
        mGoodsDetails = goodsDetails;
        if (shopGoodsId != mShopGoodsId) {
            mTitleTv.setText(R.string.all_comments);
            mShopGoodsId = shopGoodsId;
            Bundle bundle = getArguments();
            if (bundle != null) {
                bundle.putLong("shopGoodsId", mShopGoodsId);
            }
            reset();
            mAdapter.setData(null, false);
            mPage = 1;
            loadData(false);
        } else {
            reset();
        }
    }

    private void sendComment() {
        String comment = mInputEt.getText().toString().trim();
        if (TextUtils.isEmpty(comment)) {  //输入不能为空
            return;
        }
        long commentPid = 0;
        long toUserId = 0;
        String toUserName = null;
        // A target with a parent (commentPid > 0) is itself a reply, so the new comment joins the
        // same parent and names that target's author. Otherwise the target's own id becomes the
        // parent. For example, replying to comment 7 whose parent is 3 sends pid 3; replying to
        // top-level comment 3 sends pid 3 with no recipient.
        if (mParentGoodsCommentInfo != null) {
            if (mParentGoodsCommentInfo.getCommentPid() > 0) {
                commentPid = mParentGoodsCommentInfo.getCommentPid();
                toUserId = mParentGoodsCommentInfo.getUserId();
                toUserName = mParentGoodsCommentInfo.getUserNickName();
            } else {
                commentPid = mParentGoodsCommentInfo.getId();
            }
        }
        MallHttpHelper.getInstance().addGoodsAtComment(this, mShopGoodsId, commentPid, comment, null, toUserId, toUserName, new RxSubscriber<String>() {
            @Override
            public void onSucc(String s) {
                // Reloads from page 1 so the new comment appears, then clears the target and text
                // and hides the keyboard.
                mPage = 1;
                loadData(false);
                reset();
                SoftInputUtil.hideSoftKeyboard(getContext(), mInputEt);
            }

            @Override
            public void onErr(Throwable e) {
                // JSON parse errors are only logged; any other error message is shown as a toast
                // and logged too.
                if (e != null && !(e instanceof JsonSyntaxException)) {
                    ToastUtil.showToast(e.getMessage());
                }
                Logs.e(e);
            }
        });
    }

    private void setInputBar(boolean showReplyBar) {
        // Any text, even spaces, or a reply target forces the wide layout whatever the caller
        // asked for.
        if (mParentGoodsCommentInfo != null || mInputEt.getText().length() > 0) {
            showReplyBar = true;
        }
        // Assumes the input frame sits in a LinearLayout; the params are set back below so the
        // margin change is applied.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mInputFl.getLayoutParams();
        int bgRes;
        int paddingLeft;
        if (showReplyBar) {
            lp.rightMargin = 0;
            bgRes = R.drawable.shape_stroke_cccccc_r16;
            paddingLeft = mSmallPaddingLeft;
            mEditIv.setVisibility(View.GONE);
            mSendTv.setVisibility(View.VISIBLE);
        } else {
            lp.rightMargin = mMarginRight;
            bgRes = R.drawable.bg_gray_16dp;
            paddingLeft = mBigPaddingLeft;
            mEditIv.setVisibility(View.VISIBLE);
            mSendTv.setVisibility(View.GONE);
        }
        mInputFl.setLayoutParams(lp);
        mInputIv.setBackgroundResource(bgRes);
        mInputEt.setPadding(paddingLeft, mInputEt.getPaddingTop(), mInputEt.getPaddingRight(), mInputEt.getPaddingBottom());
    }

    /**
     * 重置状态
     */
    private void reset() {
        // The target and text are cleared before setInputBar runs; otherwise its forcing rule
        // would keep the wide layout.
        mParentGoodsCommentInfo = null;
        mInputEt.setText("");
        mInputEt.setHint(R.string.say_something);
        setInputBar(false);
    }

    /**
     * Guarded because the field is null until onCreateView has run.
     */
    public void hideSoft() {
        if (mInputEt != null) {
            SoftInputUtil.hideSoftKeyboard(getContext(), mInputEt);
        }
    }
}
