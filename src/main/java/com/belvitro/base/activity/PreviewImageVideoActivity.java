/*
 * Opened through start with the list, the video positions, the first page and the delete flag.
 * mVideoPositionList holds indexes into mList and is handed to the adapter. playOnly pauses every
 * listed video except the target, then starts the target. It runs on each page change, once after
 * the first layout and after each deletion. Deleting renumbers the video positions before the
 * adapter removes the item, so both lists keep describing the same items, and onPause stops the
 * page in view.
 */
package com.belvitro.base.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.R;
import com.belvitro.base.adapter.PreviewImageVideoAdapter;

import java.util.ArrayList;

/**
 * Full-screen pager over urls or paths where the positions in the video list are videos. Only the
 * video on the shown page plays. With the delete option, the shown item can be removed.
 */
public class PreviewImageVideoActivity extends BaseActivity {

    private ViewPager mViewPager;
    private TextView mIndexTv;
    private PreviewImageVideoAdapter mAdapter;
    private ArrayList<String> mList;
    private ArrayList<Integer> mVideoPositionList;

    public static void start(Context context, ArrayList<String> list, ArrayList<Integer> videoPositionList, int position, boolean isShowDelete) {
        Intent intent = new Intent(context, PreviewImageVideoActivity.class);
        intent.putStringArrayListExtra("data", list);
        intent.putIntegerArrayListExtra("videoPositions", videoPositionList);
        intent.putExtra("position", position);
        intent.putExtra("isShowDelete", isShowDelete);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.activity_preview_image);
        initView();
    }

    private void initView() {
        mViewPager = findViewById(R.id.view_pager);
        mIndexTv = findViewById(R.id.index_tv);
        View deleteIv = findViewById(R.id.delete_iv);

        Intent intent = getIntent();
        mList = intent.getStringArrayListExtra("data");
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mVideoPositionList = intent.getIntegerArrayListExtra("videoPositions");
        // A missing list becomes empty, so playOnly pauses nothing and only calls startVideo.
        if (mVideoPositionList == null) {
            mVideoPositionList = new ArrayList<>();
        }
        int position = intent.getIntExtra("position", 0);
        deleteIv.setVisibility(intent.getBooleanExtra("isShowDelete", false) ? View.VISIBLE : View.GONE);
        deleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteCurrent();
            }
        });

        mAdapter = new PreviewImageVideoAdapter(this, mList, mVideoPositionList);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex();
                playOnly(position);
            }
        });
        mViewPager.setCurrentItem(position);
        showIndex();
        playCurrentAfterLayout();
    }

    /**
     * Pages are built in the next layout pass and only the current page's video starts as it is
     * built; this makes sure the shown page plays and the others stay paused.
     */
    private void playCurrentAfterLayout() {
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                playOnly(mViewPager.getCurrentItem());
            }
        });
    }

    private void playOnly(int position) {
        for (Integer videoPosition : mVideoPositionList) {
            // videoPosition is an Integer; comparing it with the int position unboxes it, so this
            // compares values and not object references.
            if (videoPosition != position) {
                mAdapter.pauseVideo(videoPosition);
            }
        }
        mAdapter.startVideo(position);
    }

    private void showIndex() {
        mIndexTv.setText((mViewPager.getCurrentItem() + 1) + "/" + mList.size());
    }

    private void deleteCurrent() {
        if (mList.isEmpty()) {
            return;
        }
        int position = mViewPager.getCurrentItem();
        // The video on the page being removed is paused first, while position still points at that
        // item.
        mAdapter.pauseVideo(position);
        // Video positions after the removed item move up by one.
        ArrayList<Integer> shifted = new ArrayList<>();
        // Example: videos at [1, 3, 4] and item 3 deleted gives [1, 3]: 1 stays, 3 is dropped and
        // 4 becomes 3.
        for (Integer videoPosition : mVideoPositionList) {
            if (videoPosition < position) {
                shifted.add(videoPosition);
            } else if (videoPosition > position) {
                shifted.add(videoPosition - 1);
            }
        }
        // The list is changed in place rather than replaced, so the same list object that was
        // given to the adapter keeps being used.
        mVideoPositionList.clear();
        mVideoPositionList.addAll(shifted);
        mAdapter.delete(position);
        if (mList.isEmpty()) {
            finish();
            return;
        }
        showIndex();
        // After a removal another item is in view, so playback is chosen again once the pager has
        // laid out.
        playCurrentAfterLayout();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the page in view is paused here; playOnly has already paused the other listed
        // videos.
        mAdapter.pauseVideo(mViewPager.getCurrentItem());
    }
}
