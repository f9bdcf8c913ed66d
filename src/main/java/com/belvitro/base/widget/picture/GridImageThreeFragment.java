/*
 * Shows the user's chosen images in a grid, lets the user add more from the gallery or camera once
 * runtime permissions are granted, opens a preview where images can be removed, and uploads the
 * images one at a time. Picker results, preview results and the upload chain all read and change
 * mSelectList and then redraw the grid from it. Upload starts with uploadImage(), which asks the
 * server for a new id. uploadImage(id) then uploads each image that has no url yet, in turn, and
 * finally hands every url to OnPicUploadFinishListener.
 */
package com.belvitro.base.widget.picture;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.belvitro.base.BaseFragment;
import com.belvitro.base.R;
import com.belvitro.base.activity.PreviewImageActivity;
import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.base.widget.SpaceItemDecoration;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GridImageThreeFragment extends BaseFragment implements GridImageThreeAdapter.onAddPicClickListener {

    /**
     * Sent with the preview launch; onActivityResult only acts on results that carry this code.
     */
    private final int REQUEST_CODE_PREVIEW_IMAGE = 101;

    private RecyclerView mRecyclerView;

    /**
     * Defaults that onViewCreated replaces with the arguments; a value of zero or less falls back
     * to these.
     */
    private int mMaxPicNum = 9;
    private int mSpanCount = 3;

    private GridImageThreeAdapter mAdapter;
    /**
     * Holds both picker items, which have local paths and no url yet, and items from
     * loadUploadedImg, which have only a url; a successful upload fills in the url.
     */
    private List<MediaInfo> mSelectList = new ArrayList<>();
    private OnPicUploadFinishListener onPicUploadFinishListener;

    /**
     * Decides whether showLoading is called; on success this class never calls dismissLoading,
     * only on error.
     */
    private boolean mIsShowLoading = true;

    public static GridImageThreeFragment newInstance(int maxPicNum, int spanCount) {
        return newInstance(maxPicNum, spanCount, true);
    }

    /**
     * The argument keys written here are the ones read back in onViewCreated.
     */
    public static GridImageThreeFragment newInstance(int maxPicNum, int spanCount, boolean isShowLoading) {
        Bundle bundle = new Bundle();
        bundle.putInt("maxPicNum", maxPicNum);
        bundle.putInt("spanCount", spanCount);
        bundle.putBoolean("isShowLoading", isShowLoading);
        GridImageThreeFragment gridImageThreeFragment = new GridImageThreeFragment();
        gridImageThreeFragment.setArguments(bundle);
        return gridImageThreeFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_grid_image_three, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = view.findViewById(R.id.recycler_view);

        Bundle bundle = getArguments();
        if(bundle != null) {
            // getInt returns 0 when a key is missing, so an empty bundle gives 0 and then 9 images
            // in 3 columns.
            mMaxPicNum = bundle.getInt("maxPicNum");
            mSpanCount = bundle.getInt("spanCount");
            mIsShowLoading = bundle.getBoolean("isShowLoading", true);
            if(mMaxPicNum <= 0) {
                mMaxPicNum = 9;
            }
            if(mSpanCount <= 0) {
                mSpanCount = 3;
            }
        }

        initRecyclerView();
    }

    private void initRecyclerView() {
        FullyGridLayoutManager manager = new FullyGridLayoutManager(getContext(), mSpanCount, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        // Adds 4dp of spacing between cells, converted to pixels for the screen density.
        int space = ScreenUtils.dp2px(getContext(), 4);
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(space);
        mRecyclerView.addItemDecoration(spaceItemDecoration);
        mAdapter = new GridImageThreeAdapter(getContext(), this);
        // Passes mSelectList itself; later code changes this list and then calls
        // notifyDataSetChanged.
        mAdapter.setList(mSelectList);
        mAdapter.setSelectMax(mMaxPicNum);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new GridImageThreeAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position, View v) {
                // Builds the preview paths in the same order of choice that updateData matches on:
                // the Android Q path, then the local path, then the url; items with none of these
                // are left out.
                List<MediaInfo> selectList = mSelectList;
                ArrayList<String> selectUrlList = new ArrayList<>();
                for(MediaInfo mediaInfo : selectList) {
                    if(mediaInfo == null) {
                        continue;
                    }
                    String path = mediaInfo.getAndroidQToPath();
                    if(TextUtils.isEmpty(path)) {
                        path = mediaInfo.getPath();
                    }
                    if(TextUtils.isEmpty(path)) {
                        path = mediaInfo.getUrl();
                    }
                    if(!TextUtils.isEmpty(path)) {
                        selectUrlList.add(path);
                    }
                }
                // The preview returns the remaining paths through onActivityResult.
                PreviewImageActivity.startActivityForResult(GridImageThreeFragment.this, selectUrlList, position, false, REQUEST_CODE_PREVIEW_IMAGE);
            }
        });
    }

    @Override
    public void onAddPicClick() {
        // With several permissions, request emits one Boolean, which is true only if all of them
        // are granted.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if(aBoolean) {
                            // Opens an image-only picker with camera and compression at quality
                            // 60, capped at mMaxPicNum, and pre-ticks the images already in the
                            // grid through getSelectedList.
                            PictureSelector.create(GridImageThreeFragment.this)
                                    .openGallery(PictureMimeType.ofImage())
                                    .isCamera(true)
                                    .isCompress(true)
                                    .compressQuality(60)
                                    .selectionData(getSelectedList())
                                    .imageEngine(GlideEngine.createGlideEngine())
                                    .maxSelectNum(mMaxPicNum)
                                    .queryMaxFileSize(4096)
                                    .minSelectNum(1)
                                    .imageSpanCount(4)
                                    .isPreviewImage(true)
                                    .selectionMode(PictureConfig.MULTIPLE)
                                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                                        @Override
                                        public void onResult(List<LocalMedia> result) {
                                            // The picker returns the whole selection, including
                                            // the pre-ticked items, so ids already in the grid are
                                            // skipped; with ids 5 and 7 shown and 5, 7, 9
                                            // returned, only 9 is added. Items unticked in the
                                            // picker stay in the list.
                                            Map<Long, Long> keepSelectMap = new HashMap<>();
                                            for(MediaInfo mediaInfo : mSelectList) {
                                                if(mediaInfo != null) {
                                                    keepSelectMap.put(mediaInfo.getId(), mediaInfo.getId());
                                                }
                                            }
                                            for (LocalMedia localMedia : result) {
                                                if(localMedia == null) {
                                                    continue;
                                                }
                                                if(keepSelectMap.get(localMedia.getId()) != null) {
                                                    continue;
                                                }
                                                // Converts LocalMedia to MediaInfo by a JSON round
                                                // trip, which copies the fields whose names match.
                                                String json = ObjUtils.obj2Json(localMedia);
                                                mSelectList.add(ObjUtils.json2Obj(json, MediaInfo.class));
                                            }
                                            mAdapter.notifyDataSetChanged();
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                        } else {
                            // Shown when the user refuses either permission; the picker does not
                            // open.
                            toast(R.string.please_allow_storage_camera_permissions);
                        }
                    }
                });
    }

    /**
     * Adds url-only items that count as already uploaded, because getUploadMedia skips items that
     * have a url; the adapter is not notified here.
     */
    public void loadUploadedImg(List<String> imgList) {
        for(String url : imgList) {
            MediaInfo mediaInfo = new MediaInfo();
            mediaInfo.setUrl(url);
            mSelectList.add(mediaInfo);
        }
    }

    /**
     * Gets one id from the server and reuses it for every file uploaded in this round.
     */
    public void uploadImage() {
        if(mIsShowLoading) {
            showLoading();
        }
        HttpHelper.getInstance().createNewId(new RxSubscriber<Long>() {
            @Override
            public void onSucc(Long data) {
                uploadImage(data);
            }

            @Override
            public void onErr(Throwable e) {
                toast(e.getMessage());
                // An error ends the chain; files uploaded before it keep their urls, so the next
                // call only sends the rest.
                dismissLoading();
            }
        });
    }

    /**
     * One step of the upload loop: each successful upload calls back into this method, so n files
     * without a url take n uploads, one after another. An empty list, or one where every item has
     * a url, reports the urls at once.
     */
    public void uploadImage(long id) {
        if(mSelectList.size() == 0) {
            if(onPicUploadFinishListener != null) {
                onPicUploadFinishListener.onPicUploadFinish(getUploadList());
            }
            return;
        }
        final MediaInfo localMedia = getUploadMedia();
        if(localMedia == null) {
            if(onPicUploadFinishListener != null) {
                onPicUploadFinishListener.onPicUploadFinish(getUploadList());
            }
        } else {
            uploadFile(localMedia, id);
        }
    }

    /**
     * Returns the first item that has no url yet, or null when every item has one.
     */
    private MediaInfo getUploadMedia() {
        for(MediaInfo mediaInfo : mSelectList) {
            if(StringUtils.isEmpty(mediaInfo.getUrl())) {
                return mediaInfo;
            }
        }
        return null;
    }

    private void uploadFile(final MediaInfo localMedia, final Long id) {
        if(mIsShowLoading) {
            showLoading();
        }
        HttpHelper.getInstance().uploadImage(id, localMedia, new RxSubscriber<String>() {
            @Override
            public void onSucc(String data) {
                // Storing the url moves getUploadMedia on to the next file; without it the same
                // file would be uploaded over and over.
                localMedia.setUrl(data);
                uploadImage(id);
            }

            @Override
            public void onErr(Throwable e) {
                toast(e.getMessage());
                dismissLoading();
            }
        });
    }

    /**
     * One entry per item, in grid order.
     */
    private ArrayList<String> getUploadList() {
        ArrayList<String> uploadList = new ArrayList<>();
        for(MediaInfo mediaInfo : mSelectList) {
            uploadList.add(mediaInfo.getUrl());
        }

        return uploadList;
    }

    /**
     * MediaInfo objects go straight into a List<LocalMedia>, so MediaInfo is a LocalMedia subtype
     * and no copy is made.
     */
    public List<LocalMedia> getSelectedList() {
        List<LocalMedia> localMediaList = new ArrayList<>();
        for(MediaInfo mediaInfo : mSelectList) {
            localMediaList.add(mediaInfo);
        }
        return localMediaList;
    }

    public void setOnPicUploadFinishListener(OnPicUploadFinishListener onPicUploadFinishListener) {
        this.onPicUploadFinishListener = onPicUploadFinishListener;
    }

    public interface OnPicUploadFinishListener {
        void onPicUploadFinish(ArrayList<String> urlList);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_PREVIEW_IMAGE) {
            updateData(data);
        }
    }

    private void updateData(Intent data) {
        if(data == null || isFinishing()) {
            return;
        }
        // The "data" extra lists the paths the user kept; a null or empty list removes every
        // image.
        ArrayList<String> selectList = data.getStringArrayListExtra("data");
        if(selectList == null || selectList.isEmpty()) {
            mSelectList.clear();
        } else {
            // An equal count is taken to mean nothing was deleted, so the method returns without
            // redrawing.
            if(selectList.size() == mSelectList.size()) {
                return;
            }
            // Items whose path is not among the kept paths are removed; with a, b and c shown and
            // a, c returned, b is dropped.
            Map<String, String> selectMap = new HashMap<>();
            for(String url : selectList) {
                selectMap.put(url, url);
            }
            try {
                Iterator<MediaInfo> iterator = mSelectList.iterator();
                while (iterator.hasNext()) {
                    MediaInfo mediaInfo = iterator.next();
                    if(mediaInfo == null) {
                        continue;
                    }
                    String path = mediaInfo.getAndroidQToPath();
                    if(TextUtils.isEmpty(path)) {
                        path = mediaInfo.getPath();
                    }
                    // As in onItemClick, the url is used when there is no local path.
                    if(TextUtils.isEmpty(path)) {
                        path = mediaInfo.getUrl();
                    }
                    // An item with no path at all is kept.
                    if(path == null) {
                        continue;
                    }
                    if(selectMap.get(path) == null) {
                        iterator.remove();
                    }
                }
            } catch (Exception e) {
                Logs.e(e);
            }
        }
        mAdapter.notifyDataSetChanged();
    }
}
