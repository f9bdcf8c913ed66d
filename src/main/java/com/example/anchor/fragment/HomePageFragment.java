/*
 * Builds the anchor's home screen: two counters from a shop-info request, a list of booked live
 * rooms, a list of live locations, and a title bar that fades in as the page scrolls. initView
 * wires the views, adapters and click routing, and it fires the counter request. onViewCreated
 * then calls loadData(false), which requests the booked room ids and the location list only once
 * both RecyclerViews exist. The id response leads to a detail request that fills the first list;
 * an empty or failed id response hides that section. A successful sign-in or an AnchorEvent with
 * action 1102 repeats the id request, so the booked list is refreshed.
 */
package com.example.anchor.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.anchor.R;
import com.example.anchor.adapter.LiveLocListAdapter;
import com.example.anchor.adapter.OrderRoomListAdapter;
import com.example.anchor.atcivity.LiveBaseActivity;
import com.example.anchor.atcivity.LiveLocListActivity;
import com.example.anchor.atcivity.ShowGoodsDetailActivity;
import com.example.anchor.atcivity.SignInActivity;
import com.belvitro.base.BaseRefreshFragment;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.event.AnchorEvent;
import com.belvitro.base.http.AnchorHttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.model.anchor.AnchorInfo;
import com.belvitro.base.model.anchor.LiveLocListInfo;
import com.belvitro.base.model.anchor.LiveRoomDetailInfo;
import com.belvitro.base.model.anchor.LiveRoomIdInfo;
import com.belvitro.base.utils.ToastUtil;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页
 */
public class HomePageFragment extends BaseRefreshFragment implements View.OnClickListener {
    /**
     * Its vertical scroll offset drives the top bar's background alpha and the title's text color.
     */
    private NestedScrollView mScrl;
    private RelativeLayout mRlTop;
    private TextView titleTv;

    private LinearLayout ll_live;
    private TextView tvLookAll;
    private TextView tvBottom;
    /**
     * rlv1 shows booked room details through OrderRoomListAdapter, and rlv2 shows live locations
     * through LiveLocListAdapter.
     */
    private RecyclerView rlv1, rlv2;

