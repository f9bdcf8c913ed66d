/*
 * Runs a keyword search and shows the matching users and shop goods, and keeps past keywords as
 * history chips. The chips appear while the field has focus or is being edited. getIndexs saves
 * the keyword and asks the server for matching user and goods ids. getDetails then either shows
 * the empty view or requests details for up to three of each into preview sections. allUser and
 * allGoods reuse the id lists stored by the last search to load the full set into one shared list,
 * and they do nothing until a search has returned. The screen switches between an empty panel, a
 * preview panel and a full-list panel.
 */
package com.belvitro.mall.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.BaseRefreshActivity;
import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.MallHttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.ObjectBoxManager;
import com.belvitro.base.model.account.SearchKey;
import com.belvitro.base.model.account.UserInfo;
import com.belvitro.base.model.goods.GoodsDetails;
import com.belvitro.base.model.goods.GoodsDetailsReq;
import com.belvitro.base.model.goods.GoodsIndexs;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.base.widget.ConfirmDialog;
import com.belvitro.mall.R;
import com.belvitro.mall.adapter.GoodsHorAdapter;
import com.belvitro.mall.adapter.UserHorAdapter;
import com.belvitro.mall.widget.WrapHistoryLayout;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseRefreshActivity {

    private TextView allTv;
    private EditText et;
    private RecyclerView userList;
    private RecyclerView goodsList;
    private RecyclerView allList;

    private View historyView;
    private WrapHistoryLayout historyLayout;

    /**
     * These hold the ids from the most recent search and stay null until one returns, which the
     * null checks in allUser and allGoods rely on.
     */
    private List<Long> userIds;
    private List<Long> goodsIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall_activity_search);
        enableFullScreen();
        initView();
    }

    private void initView() {
        allTv = (TextView) findViewById(R.id.search_allTv);
        et = (EditText) findViewById(R.id.search_et);
        userList = (RecyclerView) findViewById(R.id.search_userList);
        goodsList = (RecyclerView) findViewById(R.id.search_goodsList);
        allList = (RecyclerView) findViewById(R.id.search_allList);
        userList.setLayoutManager(new LinearLayoutManager(this));
        goodsList.setLayoutManager(new LinearLayoutManager(this));
        allList.setLayoutManager(new LinearLayoutManager(this));

        historyView = findViewById(R.id.search_historyView);
        historyLayout = (WrapHistoryLayout) findViewById(R.id.search_historyLayout);
        // Tapping a history chip fills the field and runs that search at once.
        historyLayout.setMarkClickListener(new WrapHistoryLayout.MarkClickListener() {
            @Override
            public void clickMark(String mark) {
                et.setText(mark);
                getIndexs();
            }
        });

        et.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //搜索功能要做的事
                if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // A search starts on the keyboard search action, or when the editor action
                    // comes with a KeyEvent. Returning false lets the default action handling continue.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH || event != null) {
                        getIndexs();
                    }
                }
                return false;
            }
        });
        // Gaining focus shows the history and reloads it from storage; losing focus hides it.
        et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    historyView.setVisibility(View.VISIBLE);
                    initHistoryView();
                } else {
                    historyView.setVisibility(View.GONE);
                }
            }
        });
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Typing brings the history back if it was hidden, for example after a search hid
                // it.
                if (!historyView.isShown()) {
                    historyView.setVisibility(View.VISIBLE);
                    initHistoryView();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field returns to the empty panel and hides both the preview and the
                // full results.
                if (StringUtils.isEmpty(et.getText().toString())) {
                    findViewById(R.id.search_emptyView).setVisibility(View.VISIBLE);
                    findViewById(R.id.search_allView).setVisibility(View.GONE);
                    findViewById(R.id.search_resultView).setVisibility(View.GONE);
                }
            }
        });

        initHistoryView();
    }

    /**
     * Rebuilds the chips from the stored keys. When nothing is stored it returns without touching
     * existing chips, which is why deleteHistory clears the layout itself.
     */
    private void initHistoryView() {
        List<SearchKey> keys = ObjectBoxManager.getInstance().getSearchKeys();
        if (keys == null || keys.isEmpty()) {
            return;
        }
        List<String> marks = new ArrayList<>();
        for (SearchKey key : keys) {
            marks.add(key.getKey());
        }
        if (!marks.isEmpty()) {
            historyLayout.removeAllViews();
            historyLayout.setData(marks, this);
        }
    }

    private void getIndexs() {
        String key = et.getText().toString();
        // An empty keyword only shows a tip; nothing is saved or requested.
        if (StringUtils.isEmpty(key)) {
            toast(R.string.mall_search_tip);
            return;
        }
        historyView.setVisibility(View.GONE);
        // The key is saved before the request, so a search that fails still appears in the
        // history.
        ObjectBoxManager.getInstance().saveSearchKey(key);

        showLoading();
        MallHttpHelper.getInstance().search(key, new RxSubscriber<GoodsIndexs>() {
            @Override
            public void onSucc(GoodsIndexs goodsIndexs) {
                dismissLoading();
                // The ids request's loading ends here, and each detail request then shows its own.
                getDetails(goodsIndexs);
            }

            @Override
            public void onErr(Throwable e) {
                dismissLoading();
                toast(e.getMessage());
            }
        });
    }

    private void getDetails(GoodsIndexs goodsIndexs) {
        userIds = goodsIndexs.getUserIds();
        goodsIds = goodsIndexs.getShopGoodsIds();
        // When neither list has ids, the empty panel is shown and no detail request is made.
        if (userIds.isEmpty() && goodsIds.isEmpty()) {
            findViewById(R.id.search_emptyView).setVisibility(View.VISIBLE);
            findViewById(R.id.search_allView).setVisibility(View.GONE);
            findViewById(R.id.search_resultView).setVisibility(View.GONE);
            return;
        }
        // Both sections are hidden first, and each reappears only when its own request succeeds,
        // so a section with no ids stays hidden.
        findViewById(R.id.search_userView).setVisibility(View.GONE);
        findViewById(R.id.search_goodsView).setVisibility(View.GONE);
        // Preview shows at most three entries per section
        if (userIds.size() > 3) {
            // With five user ids, only the first three, at indexes 0 to 2, are requested; the full
            // list stays in userIds for allUser.
            getUsers(false, userIds.subList(0, 3));
        } else {
            getUsers(false, userIds);
        }
        if (goodsIds.size() > 3) {
            getGoods(false, goodsIds.subList(0, 3));
        } else {
            getGoods(false, goodsIds);
        }
    }

    /**
     * isAll picks the target. When false, the results fill the user preview section; when true,
     * they replace the shared allList and switch to the full-list panel. An empty id list returns
     * without a request.
     */
    private void getUsers(boolean isAll, List<Long> ids) {
        if (ids.isEmpty()) {
            return;
        }
        showLoading();
        HttpHelper.getInstance().getUserInfos(ids, new RxSubscriber<ArrayList<UserInfo>>() {
            @Override
            public void onSucc(ArrayList<UserInfo> info) {
                dismissLoading();
                // A fresh adapter is built for each response, replacing whatever the target list
                // showed.
                UserHorAdapter adapter = new UserHorAdapter(info);
                if (isAll) {
                    findViewById(R.id.search_resultView).setVisibility(View.GONE);
                    findViewById(R.id.search_allView).setVisibility(View.VISIBLE);
                    allList.setAdapter(adapter);
                } else {
                    findViewById(R.id.search_emptyView).setVisibility(View.GONE);
                    findViewById(R.id.search_resultView).setVisibility(View.VISIBLE);
                    findViewById(R.id.search_userView).setVisibility(View.VISIBLE);
                    userList.setAdapter(adapter);
                }
            }

            @Override
            public void onErr(Throwable e) {
                dismissLoading();
                toast(e.getMessage());
            }
        });

    }

    /**
     * Works like getUsers, but the ids go inside a GoodsDetailsReq and the results fill the goods
     * section or the shared list.
     */
    private void getGoods(boolean isAll, List<Long> ids) {
        if (ids.isEmpty()) {
            return;
        }
        showLoading();
        GoodsDetailsReq desReq = new GoodsDetailsReq();
        desReq.setShopGoodsIds(ids);
        MallHttpHelper.getInstance().getGoodsDetails(desReq, new RxSubscriber<List<GoodsDetails>>() {
            @Override
            public void onSucc(List<GoodsDetails> goodsDetails) {
                dismissLoading();
                GoodsHorAdapter adapter = new GoodsHorAdapter(goodsDetails);
                if (isAll) {
                    findViewById(R.id.search_resultView).setVisibility(View.GONE);
                    findViewById(R.id.search_allView).setVisibility(View.VISIBLE);
                    allList.setAdapter(adapter);
                } else {
                    findViewById(R.id.search_emptyView).setVisibility(View.GONE);
                    findViewById(R.id.search_resultView).setVisibility(View.VISIBLE);
                    findViewById(R.id.search_goodsView).setVisibility(View.VISIBLE);
                    goodsList.setAdapter(adapter);
                }
            }

            @Override
            public void onErr(Throwable e) {
                dismissLoading();
                toast(e.getMessage());
            }
        });
    }

    /**
     * Loads every user id from the last search into the shared list. The title changes at once,
     * while the list changes only when the request succeeds.
     */
    public void allUser(View view) {
        if (userIds != null) {
            getUsers(true, userIds);
            allTv.setText(R.string.mall_all_users);
        }
    }

    public void allGoods(View view) {
        if (goodsIds != null) {
            getGoods(true, goodsIds);
            allTv.setText(R.string.mall_all_goods);
        }
    }

    /**
     * Confirming clears both the stored keys and the chips on screen; cancelling leaves both as
     * they are.
     */
    public void deleteHistory(View view) {
        showConfirmDialog(getString(R.string.mall_search_history_delete_tip),
                getString(R.string.confirm),
                getString(R.string.cancel),
                new ConfirmDialog.CustomDialogListener() {
                    @Override
                    public void onConfirmClicked() {
                        ObjectBoxManager.getInstance().removeAllSearchKey();
                        historyLayout.removeAllViews();
                    }

                    @Override
                    public void onCancelClicked() {

                    }
                });
    }
}
