/*
 * Keeps per-account local records in one ObjectBox store: followed users, liked news, favorited
 * goods, coupon ids and details, and search keys. Each user-scoped row is tagged with
 * UserManager's current user id when written and filtered by that id when queried, so results
 * follow whichever user is signed in. The bulk save methods replace a box's whole contents with a
 * fresh list, while the single-item methods add or remove rows next to what is already there. Each
 * box accessor fetches its box from the same BoxStore, which is built when the singleton is
 * created.
 */
package com.belvitro.base.managers;

import com.belvitro.base.App;
import com.belvitro.base.model.account.AccountInfo;
import com.belvitro.base.model.account.CouponDetailBean;
import com.belvitro.base.model.account.CouponIdsBean;
import com.belvitro.base.model.account.CouponIdsBean_;
import com.belvitro.base.model.account.FavoriteIdsBean;
import com.belvitro.base.model.account.FavoriteIdsBean_;
import com.belvitro.base.model.account.FollowIds;
import com.belvitro.base.model.account.FollowIds_;
import com.belvitro.base.model.account.MyObjectBox;
import com.belvitro.base.model.account.NewsIdsBean;
import com.belvitro.base.model.account.NewsIdsBean_;
import com.belvitro.base.model.account.SearchKey;
import com.belvitro.base.model.account.SearchKey_;
import com.belvitro.base.model.account.UserInfo;
import com.belvitro.base.model.coupon.CouponDetails;
import com.belvitro.base.model.coupon.CouponIds;
import com.belvitro.base.utils.ObjUtils;

import io.objectbox.Box;
import io.objectbox.BoxStore;

import java.util.ArrayList;
import java.util.List;

public class ObjectBoxManager {

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile ObjectBoxManager singleton;
    private static final Object objectLock = new Object();

    /**
     * Built once per manager against the application context; every box getter below reads from
     * this store.
     */
    private BoxStore boxStore = MyObjectBox.builder().androidContext(App.getInstance()).build();
    private BoxStore userBoxStore;

    /**
     * The first null test avoids locking once the instance exists; the second, inside the lock,
     * stops two threads that both saw null from each building a manager and a second store.
     */
    public static ObjectBoxManager getInstance() {
        if (singleton == null) {
            synchronized (objectLock) {
                if (singleton == null) {
                    singleton = new ObjectBoxManager();
                }
            }
        }
        return singleton;
    }

    private ObjectBoxManager() {

    }

    public Box<AccountInfo> getAccountBox() {
        return boxStore.boxFor(AccountInfo.class);
    }

    public Box<UserInfo> getUserBox() {
        return boxStore.boxFor(UserInfo.class);
    }

    public Box<FollowIds> getFollowIdsBox() {
        return boxStore.boxFor(FollowIds.class);
    }

    private Box<CouponIdsBean> getCouponIdsBox() {
        return boxStore.boxFor(CouponIdsBean.class);
    }

    private Box<NewsIdsBean> getNewsIdsBeanBox() {
        return boxStore.boxFor(NewsIdsBean.class);
    }

    private Box<CouponDetailBean> getCouponDetailBeanBox() {
        return boxStore.boxFor(CouponDetailBean.class);
    }

    private Box<FavoriteIdsBean> getFavoriteIdsBeanBox() {
        return boxStore.boxFor(FavoriteIdsBean.class);
    }

    private Box<SearchKey> getSearchKeyBox() {
        return boxStore.boxFor(SearchKey.class);
    }

    /**
     * Builds one FollowIds row per id, tagged with the current user as accountId, then replaces
     * the box contents with them. An empty list leaves the box empty, and duplicate ids in the
     * input become duplicate rows.
     */
    public void saveFollowList(List<Long> followList) {
        List<FollowIds> followIdsList = new ArrayList<>();
        for (Long userId : followList) {
            FollowIds followIds = new FollowIds();
            followIds.setAccountId(UserManager.getInstance().getUserId());
            followIds.setUserId(userId);
            followIdsList.add(followIds);
        }
        // removeAll clears rows of every account, not only the current one; it runs after the list
        // is built and before put, so the box ends holding exactly the new list.
        getFollowIdsBox().removeAll();
        if (!followIdsList.isEmpty()) {
            getFollowIdsBox().put(followIdsList);
        }
    }

    /**
     * True when at least one row pairs the current account with userId.
     */
    public boolean isFollowed(long userId) {
        return !getFollowIdsBox().query().equal(FollowIds_.accountId, UserManager.getInstance().getUserId())
                .equal(FollowIds_.userId, userId).build().find().isEmpty();
    }

