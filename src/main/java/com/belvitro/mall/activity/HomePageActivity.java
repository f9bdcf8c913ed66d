/*
 * Shows one user's profile page: header details, a follow toggle, and a list that switches between
 * the user's posts and a three-column grid of showcased goods. The user id arrives as the "id"
 * intent extra and drives every request. onCreate binds views and loads the profile once, while
 * onResume reloads whichever tab tabPosition names, so the list is refreshed each time the screen
 * returns to the foreground. Each list load is a two-step chain that first fetches ids and then
 * the items for those ids. The final callback builds a fresh adapter only if tabPosition still
 * names the tab that asked. Follow and like state are read from ObjectBoxManager's local store and
 * written back to it only after the server call succeeds.
 */
package com.belvitro.mall.activity;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.ActivityRouter;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.MallHttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.ObjectBoxManager;
import com.belvitro.base.managers.ReportManager;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.NewsInfo;
import com.belvitro.base.model.account.UserInfo;
import com.belvitro.base.model.goods.GoodsDetails;
import com.belvitro.base.model.goods.GoodsDetailsReq;
import com.belvitro.base.model.goods.GoodsIndexs;
import com.belvitro.base.model.goods.NewsIdsRsp;
import com.belvitro.base.utils.DateUtils;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.base.widget.ConfirmDialog;
import com.belvitro.mall.R;
import com.belvitro.mall.adapter.GoodsShowAdapter;
import com.belvitro.mall.adapter.NewsInfoAdapter;
import com.belvitro.mall.dialog.PostCommentDialog;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/mall/HomePageActivity")
public class HomePageActivity extends BaseActivity {

    private TextView focusTv;
    private ImageView avatarImg;
    private TextView nameTv;
    private TextView tagTv1;
    private TextView tagTv2;
    private TextView tagTv3;
    private TextView descTv;
    private TextView tabTv1;
    private TextView tabTv2;
    private View allFlag;
    private View showFlag;
    private RecyclerView recyclerView;
    /**
     * Id of the user whose page this is; it is read from the "id" extra in initView and stays 0 if
     * the intent has no extras.
     */
    private long userId;
    /**
     * 0 selects the posts tab and 1 the showcase tab. It is set by all() and show(), read by
     * onResume to pick which tab to reload, and read by the list callbacks to drop results that
     * arrive after the user switched tabs.
     */
    private int tabPosition = 0;
    private NewsInfoAdapter mNewsInfoAdapter;
    /**
     * Created on the first comment click and reused afterwards, with setPostData swapping in the
     * tapped post.
     */
    private PostCommentDialog mPostCommentDialog;
    /**
     * Holds the post id between the delete confirmation prompt and deleteNews, because the
     * dialog's confirm callback takes no arguments.
     */
    private long deleteId;
    /**
     * Replaced by a new instance on each successful showcase load; all() empties its data when
     * switching back to posts.
     */
    GoodsShowAdapter goodsShowAdapter;


