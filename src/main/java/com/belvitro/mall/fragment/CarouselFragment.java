/*
 * Shows goods as a vertical feed with one item per page, and plays the video of whichever item is
 * snapped into view. Items come from the arguments, as a JSON list under "data" plus a start
 * "position". When that is absent, they come from a two-step fetch of goods ids and then their
 * details; both paths fill the list instance given to the adapter. Three flags, for parent
 * fragment shown, host resumed and this fragment shown, drive checkIsVisibility, which starts the
 * snapped item's video only when all are true and pauses it otherwise. When scrolling settles, the
 * video starts again only if the snapped position changed.
 */
package com.belvitro.mall.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.belvitro.base.BaseFragment;
import com.belvitro.base.http.MallHttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.listeners.OnFragmentHiddenChangeListener;
import com.belvitro.base.model.goods.GoodsDetails;
import com.belvitro.base.model.goods.GoodsDetailsReq;
import com.belvitro.base.model.goods.GoodsIndexs;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.mall.R;
import com.belvitro.mall.adapter.CarouselShowAdapter;

import java.util.ArrayList;
import java.util.List;

public class CarouselFragment extends BaseFragment {
    private RecyclerView listView;
    ArrayList<GoodsDetails> list = new ArrayList<>();
    private CarouselShowAdapter adapter;
    private PagerSnapHelper pagerSnapHelper;
    /**
     * This is the adapter position of the last settled item; it starts at 0 and is compared on
     * each idle scroll so that a video restarts only when the page actually changed.
     */
    private int currentPosition;/*当前选中下标*/
    private LinearLayoutManager layoutManager;