    /**
     * Adds a row without looking for an existing one, so two calls for the same user store two
     * rows.
     */
    public void follow(long userId) {
        FollowIds followIds = new FollowIds();
        followIds.setAccountId(UserManager.getInstance().getUserId());
        followIds.setUserId(userId);
        getFollowIdsBox().put(followIds);
    }

    /**
     * Removes only the first matching row; if follow stored duplicates, the remaining rows keep
     * isFollowed returning true.
     */
    public void unFollow(long userId) {
        List<FollowIds> list = getFollowIdsBox().query().equal(FollowIds_.accountId, UserManager.getInstance().getUserId())
                .equal(FollowIds_.userId, userId).build().find();
        if (!list.isEmpty()) {
            getFollowIdsBox().remove(list.get(0));
        }
    }

    /**
     * Same replace-all pattern as saveFollowList, copying couponId and couponUserId from each
     * server item and tagging rows with the current user id.
     */
    public void saveCouponIds(List<CouponIds> couponIdsList) {
        List<CouponIdsBean> list = new ArrayList<>();
        for (CouponIds couponIds : couponIdsList) {
            CouponIdsBean couponIdsBean = new CouponIdsBean();
            couponIdsBean.setUserId(UserManager.getInstance().getUserId());
            couponIdsBean.setCouponId(couponIds.getCouponId());
            couponIdsBean.setCouponUserId(couponIds.getCouponUserId());
            list.add(couponIdsBean);
        }
        getCouponIdsBox().removeAll();
        if (!list.isEmpty()) {
            getCouponIdsBox().put(list);
        }
    }

    /**
     * Returns only the current user's rows, even though saveCouponIds clears rows of every user.
     */
    public List<CouponIdsBean> getAllCouponIds() {
        return getCouponIdsBox().query().equal(CouponIdsBean_.userId, UserManager.getInstance().getUserId()).build().find();
    }

    public boolean isHasCoupon(long couponId) {
        return !getCouponIdsBox().query().equal(CouponIdsBean_.userId, UserManager.getInstance().getUserId())
                .equal(CouponIdsBean_.couponId, couponId).build().find().isEmpty();
    }

    /**
     * For each detail, any stored bean with the same id is deleted, then the detail is turned into
     * a CouponDetailBean by serialising it to JSON and parsing that back, so fields carry over by
     * matching JSON names. Unlike the other bulk saves, beans absent from the input stay in the
     * box, and an empty input changes nothing.
     */
    public void saveCouponDetail(List<CouponDetails> couponDetailsList) {
        List<CouponDetailBean> list = new ArrayList<>();
        for (CouponDetails couponDetails : couponDetailsList) {
            CouponDetailBean bean = getCouponDetailBean(couponDetails.getId());
            if (bean != null) {
                getCouponDetailBeanBox().remove(bean);
            }

            String json = ObjUtils.obj2Json(couponDetails);
            list.add(ObjUtils.json2Obj(json, CouponDetailBean.class));
        }
        if (!list.isEmpty()) {
            getCouponDetailBeanBox().put(list);
        }
    }

    /**
     * Looks up by the box id, which saveCouponDetail treats as the coupon detail id; ObjectBox
     * returns null when no object has that id.
     */
    public CouponDetailBean getCouponDetailBean(long id) {
        return getCouponDetailBeanBox().get(id);
    }

    /**
     * Adds one coupon row for the current user with couponId stored in both id fields; existing
     * rows are not checked.
     */
    public void saveCoupon(long couponId) {
        CouponIdsBean couponIdsBean = new CouponIdsBean();
        couponIdsBean.setUserId(UserManager.getInstance().getUserId());
        couponIdsBean.setCouponId(couponId);
        couponIdsBean.setCouponUserId(couponId);
        getCouponIdsBox().put(couponIdsBean);
    }

    /**
     * Replace-all pattern for liked news ids: clears the whole box, then stores one row per id for
     * the current user.
     */
    public void saveLikeList(List<Long> likeList) {
        List<NewsIdsBean> newsIdsBeanList = new ArrayList<>();
        for (Long newsId : likeList) {
            NewsIdsBean newsIdsBean = new NewsIdsBean();
            newsIdsBean.setUserId(UserManager.getInstance().getUserId());
            newsIdsBean.setNewsId(newsId);
            newsIdsBeanList.add(newsIdsBean);
        }
        getNewsIdsBeanBox().removeAll();
        if (!newsIdsBeanList.isEmpty()) {
            getNewsIdsBeanBox().put(newsIdsBeanList);
        }
    }