    /**
     * Opens the page for the user with the given id; the id travels as a long "id" extra that
     * initView reads back.
     */
    public static void start(Context context, long id){
        Intent intent = new Intent(context, HomePageActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * Runs after onCreate, so the views bound in initView exist before all() or show() touch them.
     * Passing null is fine because neither method uses its View argument.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(tabPosition == 0){
            all(null);
        }else{
            show(null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall_activity_home_page);

        enableFullScreen();
        initView();
    }

    private void initView() {
        focusTv = findViewById(R.id.home_page_focusTv);
        avatarImg = findViewById(R.id.home_page_avatarImg);
        nameTv = findViewById(R.id.home_page_nameTv);
        tagTv1 = findViewById(R.id.home_page_tagTv1);
        tagTv2 = findViewById(R.id.home_page_tagTv2);
        tagTv3 = findViewById(R.id.home_page_tagTv3);
        descTv = findViewById(R.id.home_page_descTv);
        tabTv1 = findViewById(R.id.home_page_tabTv1);
        tabTv2 = findViewById(R.id.home_page_tabTv2);
        allFlag = findViewById(R.id.home_page_allFlag);
        showFlag = findViewById(R.id.home_page_showFlag);
        recyclerView = findViewById(R.id.home_page_listView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Without extras, the profile, follow label and publish button are left as laid out, but
        // the visit is still reported below with userId 0.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            userId = bundle.getLong("id");
            getUserInfo();

            initFollowTv();

            // The publish button appears only when the page belongs to the logged-in user.
            if(userId == UserManager.getInstance().getUserId()){
                findViewById(R.id.home_page_publishImg).setVisibility(View.VISIBLE);
            }
        }

        ReportManager.report(ReportManager.REPORT_SHOP_HOME, "" + userId);
    }

    /**
     * The label comes from the locally stored follow list, not from the server.
     */
    private void initFollowTv() {
        if(ObjectBoxManager.getInstance().isFollowed(userId)){
            focusTv.setText(R.string.followed);
        }else{
            focusTv.setText(R.string.follow);
        }

    }

    public void publishNews(View view){
        startActivity(new Intent(this, AddNewsActivity.class));
    }

    public void toShop(View view){
        // Passes the name currently shown, which is the layout's default text until getUserInfo
        // has filled it in.
        ShopActivity.start(this, userId, nameTv.getText().toString());
    }

    /**
     * Guests are sent to login. Otherwise the local follow state picks unfollow or follow, and the
     * local store and label change only after the server reports success, so a failed call leaves
     * both as they were.
     */
    public void focus(View view){
        if(!UserManager.getInstance().isLogin()){
            ActivityRouter.toLogin();
            return;
        }
        showLoading();
        if(ObjectBoxManager.getInstance().isFollowed(userId)){
            MallHttpHelper.getInstance().unFollow(userId, new RxSubscriber<String>() {
                @Override
                public void onSucc(String s) {
                    dismissLoading();
                    ObjectBoxManager.getInstance().unFollow(userId);
                    focusTv.setText(R.string.follow);
                }

                @Override
                public void onErr(Throwable throwable) {
                    toast(throwable.getMessage());
                    dismissLoading();
                }
            });
        }else {
            MallHttpHelper.getInstance().follow(userId, new RxSubscriber<String>() {
                @Override
                public void onSucc(String s) {
                    dismissLoading();
                    ObjectBoxManager.getInstance().follow(userId);
                    focusTv.setText(R.string.followed);
                }

                @Override
                public void onErr(Throwable throwable) {
                    toast(throwable.getMessage());
                    dismissLoading();
                }
            });
        }
    }

    /**
     * Posts tab. Empties the showcase adapter first so its grid items don't stay visible while the
     * post ids load.
     */
    public void all(View view){
        tabPosition = 0;
        tabTv1.setSelected(true);
        tabTv2.setSelected(false);
        showFlag.setVisibility(View.GONE);
        allFlag.setVisibility(View.VISIBLE);

        if(goodsShowAdapter != null){
            goodsShowAdapter.getData().clear();
            goodsShowAdapter.notifyDataSetChanged();
        }
        getNews();
    }

    /**
     * Showcase tab, the mirror of all(): it empties the posts adapter and starts the showcase id
     * request.
     */
    public void show(View view){
        tabPosition = 1;
        tabTv1.setSelected(false);
        tabTv2.setSelected(true);
        showFlag.setVisibility(View.VISIBLE);
        allFlag.setVisibility(View.GONE);

        if(mNewsInfoAdapter != null){
            mNewsInfoAdapter.getData().clear();
            mNewsInfoAdapter.notifyDataSetChanged();
        }
        getShowIds();
    }

    /**
     * Only the first entry of the response is used, and an empty list leaves the header untouched.
     * Each tag view is hidden when its field is empty. The third tag shows the age derived from
     * the birthday rather than the date itself.
     */
    private void getUserInfo(){
        showLoading();
        HttpHelper httpHelper = HttpHelper.getInstance();
        RxSubscriber<ArrayList<UserInfo>> observer = new RxSubscriber<ArrayList<UserInfo>>() {
            @Override
            public void onSucc(ArrayList<UserInfo> userInfos) {
                dismissLoading();
                if(userInfos.isEmpty()){
                    return;
                }
                UserInfo userInfo = userInfos.get(0);
                ImageLoader.loadCircleImage(HomePageActivity.this, userInfo.getAvatar(),
                        avatarImg, R.mipmap.default_avatar);
                nameTv.setText(userInfo.getNickname());
                descTv.setText(userInfo.getPersonalsign());

                if(StringUtils.isNotEmpty(userInfo.getCityname())){
                    tagTv1.setText(userInfo.getCityname());
                }else{
                    tagTv1.setVisibility(View.GONE);
                }
                if(StringUtils.isNotEmpty(userInfo.getGendername())){
                    tagTv2.setText(userInfo.getGendername());
                }else{
                    tagTv2.setVisibility(View.GONE);
                }
                if(StringUtils.isNotEmpty(userInfo.getBirthday())){
                    tagTv3.setText(DateUtils.getAgeByBirthday(userInfo.getBirthday()) + "");
                }else{
                    tagTv3.setVisibility(View.GONE);
                }
            }

            @Override
            public void onErr(Throwable throwable) {
                toast(throwable.getMessage());
                dismissLoading();
            }
        };
        httpHelper.getUserInfo(userId, observer);
    }

    /**
     * First step of the posts load: fetches the user's post ids and hands them to getNewsInfos.
     */
    private void getNews(){
        showLoading();
        MallHttpHelper.getInstance().getNewsIds(userId, new RxSubscriber<NewsIdsRsp>() {
            @Override
            public void onSucc(NewsIdsRsp newsIdsRsp) {
                dismissLoading();
                getNewsInfos(newsIdsRsp.getUserPostIds());
            }

            @Override
            public void onErr(Throwable throwable) {
                dismissLoading();
                toast(throwable.getMessage());
            }
        });
    }

    private void getNewsInfos(List<Long> newsIds){
        // An empty id list makes no request and only empties the posts adapter.
        if(newsIds.isEmpty()){
            if(mNewsInfoAdapter != null){
                mNewsInfoAdapter.getData().clear();
                mNewsInfoAdapter.notifyDataSetChanged();
            }
            return;
        }
        showLoading();
        MallHttpHelper.getInstance().getNewsById(newsIds, new RxSubscriber<List<NewsInfo>>() {
            @Override
            public void onSucc(List<NewsInfo> list) {
                dismissLoading();
                // A response that arrives after the user switched to the showcase tab is dropped
                // here, so it can't replace the grid. Otherwise the linear layout is put back in
                // place of the grid and a new adapter is built. Its second argument is whether the
                // page is the logged-in user's own.
                if(tabPosition == 0){
                    recyclerView.setLayoutManager(new LinearLayoutManager(HomePageActivity.this));
                    mNewsInfoAdapter =
                            new NewsInfoAdapter(list, userId == UserManager.getInstance().getUserId());
                    mNewsInfoAdapter.setOnNewsClickListener(new NewsInfoAdapter.OnNewsClickListener() {
                        @Override
                        public void onLikeClicked(NewsInfo newsInfo) {
                            like(newsInfo);
                        }

                        @Override
                        public void onCommentClicked(NewsInfo newsInfo) {
                            if(newsInfo == null){
                                return;
                            }

                            if (mPostCommentDialog == null) {
                                mPostCommentDialog = new PostCommentDialog(mActivity, null, newsInfo);
                            } else {
                                mPostCommentDialog.setPostData(newsInfo);
                            }
                            mPostCommentDialog.showDialog();
                        }

                        @Override
                        public void onDeleteClicked(long id) {
                            isDeleteNews(id);
                        }
                    });
                    recyclerView.setAdapter(mNewsInfoAdapter);
                }
            }

            @Override
            public void onErr(Throwable throwable) {
                dismissLoading();
                toast(throwable.getMessage());
            }
        });
    }


    // 获取用户的晒款列表
    public void getShowIds(){
        showLoading();
        MallHttpHelper.getInstance().getShowByUserId(userId, new RxSubscriber<GoodsIndexs>() {
            @Override
            public void onSucc(GoodsIndexs goodsIndexs) {
                dismissLoading();
                // 获取晒款商品详情(shopGoodsIds)
                getGoodsDetails(goodsIndexs.getShopGoodsIds());

            }

            @Override
            public void onErr(Throwable throwable) {
                toast(throwable.getMessage());
                dismissLoading();
            }
        });
    }

    /**
     * Second step of the showcase load. An empty id list makes no request and leaves the list as
     * it is. Otherwise a successful response builds a new three-column grid adapter, but only
     * while the showcase tab is still selected.
     */
    public void getGoodsDetails(List<Long> shopGoodsIds){
        if(shopGoodsIds.isEmpty()){
            return;
        }
        showLoading();
        GoodsDetailsReq req = new GoodsDetailsReq(shopGoodsIds);
        MallHttpHelper.getInstance().getGoodsDetails(req, new RxSubscriber<List<GoodsDetails>>() {
            @Override
            public void onSucc(List<GoodsDetails> list) {
                dismissLoading();
                if(tabPosition == 1){
                    recyclerView.setLayoutManager(new GridLayoutManager(HomePageActivity.this, 3));
                    goodsShowAdapter = new GoodsShowAdapter(list);
                    goodsShowAdapter.setItemClickListener(new BaseRecyclerAdapter.onItemClickListener() {
                        @Override
                        public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
                            // Opens the showcase viewer with the whole list and the tapped
                            // position.
                            ShowActivity.start(HomePageActivity.this, goodsShowAdapter.getData(), position);
                        }
                    });
                    recyclerView.setAdapter(goodsShowAdapter);
                }
            }

            @Override
            public void onErr(Throwable throwable) {
                dismissLoading();
                toast(throwable.getMessage());
            }
        });
    }

    /**
     * Toggles the like on one post based on the local liked set. On success the local set and the
     * post's like count move together: a count of 5 becomes 6 when liking and 4 when unliking, and
     * the posts adapter redraws. A failure changes neither.
     */
    private void like(NewsInfo newsInfo){
        if(newsInfo == null){
            return;
        }
        long newsId = newsInfo.getId();
        if(ObjectBoxManager.getInstance().isLiked(newsId)){
            // 已点赞,点赞取消
            showLoading();
            MallHttpHelper.getInstance().likeCancel(newsId, new RxSubscriber<String>() {
                @Override
                public void onSucc(String s) {
                    ObjectBoxManager.getInstance().cancelLike(newsId);
                    newsInfo.setLikeCount(newsInfo.getLikeCount() - 1);
                    dismissLoading();
                    if(mNewsInfoAdapter != null){
                        mNewsInfoAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onErr(Throwable throwable) {
                    toast(throwable.getMessage());
                    dismissLoading();
                }
            });
        }else{
            // 未点赞
            MallHttpHelper.getInstance().like(newsId, new RxSubscriber<String>() {
                @Override
                public void onSucc(String s) {
                    ObjectBoxManager.getInstance().saveLikeId(newsId);
                    newsInfo.setLikeCount(newsInfo.getLikeCount() + 1);
                    dismissLoading();
                    if(mNewsInfoAdapter != null){
                        mNewsInfoAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onErr(Throwable throwable) {
                    toast(throwable.getMessage());
                    dismissLoading();
                }
            });
        }
    }

    /**
     * Asks for confirmation before deleting; cancelling does nothing.
     */
    private void isDeleteNews(long id){
        deleteId = id;
        showConfirmDialog(getString(R.string.confirm_delete),
                getString(R.string.confirm), getString(R.string.cancel),
                new ConfirmDialog.CustomDialogListener() {
                    @Override
                    public void onConfirmClicked() {
                        deleteNews();
                    }

                    @Override
                    public void onCancelClicked() {
                    }
                });
    }

    /**
     * Deletes the post stored in deleteId and, on success, reloads the post list through getNews,
     * whose result is kept only if the posts tab is still selected.
     */
    private void deleteNews(){
        showLoading();
        MallHttpHelper.getInstance().deleteNews(deleteId, new RxSubscriber<String>() {
            @Override
            public void onSucc(String s) {
                dismissLoading();
                toast(R.string.delete_succ);
                getNews();
            }

            @Override
            public void onErr(Throwable e) {
                dismissLoading();
                toast(e.getMessage());
            }
        });
    }
}
