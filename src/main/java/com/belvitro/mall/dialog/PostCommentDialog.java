/*
 * Runs a bottom sheet that pages through a post's comments and has an input bar for posting a
 * comment or a reply. The constructor takes the post id and author id from NewsInfo, and init
 * builds the views, refresh layout and adapter, then loads the first page; setPostData later
 * switches posts and reloads only when the id changes. Tapping a row's avatar or name stores that
 * comment in mParentPostInfo, so the next send becomes a reply. setInputBar toggles the bar
 * between a collapsed and an expanded look, driven by taps, by the text and by a layout listener
 * that infers keyboard show or hide from the visible frame. A successful send reloads page 1
 * through the inherited mPage counter and resets the input.
 */
package com.belvitro.mall.dialog;

import android.app.Dialog;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonSyntaxException;
import com.trello.rxlifecycle3.LifecycleProvider;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.BaseFragment;
import com.belvitro.base.dialog.BaseRefreshDialog;
import com.belvitro.base.http.MallHttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.listeners.MyOnClickListener;
import com.belvitro.base.model.NewsInfo;
import com.belvitro.base.model.news.PostCommentListResp;
import com.belvitro.base.model.news.PostInfo;
import com.belvitro.base.utils.BaseActivityUtils;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.base.utils.SoftInputUtil;
import com.belvitro.base.utils.ToastUtil;
import com.belvitro.mall.R;
import com.belvitro.mall.adapter.post.PostCommentAdapter;

import java.util.List;

/**
 * 帖子评论弹窗
 */

public class PostCommentDialog extends BaseRefreshDialog implements View.OnClickListener {

    private TextView mTitleTv;
    private ImageView mCloseIv;
    private RecyclerView mRecyclerView;
    private PostCommentAdapter mAdapter;

    private FrameLayout mInputFl;
    private ImageView mInputIv;
    private EditText mInputEt;
    private ImageView mEditIv;
    private ImageView mClearTextIv;
    private TextView mSendTv;

    /**
     * The comment being replied to; null means the next send is a top-level comment on the post.
     * While set, it also keeps the input bar expanded.
     */
    private PostInfo mParentPostInfo;
    /**
     * Stays 0 when constructed with a null NewsInfo. It is sent as the post id by both the list
     * request and the add request.
     */
    private long mUserPostId;
    /**
     * Handed to the adapter only once, when the adapter is built in init.
     */
    private long mAuthorUserId;

    /**
     * Bottom of the visible window frame, in pixels, from the previous layout pass. At 0 the first
     * callback only records a value.
     */
    private int mBottom;
    /**
     * Reused on every layout pass instead of allocating a new Rect.
     */
    private Rect mRect = new Rect();

    private BaseActivity mBaseActivity;
    private BaseFragment mBaseFragment;
    /**
     * Its comment count is overwritten with the server total after each successful load.
     */
    private NewsInfo mNewsInfo;

    private PostCommentListResp mPostCommentListResp;

    /**
     * Pixel sizes are computed once here and applied by setInputBar.
     */
    private int mMarginRight;
    private int mSmallPaddingLeft;
    private int mBigPaddingLeft;

    public PostCommentDialog(BaseActivity baseActivity, BaseFragment baseFragment, NewsInfo newsInfo) {
        mBaseActivity = baseActivity;
        mBaseFragment = baseFragment;
        mContext = BaseActivityUtils.getContext(baseActivity, baseFragment);
        if (newsInfo != null) {
            this.mUserPostId = newsInfo.getId();
            this.mAuthorUserId = newsInfo.getUserId();
        }
        mNewsInfo = newsInfo;

        mMarginRight = ScreenUtils.dp2px(15);
        mSmallPaddingLeft = ScreenUtils.dp2px(12);
        mBigPaddingLeft = ScreenUtils.dp2px(34);

        init();
    }

    public void init() {
        mDialog = new Dialog(mContext, R.style.normal_bottom_dialog);
        View view = LinearLayout.inflate(mContext, R.layout.mall_dialog_post_comment, null);
        mDialog.setContentView(view);

        Window window = mDialog.getWindow();

        // The height is the screen height minus 50dp, but never less than 465dp. A 700dp screen
        // gives 650dp, while a 500dp screen gives 450dp, which is raised to 465dp.
        int windowHeight = ScreenUtils.getScreenHeight() - ScreenUtils.dp2px(50);
        int minHeight = ScreenUtils.dp2px(465);
        windowHeight = windowHeight < minHeight ? minHeight : windowHeight;
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, windowHeight);
        //设置对话框显示位置
        window.setGravity(Gravity.BOTTOM);