    private TextView tvLiveTimes;
    private TextView tvTotalLiveGoodsNum;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        // Views are found and wired here, before onViewCreated starts the first load, so loadData
        // finds rlv1 and rlv2 already set.
        View view = inflater.inflate(R.layout.fragment_home_page, null);
        initView(view);
        return view;
    }

    /**
     * Both adapters start with null data in initView and are filled later by the request
     * callbacks.
     */
    private OrderRoomListAdapter orderRoomListAdapter;
    private LiveLocListAdapter liveLocListAdapter;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passing false takes the non-manual path in loadData, which is the only path that issues
        // the list requests.
        loadData(false);
    }

    private void initView(View rootView) {
        initRefreshLayout(rootView, false, true);

        mScrl = rootView.findViewById(R.id.scrl);
        mRlTop = rootView.findViewById(R.id.rl_top);
        titleTv = rootView.findViewById(R.id.titleTv);

        ll_live = rootView.findViewById(R.id.ll_live);
        tvLookAll = rootView.findViewById(R.id.tv_look_all);
        tvBottom = rootView.findViewById(R.id.tv_bottom);

        tvLiveTimes = rootView.findViewById(R.id.tv_liveTimes);
        tvTotalLiveGoodsNum = rootView.findViewById(R.id.tv_totalLiveGoodsNum);

        tvLookAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), LiveLocListActivity.class));
            }
        });

        rlv1 = rootView.findViewById(R.id.rlv_1);
        rlv2 = rootView.findViewById(R.id.rlv_2);
        // The lists sit inside the NestedScrollView, so nested scrolling is turned off to let the
        // outer view do all scrolling, and focus is turned off so a list does not take focus and
        // jump the scroll position.
        rlv1.setFocusable(false);
        rlv1.setNestedScrollingEnabled(false);
        rlv1.setLayoutManager(new LinearLayoutManager(getActivity()));
        orderRoomListAdapter = new OrderRoomListAdapter(null);
        rlv1.setAdapter(orderRoomListAdapter);
        orderRoomListAdapter.setItemClickListener(new BaseRecyclerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
                // The position indexes the adapter's current data, and the item travels as the
                // "roomDetailInfo" extra, so LiveRoomDetailInfo must be storable in an Intent.
                LiveRoomDetailInfo info = orderRoomListAdapter.getData().get(position);
                startActivity(new Intent(getActivity(), SignInActivity.class).putExtra("roomDetailInfo", info));
            }
        });
        // onSign goes through singIn, which reloads the booked ids on success; onClothes opens the
        // goods detail screen for the same booking id.
        orderRoomListAdapter.setOnViewClickListener(new OrderRoomListAdapter.OnViewClickListener() {
            @Override
            public void onSign(long bookId) {
                singIn(bookId);
            }

            @Override
            public void onClothes(long bookId) {
                startActivity(new Intent(getActivity(), ShowGoodsDetailActivity.class).putExtra("bookId", bookId));
            }
        });

        rlv2.setFocusable(false);
        rlv2.setNestedScrollingEnabled(false);
        rlv2.setLayoutManager(new LinearLayoutManager(getActivity()));
        liveLocListAdapter = new LiveLocListAdapter(null);
        rlv2.setAdapter(liveLocListAdapter);
        liveLocListAdapter.setItemClickListener(new BaseRecyclerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
                LiveLocListInfo info = liveLocListAdapter.getData().get(position);
                startActivity(new Intent(getActivity(), LiveBaseActivity.class).putExtra("liveLocListInfo", info));
            }
        });

        mScrl.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int l, int t, int oldl, int oldt) {
                // The fade spans 150 px of scroll. At t = 75, v = 0.5, which gives alpha 125 and a
                // black title. At t = 150 or more, v is at least 1, so the bar is opaque.
                float y = (float) t;
                float h = 150;
                float v = y * 1f / h;
                // Zero or negative offsets, as in overscroll, force a fully transparent bar
                // instead of a negative ratio.
                if (t > 0) {
                    setTitleState(v);
                } else {
                    setTitleState(0f);
                }
                // The title turns black at 75 px, halfway through the fade, so it stays readable
                // against the bar as it lightens.
                if (t >= 75) {
                    titleTv.setTextColor(getResources().getColor(R.color.black));
                } else {
                    titleTv.setTextColor(getResources().getColor(R.color.white));
                }
            }
        });

        // The counter request runs once per view creation. It is not part of loadData, so later
        // loadData calls do not repeat it.
        channelShopInfo();
    }

    /**
     * Ratios above 0.99 give an opaque light gray. Lower ratios scale the alpha by 250, so 0.4
     * gives alpha 100. A null value changes nothing.
     */
    private void setTitleState(Float aFloat) {
        if (aFloat == null) {
            return;
        }
        if (aFloat > 0.99F) {
            int color = Color.rgb(250, 250, 250);
            mRlTop.setBackgroundColor(color);
        } else {
            int alpha = (int) (aFloat * 250);
            int color = Color.argb(alpha, 250, 250, 250);
            mRlTop.setBackgroundColor(color);
        }
    }

    /**
     * The null checks cover calls made before initView has run. A manual refresh only runs the
     * base logic and requests nothing here.
     */
    @Override
    public void loadData(boolean manualRefresh) {
        super.loadData(manualRefresh);
        if (rlv1 == null) {
            return;
        }
        if (rlv2 == null) {
            return;
        }
        if (!manualRefresh) {
            myLiveBookIds();
            liveLocList();
        }
    }

    /**
     * The counters are shown as text built by string concatenation. If the request fails, the
     * earlier text stays.
     */
    private void channelShopInfo() {
        RxSubscriber<AnchorInfo> rxSubscriber = new RxSubscriber<AnchorInfo>() {

            @Override
            public void onSucc(AnchorInfo result) {
                if (result != null) {
                    tvLiveTimes.setText("" + result.getLiveTimes());
                    tvTotalLiveGoodsNum.setText("" + result.getTotalLiveGoodsNum());
                }
            }

            @Override
            public void onErr(Throwable err) {

            }
        };
        AnchorHttpHelper.getInstance().channelShopInfo(rxSubscriber);
    }

    private void myLiveBookIds() {
        RxSubscriber<LiveRoomIdInfo> rxSubscriber = new RxSubscriber<LiveRoomIdInfo>() {

            @Override
            public void onSucc(LiveRoomIdInfo result) {
                if (result != null) {
                    // An empty id list hides the section without a detail request. A non-empty
                    // list requests details for those ids and shows the section before they
                    // arrive.
                    if (result.getIdList().size() == 0) {
                        ll_live.setVisibility(View.GONE);
                    } else {
                        liveBookDetail(result.getIdList());
                        ll_live.setVisibility(View.VISIBLE);
                    }
                } else {
                    ll_live.setVisibility(View.GONE);
                }
            }

            @Override
            public void onErr(Throwable err) {
                ll_live.setVisibility(View.GONE);
            }
        };

        AnchorHttpHelper.getInstance().myLiveBookIds(rxSubscriber);
    }

    /**
     * The result is passed to setData with false as the second flag, unlike liveLocList, which
     * passes isMore(). On error only a toast appears, and the existing rows stay.
     */
    private void liveBookDetail(List<Long> ids) {
        RxSubscriber<List<LiveRoomDetailInfo>> rxSubscriber = new RxSubscriber<List<LiveRoomDetailInfo>>() {

            @Override
            public void onSucc(List<LiveRoomDetailInfo> result) {
                orderRoomListAdapter.setData(result, false);
            }

            @Override
            public void onErr(Throwable err) {
                toast(err.getMessage());
            }
        };

        AnchorHttpHelper.getInstance().liveBookDetail(ids, rxSubscriber);
    }

    private void liveLocList() {
        RxSubscriber<List<LiveLocListInfo>> rxSubscriber = new RxSubscriber<List<LiveLocListInfo>>() {

            @Override
            public void onSucc(List<LiveLocListInfo> result) {
                // loadComplete is called only on success. On error, only the message is shown.
                liveLocListAdapter.setData(result, isMore());
                loadComplete();
            }

            @Override
            public void onErr(Throwable err) {
                toast(err.getMessage());
            }
        };

        AnchorHttpHelper.getInstance().liveLocList(rxSubscriber);
    }


    /**
     * A successful sign-in re-requests the booked ids, so the room rows are rebuilt from fresh
     * server state.
     */
    private void singIn(long livebookId) {
        RxSubscriber<String> rxSubscriber = new RxSubscriber<String>() {

            @Override
            public void onSucc(String result) {
                ToastUtil.showToast("签到成功");
                myLiveBookIds();
            }

            @Override
            public void onErr(Throwable err) {
                toast(err.getMessage());
            }
        };

        AnchorHttpHelper.getInstance().singIn(livebookId, rxSubscriber);
    }


    /**
     * Runs on the main thread because it touches views indirectly through myLiveBookIds. Only
     * action 1102 is handled, and only while the fragment is not finishing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApplyEvent(AnchorEvent event) {
        if (event != null && !isFinishing() && event.getAction() == 1102) {
            myLiveBookIds();
        }
    }

    @Override
    protected boolean isOnEventBus() {
        return true;
    }

    @Override
    public void onClick(View v) {

    }

}
