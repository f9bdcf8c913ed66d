/*
 * Lists the users the current user follows, loaded in two steps: followList returns only ids, then
 * getUserInfos turns them into UserInfo rows for a UserAdapter. Tapping a row opens that user's
 * shop owner page. The follow button in a row unfollows on the server, updates the local ObjectBox
 * record, and reloads the whole list through getData.
 */
package com.belvitro.mine.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.ActivityRouter;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.MallHttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.ObjectBoxManager;
import com.belvitro.base.model.account.UserInfo;
import com.belvitro.mine.R;
import com.belvitro.mine.adapter.UserAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的关注
 */
public class MyFollowsActivity extends BaseActivity {

    private RecyclerView listView;
    /**
     * Replaced by a new adapter on every successful load rather than updated in place.
     */
    private UserAdapter userAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.mine_activity_my_follow);

        initView();
    }

    private void initView() {
        setTitleTv(R.string.mine_my_follow);
        listView = findViewById(R.id.follows_listView);
        listView.setLayoutManager(new LinearLayoutManager(this));
        // The first load starts as soon as the layout manager is set, since the view is built only
        // in onCreate.
        getData();
    }

    /**
     * 获取我的关注列表
     */
    private void getData() {
        showLoading();
        // The loading indicator is dismissed here and shown again by getDetails, so two requests
        // run back to back. A failure in this first step shows no message and leaves the list as
        // it was.
        MallHttpHelper.getInstance().followList(new RxSubscriber<List<Long>>() {
            @Override
            public void onSucc(List<Long> ids) {
                dismissLoading();
                getDetails(ids);
            }

            @Override
            public void onErr(Throwable ex) {
                dismissLoading();
            }
        });
    }

    /**
     * 获取关注用户详情
     */
    private void getDetails(List<Long> ids) {
        // An empty id list sends no details request and clears the list.
        if (ids.isEmpty()) {
            listView.setAdapter(null);
            return;
        }
        showLoading();
        HttpHelper.getInstance().getUserInfos(ids, new RxSubscriber<ArrayList<UserInfo>>() {
            @Override
            public void onSucc(final ArrayList<UserInfo> details) {
                dismissLoading();
                // Each load builds a fresh adapter around the returned list, so any earlier rows
                // and listeners are discarded.
                userAdapter = new UserAdapter(details, true);
                userAdapter.setListener(new UserAdapter.Listener() {
                    @Override
                    public void onFollowClicked(UserInfo userInfo) {
                        // Tapping the follow button in a row always unfollows that user; there is
                        // no confirmation step.
                        cancelFollow(userInfo);
                    }
                });
                userAdapter.setItemClickListener(new BaseRecyclerAdapter.onItemClickListener() {
                    @Override
                    public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
                        // Uses the same details list the adapter was built from, so the clicked
                        // position maps to the right user.
                        ActivityRouter.toShopOwnerHomePage(details.get(position).getId());
                    }
                });
                listView.setAdapter(userAdapter);
            }

            @Override
            public void onErr(Throwable ex) {
                dismissLoading();
                toast(ex.getMessage());
            }
        });
    }

    /**
     * 取消关注
     */
    private void cancelFollow(final UserInfo userInfo) {
        showLoading();
        MallHttpHelper.getInstance().unFollow(userInfo.getId(), new RxSubscriber<String>() {
            @Override
            public void onSucc(String s) {
                dismissLoading();
                // After the server accepts, the local record is updated and the full id and detail
                // chain is refetched instead of the row being removed locally. On failure only the
                // error is shown, and both the list and the local record stay unchanged.
                ObjectBoxManager.getInstance().unFollow(userInfo.getId());
                getData();
            }

            @Override
            public void onErr(Throwable ex) {
                dismissLoading();
                toast(ex.getMessage());
            }
        });
    }
}