    /**
     * All three flags start true, and each has a single source: the parent's hidden listener,
     * onPause/onResume, or this fragment's own onHiddenChanged.
     */
    private boolean isParentVisibility = true;
    private boolean isAcitivtyVisibility = true;
    private boolean isCurrentVisibility = true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.mall_fragment_carousel, null);
        initView(contentView);
        return contentView;
    }

    private void initView(View root) {
        listView = root.findViewById(R.id.carousel_listView);
        pagerSnapHelper = new PagerSnapHelper();
        // PagerSnapHelper with the vertical LinearLayoutManager below makes each fling settle on a
        // single item, which findSnapView later reports.
        pagerSnapHelper.attachToRecyclerView(listView);
        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        listView.setLayoutManager(layoutManager);
        //获取Adapter对象
        adapter = new CarouselShowAdapter(this, list);
        listView.setAdapter(adapter);

        //滑动监听
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    View snapView = pagerSnapHelper.findSnapView(layoutManager);
                    int i = recyclerView.getChildAdapterPosition(snapView);

                    // Comparing before updating means that settling back on the same item does not
                    // restart its video; currentPosition is updated either way.
                    if (currentPosition != i) {
                        // Any exception raised while resolving the holder is printed and
                        // swallowed, so the scroll listener keeps working for later scrolls.
                        try {
                            //播放当前条目视频
                            RecyclerView.ViewHolder childViewHolder = listView.getChildViewHolder(snapView);
                            if (childViewHolder != null && childViewHolder instanceof CarouselShowAdapter.ViewHolder) {
                                CarouselShowAdapter.ViewHolder holder = (CarouselShowAdapter.ViewHolder) childViewHolder;
                                holder.startVideo();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    currentPosition = i;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof BaseFragment) {
            ((BaseFragment)parentFragment).setOnFragmentHiddenChangeListener(new OnFragmentHiddenChangeListener() {
                @Override
                public void onHiddenChanged(boolean isParentHiddenChange) {
                    // A hidden parent clears its flag, so the next check pauses the snapped video.
                    isParentVisibility = !isParentHiddenChange;
                    checkIsVisibility();
                }
            });
        }

        List<GoodsDetails> data = null;
        int position = 0;
        Bundle bundle = getArguments();
        if (bundle != null) {
            String dataStr = bundle.getString("data");
            position = bundle.getInt("position");

            // If parsing yields null, the code below falls back to fetching goods from the server.
            data = (List<GoodsDetails>) ObjUtils.json2Obj(dataStr, new TypeToken<ArrayList<GoodsDetails>>() {
            }.getType());
        }
        if (data != null) {
            this.list.addAll(data);
            // Position 0 needs no scroll, because a freshly filled list starts at the top.
            if (position > 0) {
                listView.scrollToPosition(position);
            }
            loadShowData(position);
        } else {
            getGoodsIndex();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isCurrentVisibility = !hidden;
        checkIsVisibility();
    }

    /**
     * Nothing happens when no view is snapped, for example before any item has been laid out.
     */
    private void checkIsVisibility() {
        View snapView = pagerSnapHelper.findSnapView(layoutManager);
        if (snapView != null) {
            RecyclerView.ViewHolder childViewHolder = listView.getChildViewHolder(snapView);
            if (childViewHolder != null) {
                Logs.l("checkIsVisibility " + isParentVisibility + " " + isAcitivtyVisibility + " " + isCurrentVisibility);
                // For example, with the parent hidden, the host resumed and this fragment shown,
                // the flags read false, true, true, so the video pauses.
                if (isParentVisibility && isAcitivtyVisibility && isCurrentVisibility) {
                    CarouselShowAdapter.ViewHolder holder = (CarouselShowAdapter.ViewHolder) childViewHolder;
                    holder.startVideo();
                } else {
                    CarouselShowAdapter.ViewHolder holder = (CarouselShowAdapter.ViewHolder) childViewHolder;
                    holder.pauseVideo();
                }
            }
        }
    }

    @Override
    public void onPause() {
        // The flag is set before super and checked after it, so every host pause pauses the
        // snapped video, and onResume restarts it if the other two flags allow.
        isAcitivtyVisibility = false;
        super.onPause();
        checkIsVisibility();
    }

    @Override
    public void onResume() {
        isAcitivtyVisibility = true;
        super.onResume();
        checkIsVisibility();
    }

    /**
     * The adapter is notified first, then the video of the child at index position among the
     * attached views is started; getChildAt counts attached children, not adapter positions, so
     * with three attached children a position of 5 starts nothing.
     */
    private void loadShowData(int position) {
        adapter.notifyDataSetChanged();
        if (listView.getChildCount() > position) {
            View snapView = listView.getChildAt(position);
            if (snapView != null) {
                //播放当前条目视频
                RecyclerView.ViewHolder childViewHolder = listView.getChildViewHolder(snapView);
                CarouselShowAdapter.ViewHolder holder = (CarouselShowAdapter.ViewHolder) childViewHolder;
                holder.startVideo();
            }
        }
    }

    private void getGoodsIndex() {
        // When the index request succeeds it chains into getGoodsDetails, which shows loading
        // again for the second request.
        showLoading();
        MallHttpHelper.getInstance().getGoodsIndex(new RxSubscriber<GoodsIndexs>() {
            @Override
            public void onSucc(GoodsIndexs goodsIndexs) {
                // The shop goods ids from the index become the request for their details.
                getGoodsDetails(goodsIndexs.getShopGoodsIds());
            }

            @Override
            public void onErr(Throwable throwable) {
                // On failure a toast is shown and the list stays as it was, so the feed remains
                // empty.
                toast(throwable.getMessage());
            }

            @Override
            public void onComplete() {
                dismissLoading();
            }
        });
    }

    private void getGoodsDetails(List<Long> goodsIds) {
        showLoading();
        MallHttpHelper.getInstance().getGoodsDetails(new GoodsDetailsReq(goodsIds), new RxSubscriber<List<GoodsDetails>>() {
            @Override
            public void onSucc(List<GoodsDetails> goodsDetails) {
                // The results are appended to the list the adapter was given, and playback starts
                // from the first item.
                list.addAll(goodsDetails);
                loadShowData(0);
            }

            @Override
            public void onErr(Throwable throwable) {
                toast(throwable.getMessage());
            }

            @Override
            public void onComplete() {
                dismissLoading();
            }
        });
    }
}