    /**
     * Adds a like row without a duplicate check.
     */
    public void saveLikeId(long id) {
        NewsIdsBean newsIdsBean = new NewsIdsBean();
        newsIdsBean.setUserId(UserManager.getInstance().getUserId());
        newsIdsBean.setNewsId(id);
        getNewsIdsBeanBox().put(newsIdsBean);
    }

    /**
     * Unlike unFollow, removes every matching row, so duplicates left by repeated saveLikeId are
     * all cleared.
     */
    public void cancelLike(long newsId) {
        List<NewsIdsBean> list = getNewsIdsBeanBox().query().equal(NewsIdsBean_.userId, UserManager.getInstance().getUserId())
                .equal(NewsIdsBean_.newsId, newsId).build().find();
        if (!list.isEmpty()) {
            getNewsIdsBeanBox().remove(list);
        }
    }

    public boolean isLiked(long newsId) {
        return !getNewsIdsBeanBox().query().equal(NewsIdsBean_.userId, UserManager.getInstance().getUserId())
                .equal(NewsIdsBean_.newsId, newsId).build().find().isEmpty();
    }

    /**
     * Replace-all pattern for favorited goods ids, scoped to the current user.
     */
    public void saveFavoritList(List<Long> favoriteList) {
        List<FavoriteIdsBean> favoriteIdsBeanList = new ArrayList<>();
        for (Long goodsId : favoriteList) {
            FavoriteIdsBean favoriteIdsBean = new FavoriteIdsBean();
            favoriteIdsBean.setUserId(UserManager.getInstance().getUserId());
            favoriteIdsBean.setGoodsId(goodsId);
            favoriteIdsBeanList.add(favoriteIdsBean);
        }
        getFavoriteIdsBeanBox().removeAll();
        if (!favoriteIdsBeanList.isEmpty()) {
            getFavoriteIdsBeanBox().put(favoriteIdsBeanList);
        }
    }

    /**
     * Adds a favorite row without a duplicate check.
     */
    public void saveFavorite(long goodsId) {
        FavoriteIdsBean favoriteIdsBean = new FavoriteIdsBean();
        favoriteIdsBean.setUserId(UserManager.getInstance().getUserId());
        favoriteIdsBean.setGoodsId(goodsId);
        getFavoriteIdsBeanBox().put(favoriteIdsBean);
    }

    /**
     * Removes every row matching the current user and goods id.
     */
    public void cancelFavorite(long goodsId) {
        List<FavoriteIdsBean> list = getFavoriteIdsBeanBox().query().equal(FavoriteIdsBean_.userId, UserManager.getInstance().getUserId())
                .equal(FavoriteIdsBean_.goodsId, goodsId).build().find();
        if (!list.isEmpty()) {
            getFavoriteIdsBeanBox().remove(list);
        }
    }

    public boolean isFavorite(long goodsId) {
        return !getFavoriteIdsBeanBox().query().equal(FavoriteIdsBean_.userId, UserManager.getInstance().getUserId())
                .equal(FavoriteIdsBean_.goodsId, goodsId).build().find().isEmpty();
    }

    /**
     * Deletes any existing rows with the same account and key before putting a new one, so each
     * key is stored once per account; saving "shoes" twice leaves one "shoes" row.
     */
    public void saveSearchKey(String key) {
        List<SearchKey> result = getSearchKeyBox().query().equal(SearchKey_.accountId, UserManager.getInstance().getUserId())
                .equal(SearchKey_.key, key).build().find();
        if (result != null && !result.isEmpty()) {
            getSearchKeyBox().remove(result);
        }
        SearchKey searchKey = new SearchKey();
        searchKey.setAccountId(UserManager.getInstance().getUserId());
        searchKey.setKey(key);
        getSearchKeyBox().put(searchKey);
    }

    /**
     * No limit is applied, so every saved key for the current account is returned.
     */
    public List<SearchKey> getSearchKeys() {
        return getSearchKeyBox().query().equal(SearchKey_.accountId, UserManager.getInstance().getUserId()).build().find();
    }

    /**
     * Clears search keys of every account, not only the current user's.
     */
    public void removeAllSearchKey() {
        getSearchKeyBox().removeAll();
    }
}
