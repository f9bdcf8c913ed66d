/*
 * Callers open the pager through the two start helpers or startActivityForResult. All three build
 * the same intent, with the list under "data", the first page and the delete flag. initView reads
 * those extras back with defaults, hands the list to the adapter and keeps the index label in step
 * with the pager. deleteCurrent removes the page in view and sets the result on each removal, so
 * the caller gets the latest list even if the user goes on browsing afterwards.
 */
package com.belvitro.base.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.R;
import com.belvitro.base.adapter.PreviewImageAdapter;

import java.util.ArrayList;

/**
 * Full-screen pager over image urls or local paths. With the delete option, the shown picture can
 * be removed; the pictures left are returned under "data" with RESULT_OK.
 */
public class PreviewImageActivity extends BaseActivity {

    private ViewPager mViewPager;
    private TextView mIndexTv;
    private PreviewImageAdapter mAdapter;
    private ArrayList<String> mList;

    /**
     * Single-picture shortcut: a one-item list opened at page 0 with delete hidden.
     */
    public static void start(Context context, String url) {
        ArrayList<String> list = new ArrayList<>();
        list.add(url);
        start(context, list, 0, false);
    }

    public static void start(Context context, ArrayList<String> list, int position, boolean isShowDelete) {
        context.startActivity(getIntent(context, list, position, isShowDelete));
    }

    /**
     * This is the only helper that can return the remaining list to its caller; the start helpers
     * use startActivity, so any result set here is not delivered to them.
     */
    public static void startActivityForResult(Fragment fragment, ArrayList<String> list, int position, boolean isShowDelete, int requestCode) {
        fragment.startActivityForResult(getIntent(fragment.getContext(), list, position, isShowDelete), requestCode);
    }

    private static Intent getIntent(Context context, ArrayList<String> list, int position, boolean isShowDelete) {
        Intent intent = new Intent(context, PreviewImageActivity.class);
        intent.putStringArrayListExtra("data", list);
        intent.putExtra("position", position);
        intent.putExtra("isShowDelete", isShowDelete);
        return intent;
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
        // A missing list becomes an empty one so the adapter, the label and the delete guard never
        // see null; the label then reads "1/0".
        if (mList == null) {
            mList = new ArrayList<>();
        }
        int position = intent.getIntExtra("position", 0);
        deleteIv.setVisibility(intent.getBooleanExtra("isShowDelete", false) ? View.VISIBLE : View.GONE);
        deleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteCurrent();
            }
        });

        mAdapter = new PreviewImageAdapter(this, mList);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex();
            }
        });
        mViewPager.setCurrentItem(position);
        // The label is also set directly, so it is right even when setting the start page gives no
        // page-change callback.
        showIndex();
    }

    private void showIndex() {
        // Pager positions start at 0 and the label at 1: item 2 of 5 shows "3/5".
        mIndexTv.setText((mViewPager.getCurrentItem() + 1) + "/" + mList.size());
    }

    private void deleteCurrent() {
        if (mList.isEmpty()) {
            return;
        }
        mAdapter.delete(mViewPager.getCurrentItem());
        // The result is built from mList after the adapter's delete call and is set on every
        // deletion, not only when the screen closes.
        Intent data = new Intent();
        data.putStringArrayListExtra("data", mList);
        setResult(RESULT_OK, data);
        // Deleting the last picture closes the screen, and the result then holds an empty list.
        if (mList.isEmpty()) {
            finish();
            return;
        }
        showIndex();
    }
}