        mTitleTv = view.findViewById(R.id.title_tv);
        mCloseIv = view.findViewById(R.id.close_iv);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mInputFl = view.findViewById(R.id.input_fl);
        mInputIv = view.findViewById(R.id.input_iv);
        mInputEt = view.findViewById(R.id.input_et);
        mEditIv = view.findViewById(R.id.edit_iv);
        mClearTextIv = view.findViewById(R.id.clear_text_iv);
        mSendTv = view.findViewById(R.id.send_tv);

        initRefreshLayout(view, true, true);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The listener's position argument carries the clicked view id rather than a list index,
        // as the comparison with R.id values shows.
        mAdapter = new PostCommentAdapter(mAuthorUserId, null, new MyOnClickListener<PostInfo>() {
            @Override
            public void onClick(int position, PostInfo postInfo) {
                if (position == R.id.avatar_iv || position == R.id.name_tv) {
                    mParentPostInfo = postInfo;
                    if (mParentPostInfo != null) {
                        String userNickName = postInfo.getUserNickName();
                        // A null nickname becomes empty so the hint shows no literal "null".
                        if (userNickName == null) {
                            userNickName = "";
                        }
                        mInputEt.setHint(mContext.getString(R.string.reply_colon) + userNickName);
                        // Expands the bar at once, before any keyboard layout change arrives.
                        setInputBar(true);
                    }
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        bindNoDataView(mRecyclerView, 0, R.string.no_data_available, false);

        initListener();

        // Loads the first page as soon as the dialog is built.
        loadData(false);
    }

    private void initListener() {
        mCloseIv.setOnClickListener(this);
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
                // The text is trimmed, so whitespace-only input also hides the clear button.
                String input = mInputEt.getText().toString().trim();
                if (TextUtils.isEmpty(input)) {
                    mClearTextIv.setVisibility(View.GONE);
                } else {
                    mClearTextIv.setVisibility(View.VISIBLE);
                }
            }
        });

        mInputFl.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                mInputFl.getWindowVisibleDisplayFrame(mRect);
                //可见区域底部上移视为软键盘弹出，下移视为收起
                if (mBottom > 0) {
                    if (mBottom > mRect.bottom) {
                        setInputBar(true);
                    } else if (mBottom < mRect.bottom) {
                        setInputBar(false);
                    }
                }
                // Recorded on every pass, including the first, to serve as the baseline for the
                // next comparison.
                mBottom = mRect.bottom;
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close_iv) {
            dismissDialog();
        } else if (id == R.id.clear_text_iv) {
            mInputEt.setText("");
            // Keeps the bar expanded after clearing, since the user is still editing.
            setInputBar(true);
        } else if (id == R.id.send_tv) {
            sendComment();
        }
    }

    @Override
    public void loadData(boolean showDialog) {
        super.loadData(showDialog);
        LifecycleProvider lifecycleProvider = BaseActivityUtils.getLifecycleProvider(mBaseActivity, mBaseFragment);
        // Requests 20 comments for the page held in mPage.
        MallHttpHelper.getInstance().getPostCommentList(lifecycleProvider, mUserPostId, 20, mPage, new RxSubscriber<PostCommentListResp> () {
            @Override
            public void onSucc(PostCommentListResp postCommentListResp) {
                mPostCommentListResp = postCommentListResp;
                List<PostInfo> postInfoList = null;
                // A null response is treated as zero comments and a null list.
                long total = 0;
                if (postCommentListResp != null) {
                    postInfoList = postCommentListResp.getList();
                    total = postCommentListResp.getTotal();
                }
                if (mNewsInfo != null) {
                    // Casting to int truncates totals beyond the int range.
                    mNewsInfo.setCommentCount((int) total);
                }
                // The total is appended in parentheses, so a total of 12 produces the all_comments
                // text followed by " (12)".
                if (total > 0) {
                    mTitleTv.setText(mContext.getString(R.string.all_comments) + " (" + total + ")");
                } else if (!isMore()) {
                    mTitleTv.setText(R.string.all_comments);
                }
                mAdapter.setData(postInfoList, isMore());
                loadComplete();
            }

            @Override
            public void onErr(Throwable e) {
                onLoadError(e);
                if (mAdapter != null) {
                    mAdapter.setData(null, false);
                }
            }
        });
    }

    /**
     * A different post id resets the input, clears the list, sets the page to 1 and reloads. The
     * same id only resets the input. A null NewsInfo counts as id 0, so it reloads unless the
     * current id is already 0.
     */
    public void setPostData(NewsInfo newsInfo) {
        boolean changePost;
        long userPostId = 0;
        if (newsInfo != null) {
            userPostId = newsInfo.getId();
            this.mAuthorUserId = newsInfo.getUserId();
        }
        this.mNewsInfo = newsInfo;
        changePost = userPostId != this.mUserPostId;
        if (changePost) {
            mTitleTv.setText(R.string.all_comments);
            this.mUserPostId = userPostId;
            reset();
            mAdapter.setData(null, false);
            // The page must be set back to 1 before loadData so the first page is fetched.
            mPage = 1;
            loadData(false);
        } else {
            reset();
        }
    }

    /**
     * 发送评论
     */
    private void sendComment() {
        String content = mInputEt.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // Zero parent and target user mean a top-level comment.
        long parentId = 0;
        long toUserId = 0;
        String toUserNickName = null;
        if (mParentPostInfo != null) {
            // If the target itself has a parent, the new comment attaches to that same parent and
            // names the target's user. For example, a target with commentPid 10 and userId 7 gives
            // parentId 10 and toUserId 7. For a top-level target, only its own id becomes the
            // parent.
            if (mParentPostInfo.getCommentPid() > 0) {  //parent_id是一级评论
                parentId = mParentPostInfo.getCommentPid();
                toUserId = mParentPostInfo.getUserId();
                toUserNickName = mParentPostInfo.getUserNickName();
            } else {    //回复一级评论
                parentId = mParentPostInfo.getId();
            }
        }
        LifecycleProvider lifecycleProvider = BaseActivityUtils.getLifecycleProvider(mBaseActivity, mBaseFragment);
        MallHttpHelper.getInstance().addPostComment(lifecycleProvider, mUserPostId,
                parentId, content, null, toUserId, toUserNickName, new RxSubscriber<String>() {
                    @Override
                    public void onSucc(String s) {
                        // Reloads from page 1, then clears the reply target and text and hides the
                        // keyboard.
                        mPage = 1;
                        loadData(false);
                        reset();
                        SoftInputUtil.hideSoftKeyboard(mContext, mInputEt);
                    }

                    @Override
                    public void onErr(Throwable e) {
                        // JsonSyntaxException is only logged and not toasted. The typed text is
                        // kept either way, so the user can resend.
                        if (e != null && !(e instanceof JsonSyntaxException)) {
                            ToastUtil.showToast(e.getMessage());
                        }
                        Logs.e(e);
                    }
                });
    }

    /**
     * The argument is overridden to true while a reply target exists or text is present. The
     * collapsed state adds a 15dp right margin and 34dp left padding, shows the edit icon and
     * hides send.
     */
    private void setInputBar(boolean isInput) {
        if (mParentPostInfo != null || mInputEt.getText().length() > 0) {
            isInput = true;
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mInputFl.getLayoutParams();
        int ivBackgroundResId;
        int paddingLeft;
        if (isInput) {
            //正在输入
            layoutParams.rightMargin = 0;
            ivBackgroundResId = R.drawable.shape_stroke_cccccc_r16;
            paddingLeft = mSmallPaddingLeft;
            mEditIv.setVisibility(View.GONE);
            mSendTv.setVisibility(View.VISIBLE);
        } else {
            layoutParams.rightMargin = mMarginRight;
            ivBackgroundResId = R.drawable.bg_gray_16dp;
            paddingLeft = mBigPaddingLeft;
            mEditIv.setVisibility(View.VISIBLE);
            mSendTv.setVisibility(View.GONE);
        }
        // Reassigning the layout params applies the changed right margin.
        mInputFl.setLayoutParams(layoutParams);
        mInputIv.setBackgroundResource(ivBackgroundResId);
        mInputEt.setPadding(paddingLeft, mInputEt.getPaddingTop(), mInputEt.getPaddingRight(), mInputEt.getPaddingBottom());
    }

    /**
     * The reply target is cleared first so that setInputBar(false) can actually collapse the bar.
     * Clearing the text also fires afterTextChanged, which hides the clear button.
     */
    private void reset() {
        mParentPostInfo = null;
        mInputEt.setText("");
        mInputEt.setHint(R.string.say_something);
        setInputBar(false);
    }
}
