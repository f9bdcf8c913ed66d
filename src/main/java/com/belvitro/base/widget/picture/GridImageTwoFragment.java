/*
 * Shows a grid of chosen images with an add tile, previews the images, and uploads every image
 * that has no URL yet, one after another, before reporting the list of URLs. mSelectList is the
 * single shared list: the adapter, the picker result, the preview result and the setters all read
 * or mutate it. onViewCreated must run first, since it creates the adapter and mRxPermissions that
 * onAddPicClick and the list updates use. Uploading starts with uploadImage(), which fetches an id
 * and then calls uploadImage(id) once for each remaining image until none lacks a URL.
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

import androidx.annotation.NonNull;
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

public class GridImageTwoFragment extends BaseFragment implements GridImageTwoAdapter.onAddPicClickListener {

    private RecyclerView mRecyclerView;

    /**
     * Request code for the preview screen, matched in onActivityResult so that only its result
     * reaches updateData.
     */
    private final int REQUEST_CODE_PREVIEW_IMAGE = 101;
    private int mMaxPicNum = 9;
    private int mSpanCount = 3;
    private GridImageTwoAdapter mGridImageTwoAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_grid_image_two, null);
        return rootView;
    }

    /**
     * Builds the fragment with the loading dialog shown during uploads.
     */
    public static GridImageTwoFragment newInstance(int maxPicNum, int spanCount) {
        return newInstance(maxPicNum, spanCount, true);
    }

    /**
     * Values travel in the arguments Bundle and are read back in onViewCreated; a zero or negative
     * count there falls back to 9 images or 3 columns.
     */
    public static GridImageTwoFragment newInstance(int maxPicNum, int spanCount, boolean isShowLoading) {
        Bundle args = new Bundle();
        args.putInt("maxPicNum", maxPicNum);
        args.putInt("spanCount", spanCount);
        args.putBoolean("isShowLoading", isShowLoading);
        GridImageTwoFragment fragment = new GridImageTwoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Bundle.getInt returns 0 for a missing key, so an absent value also hits the
            // fallbacks below.
            mMaxPicNum = arguments.getInt("maxPicNum");
            mSpanCount = arguments.getInt("spanCount");
            mIsShowLoading = arguments.getBoolean("isShowLoading", true);
            if (mMaxPicNum <= 0) {
                mMaxPicNum = 9;
            }
            if (mSpanCount <= 0) {
                mSpanCount = 3;
            }
        }
        initRecyclerView();
        // Created here rather than in a field initializer so it is bound to this fragment once the
        // view exists; onAddPicClick needs it.
        mRxPermissions = new RxPermissions(this);
    }

    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(new FullyGridLayoutManager(getContext(), mSpanCount, GridLayoutManager.VERTICAL, false));
        int spaceDp = 4;
        int spacePx = ScreenUtils.dp2px(getContext(), spaceDp);
        SpaceItemDecoration decoration = new SpaceItemDecoration(spacePx);
        mRecyclerView.addItemDecoration(decoration);
        mGridImageTwoAdapter = new GridImageTwoAdapter(getContext(), this);
        // The adapter is handed the same list instance, so later in-place changes to mSelectList
        // only need notifyDataSetChanged.
        mGridImageTwoAdapter.setList(mSelectList);
        mGridImageTwoAdapter.setSelectMax(mMaxPicNum);
        mRecyclerView.setAdapter(mGridImageTwoAdapter);
        mGridImageTwoAdapter.setOnItemClickListener(new GridImageTwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                List<MediaInfo> selectList = mSelectList;
                ArrayList<String> paths = new ArrayList<>();
                for (MediaInfo media:selectList) {
                    if(media != null) {
                        String path = media.getAndroidQToPath();
                        if (TextUtils.isEmpty(path))
                            path = media.getPath();
                        if (TextUtils.isEmpty(path)) {
                            path = media.getUrl();
                        }
                        if(!TextUtils.isEmpty(path)) {
                            paths.add(path);
                        }
                    }
                }
                PreviewImageActivity.startActivityForResult(GridImageTwoFragment.this, paths, position, false, REQUEST_CODE_PREVIEW_IMAGE);
            }

            @Override
            public void onItemDelete(int position) {
                // Reports only the new count; the adapter is expected to have removed the item
                // from the shared list already.
                if (onPicUploadFinishListener != null) onPicUploadFinishListener.onImageListChange(mSelectList == null ? 0 : mSelectList.size());
            }
        });
    }

    @Override
    public void onAddPicClick() {
        // Both permissions must be granted; a single false result shows the toast instead of the
        // picker.
        mRxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            List<LocalMedia> selectList = getSelectedList();
                            // Local items are passed back to the picker as preselected, so they
                            // count toward its limit. Example: max 9, 5 items shown, 3 of them
                            // local with a non-zero id, gives 9 - 5 + 3 = 7, which covers those 3
                            // plus 4 new picks. The floor of 1 keeps the picker usable when the
                            // grid is already full.
                            int maxSelectedNum = mMaxPicNum - mSelectList.size() + selectList.size();
                            if (maxSelectedNum <= 0) {
                                maxSelectedNum = 1;
                            }
                            PictureSelector.create(GridImageTwoFragment.this)
                                    .openGallery(PictureMimeType.ofImage())
                                    .isCamera(true)
                                    .isCompress(true)
                                    .compressQuality(60)
                                    .selectionData(selectList)
                                    .imageEngine(GlideEngine.createGlideEngine())
                                    .maxSelectNum(maxSelectedNum)
                                    .queryMaxFileSize(4 * 1024)
                                    .minSelectNum(1)
                                    .imageSpanCount(4)
                                    .isPreviewImage(true)
                                    .selectionMode(PictureConfig.MULTIPLE)
                                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                                        @Override
                                        public void onResult(List<LocalMedia> result) {
                                            // Ids already in the grid are collected so that picker
                                            // results the grid already holds are not added a
                                            // second time; only new ids are appended.
                                            Map<Long, Long> map = new HashMap<>();
                                            for (MediaInfo media : mSelectList) {
                                                if(media != null) {
                                                    map.put(media.getId(), media.getId());
                                                }
                                            }
                                            // 图片、视频、音频选择结果回调
                                            for (LocalMedia media:result) {
                                                if(media != null && map.get(media.getId()) == null) {
                                                    // LocalMedia is converted to MediaInfo through a
                                                    // JSON round trip, so only fields with matching
                                                    // names carry over.
                                                    String s = ObjUtils.obj2Json(media);
                                                    MediaInfo mediaInfo = ObjUtils.json2Obj(s, MediaInfo.class);
                                                    mSelectList.add(mediaInfo);
                                                }
                                            }
                                            mGridImageTwoAdapter.notifyDataSetChanged();
                                            if (onPicUploadFinishListener != null) onPicUploadFinishListener.onImageListChange(mSelectList == null ? 0 : mSelectList.size());
                                        }

                                        @Override
                                        public void onCancel() {
                                            // 取消
                                        }
                                    });
                        } else {
                            toast(R.string.please_allow_storage_camera_permissions);
                        }
                    }
                });
    }

    /**
     * Replaces the whole grid with remote URLs only; these items count as uploaded because
     * getUploadMedia skips entries with a URL.
     */
    public void loadUploadedImg(List<String> list) {
        if (mSelectList == null) {
            mSelectList = new ArrayList<>();
        } else {
            mSelectList.clear();
        }
        for (String url:list) {
            MediaInfo media = new MediaInfo();
            media.setUrl(url);
            mSelectList.add(media);
        }
        if(mGridImageTwoAdapter != null){
            mGridImageTwoAdapter.notifyDataSetChanged();
        }
    }

    public interface OnPicUploadFinishListener {
        void onPicUploadFinish(ArrayList<String> list);
        void onImageListChange(int count);
    }

    private OnPicUploadFinishListener onPicUploadFinishListener;
    /**
     * When false, uploads run without the loading dialog; it is set from the "isShowLoading"
     * argument.
     */
    private boolean mIsShowLoading = true;
    private List<MediaInfo> mSelectList = new ArrayList<>();

    /**
     * Entry point for uploading: it requests a new id from the server and then uploads against
     * that id. On error the chain stops with a toast.
     */
    public void uploadImage() {
        if (mIsShowLoading) {
            showLoading();
        }
        HttpHelper.getInstance().createNewId(new RxSubscriber<Long>() {
            @Override
            public void onSucc(Long aLong) {
                uploadImage(aLong);
            }

            @Override
            public void onErr(Throwable e) {
                toast(e.getMessage());
                dismissLoading();
            }
        });
    }

    /**
     * One step of the upload loop: finding no item without a URL ends the loop and reports all
     * URLs. Otherwise it uploads the first such item, and uploadFile calls this method again on
     * success. Example: 3 local images take 3 uploads and 4 calls.
     */
    public void uploadImage(final long id) {
        if (mSelectList.size() == 0) {
            dismissLoading();
            if (onPicUploadFinishListener != null) onPicUploadFinishListener.onPicUploadFinish(getUploadList());
            return;
        }
        MediaInfo uploadLocalMedia = getUploadMedia();
        if (uploadLocalMedia == null) {
            dismissLoading();
            if (onPicUploadFinishListener != null) onPicUploadFinishListener.onPicUploadFinish(getUploadList());
        } else {
            uploadFile(uploadLocalMedia, id);
        }
    }

    /**
     * Returns the first item whose URL is empty, so items upload in list order.
     */
    private MediaInfo getUploadMedia() {
        for (MediaInfo mediaInfo : mSelectList) {
            if (StringUtils.isEmpty(mediaInfo.getUrl())) {
                return mediaInfo;
            }
        }
        return null;
    }

    private void uploadFile(MediaInfo localMedia, final Long id) {
        if (mIsShowLoading) {
            showLoading();
        }
        HttpHelper.getInstance().uploadImage(id, localMedia, new RxSubscriber<String>() {
            @Override
            public void onSucc(String url) {
                // Storing the URL marks the item as done, so the next uploadImage(id) call moves
                // on to the next item.
                localMedia.setUrl(url);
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
     * Collects URLs in grid order, including any that are still empty.
     */
    private ArrayList<String> getUploadList() {
        ArrayList<String> list = new ArrayList<>();
        for (MediaInfo mediaInfo : mSelectList) {
            list.add(mediaInfo.getUrl());
        }
        return list;
    }

    /**
     * 本地图片
     */
    public List<LocalMedia> getSelectedList() {
        List<LocalMedia> localMediaList = new ArrayList<>();
        for (MediaInfo mediaInfo : mSelectList) {
            if (mediaInfo != null && mediaInfo.getId() != 0) {
                String json = ObjUtils.obj2Json(mediaInfo);
                LocalMedia localMedia = ObjUtils.json2Obj(json, LocalMedia.class);
                localMediaList.add(localMedia);
            }
        }
        return localMediaList;
    }

    private RxPermissions mRxPermissions;

    public void setOnPicUploadFinishListener(OnPicUploadFinishListener onPicUploadFinishListener) {
        this.onPicUploadFinishListener = onPicUploadFinishListener;
    }

    /**
     * Anything but RESULT_OK, such as backing out of the preview, leaves the list unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_PREVIEW_IMAGE:
                updateData(data);
                break;
        }
    }

    /**
     * Syncs the grid with the paths kept in the preview. An empty or missing list removes every
     * item.
     */
    private void updateData(Intent data) {
        if (data == null || isFinishing()) return;
        ArrayList<String> newSelectList = data.getStringArrayListExtra("data");
        if (newSelectList == null || newSelectList.isEmpty()) {
            mSelectList.clear();
        } else {
            // The same count is taken to mean nothing was deleted, so the path matching is
            // skipped.
            if (newSelectList.size() == mSelectList.size()) {
                return;
            }
            Map<String, String> newSelectMap = new HashMap<>();
            for (String attach:newSelectList) {
                newSelectMap.put(attach, attach);
            }
            try {
                Iterator<MediaInfo> iterator = mSelectList.iterator();
                while (iterator.hasNext()) {
                    MediaInfo media = iterator.next();
                    if (media == null) continue;
                    String path = media.getAndroidQToPath();
                    if (TextUtils.isEmpty(path))
                        path = media.getPath();
                    if (TextUtils.isEmpty(path)) {
                        path = media.getUrl();
                    }
                    // Matching uses the same path order as the preview. An item whose path is null is always kept.
                    if (path != null && newSelectMap.get(path) == null) {
                        iterator.remove();
                    }
                }
            } catch (Exception e) {
                Logs.e(e);
            }
        }
        mGridImageTwoAdapter.notifyDataSetChanged();
    }

    private Map<String, String> mAttachmentMap;
    private boolean mIsDeleteAttach;

    /**
     * Loads existing remote images and remembers their URLs in mAttachmentMap. A null or empty
     * list returns before clearing, so the current grid stays as it was. Null or empty entries are
     * skipped.
     */
    public void setImageData(List<String> imageList, boolean isDeleteAttach) {
        mIsDeleteAttach = isDeleteAttach;
        if (imageList == null || imageList.isEmpty()) return;
        if (mSelectList == null) {
            mSelectList = new ArrayList<>();
        } else {
            mSelectList.clear();
        }
        Map<String, String> map = new HashMap<>();
        int size = imageList.size();
        for (int i = 0; i < size; i++) {
            String src = imageList.get(i);
            if (src == null || TextUtils.isEmpty(src)) continue;
            map.put(src, src);
            MediaInfo mediaInfo = new MediaInfo();
            mediaInfo.setUrl(src);
            mSelectList.add(mediaInfo);
        }
        mAttachmentMap = map;
        if (mGridImageTwoAdapter != null) {
            mGridImageTwoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes the URLs still in the grid from mAttachmentMap, leaving only the original
     * attachments that were removed. This runs only when setImageData was called with
     * isDeleteAttach true.
     */
    private void checkDeleteOldImage() {
        if (mAttachmentMap == null) return;
        if (mIsDeleteAttach) {
            for (MediaInfo mediaInfo:mSelectList) {
                if (mediaInfo != null && !TextUtils.isEmpty(mediaInfo.getUrl())) {
                    mAttachmentMap.remove(mediaInfo.getUrl());
                }
            }
            int size = mAttachmentMap.size();
            if (size == 0) {
                return;
            }
            for (String key:mAttachmentMap.keySet()) {
                String attachment = mAttachmentMap.get(key);
            }
        }
    }

    /**
     * Returns the live list; changes to it show in the grid after the next notify.
     */
    public List<MediaInfo> getSelectList() {
        return mSelectList;
    }

    /**
     * Adopts the caller's list instance rather than copying it, so the fragment and the caller
     * then share it. A null list is ignored.
     */
    public void setSelectList(List<MediaInfo> list) {
        if (list == null) return;
        mSelectList = list;
        if (mGridImageTwoAdapter != null) {
            mGridImageTwoAdapter.setList(mSelectList);
            mGridImageTwoAdapter.notifyDataSetChanged();
        }
    }
}
