/*
 * Lets the user pick up to a maximum number of images from the gallery or camera, then uploads
 * those not yet uploaded, one at a time, and reports the resulting URLs. selectList holds
 * everything the grid shows: local picks first, followed by already uploaded URLs kept in
 * loadedList. Each picker result rebuilds selectList from these two sources, and the upload chain
 * fills in URLs until no item lacks one. Listeners registered through the setters receive the
 * final URL list, and the id-aware listener also receives the server id.
 */
package com.belvitro.base.widget.picture;

import android.Manifest;
import android.os.Bundle;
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
import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.base.utils.StringUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class PictureSelectorFragment extends BaseFragment implements GridImageAdapter.onAddPicClickListener {

    protected int maxPicNum = 9;
    protected GridImageAdapter imgAdapter;
    protected List<MediaInfo> selectList = new ArrayList<>();
    /**
     * URLs of images already on the server; they are appended after local picks on every rebuild
     * and reduce the picker's limit.
     */
    private List<String> loadedList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_picture_selector, null);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView picListView = view.findViewById(R.id.picListView);
        picListView.setLayoutManager(new FullyGridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false));
        imgAdapter = new GridImageAdapter(getContext(), this);
        imgAdapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
            }

            @Override
            public void onItemRemoved(int position, String url) {
                // Dropping the URL here stops the next picker result from adding the removed image
                // back.
                if (loadedList.contains(url)) loadedList.remove(url);
            }
        });
        imgAdapter.setList(selectList);
        imgAdapter.setSelectMax(maxPicNum);
        picListView.setAdapter(imgAdapter);
        mRxPermissions = new RxPermissions(this);
    }

    /**
     * Before onViewCreated only the field changes; the adapter picks up the value when it is
     * created.
     */
    public void setMaxPicNum(int maxPicNum) {
        this.maxPicNum = maxPicNum;
        if (imgAdapter != null) imgAdapter.setSelectMax(maxPicNum);
    }

    @Override
    public void onAddPicClick() {
        mRxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            selectPicture();
                        } else {
                            toast(R.string.please_allow_storage_camera_permissions);
                        }
                    }
                });
    }

    /**
     * The picker's limit is reduced by loaded images, for example 9 with 2 loaded leaves 7 local
     * picks. Current local items are passed as preselected so they keep their checked state.
     */
    protected void selectPicture() {
        PictureSelector.create(PictureSelectorFragment.this)
                .openGallery(PictureMimeType.ofImage())
                .isCamera(true)
                .isCompress(true)
                .compressQuality(60)
                .selectionData(getSelectedList())
                .imageEngine(GlideEngine.createGlideEngine())
                .maxSelectNum(maxPicNum - loadedList.size())
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .isPreviewImage(true)
                      .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // 图片、视频、音频选择结果回调
                        selectList.clear();
                        for (LocalMedia media:result) {
                            String json = ObjUtils.obj2Json(media);
                            MediaInfo mediaInfo = ObjUtils.json2Obj(json, MediaInfo.class);
                            selectList.add(mediaInfo);
                        }

                        for (String url:loadedList) {
                            MediaInfo mediaInfo = new MediaInfo();
                            mediaInfo.setUrl(url);
                            selectList.add(mediaInfo);
                        }

                        // The result can arrive after the fragment is gone; notifying only while
                        // it is alive avoids touching a detached adapter.
                        if (!isFinishing() && !isDestroyed()) {
                            imgAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onCancel() {
                        // 取消
                    }
                });
    }

    /**
     * Keeps the caller's list as loadedList rather than copying it, and appends its URLs to
     * selectList without clearing it. A null or empty list is ignored.
     */
    public void loadUploadedImg(List<String> list) {
        if (list == null || list.isEmpty()) return;
        this.loadedList = list;
        for (String url:list) {
            MediaInfo media = new MediaInfo();
            media.setUrl(url);
            selectList.add(media);
        }
    }

    public interface OnPicUploadFinishListener {
        void onPicUploadFinish(ArrayList<String> list);
    }

    public interface OnPicHavaIdUploadFinishListener {
        void onPicHavaIdUploadFinish(ArrayList<String> list, Long id);
    }

    private OnPicUploadFinishListener onPicUploadFinishListener;
    private OnPicHavaIdUploadFinishListener onPicHavaIdUploadFinishListener;

    /**
     * Requests a new server id and then runs the per-item upload loop against it. An error toasts
     * the message and stops.
     */
    public void uploadImage() {
        showLoading();
        HttpHelper.getInstance().createNewId(new RxSubscriber<Long>() {
            @Override
            public void onSucc(Long aLong) {
                uploadImage(aLong);
                dismissLoading();
            }

            @Override
            public void onErr(Throwable e) {
                toast(e.getMessage());
                dismissLoading();
            }
        });
    }

    /**
     * Finding no item without a URL ends the loop and notifies both listeners; the id-aware one
     * also gets the id. Otherwise it uploads the first such item, and uploadFile calls this method
     * again on success.
     */
    public void uploadImage(final long id) {
        if (selectList.size() == 0) {
            dismissLoading();
            if (onPicUploadFinishListener != null) onPicUploadFinishListener.onPicUploadFinish(getUploadList());
            if (onPicHavaIdUploadFinishListener != null) onPicHavaIdUploadFinishListener.onPicHavaIdUploadFinish(getUploadList(), id);
            return;
        }
        MediaInfo uploadLocalMedia = getUploadMedia();
        if (uploadLocalMedia == null) {
            dismissLoading();
            if (onPicUploadFinishListener != null) onPicUploadFinishListener.onPicUploadFinish(getUploadList());
            if (onPicHavaIdUploadFinishListener != null) onPicHavaIdUploadFinishListener.onPicHavaIdUploadFinish(getUploadList(), id);
        } else {
            showLoading();
            uploadFile(uploadLocalMedia, id);
        }
    }

    private MediaInfo getUploadMedia() {
        for (MediaInfo mediaInfo : selectList) {
            if (StringUtils.isEmpty(mediaInfo.getUrl())) {
                return mediaInfo;
            }
        }
        return null;
    }

    /**
     * On success it stores the URL on the item so the next pass skips it. A failure shows the
     * error and leaves the item without a URL.
     */
    protected void uploadFile(MediaInfo localMedia, final Long id) {
        HttpHelper.getInstance().uploadImage(id, localMedia, new RxSubscriber<String>() {
            @Override
            public void onSucc(String url) {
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

    private ArrayList<String> getUploadList() {
        ArrayList<String> list = new ArrayList<>();
        for (MediaInfo mediaInfo : selectList) {
            list.add(mediaInfo.getUrl());
        }
        return list;
    }

    /**
     * Items with an empty URL are the local, not yet uploaded picks; they are converted to
     * LocalMedia through JSON so the picker can show them as selected.
     */
    public List<LocalMedia> getSelectedList() {
        List<LocalMedia> localMediaList = new ArrayList<>();
        for (MediaInfo mediaInfo : selectList) {
            if (StringUtils.isEmpty(mediaInfo.getUrl())) {
                String json = ObjUtils.obj2Json(mediaInfo);
                LocalMedia localMedia = ObjUtils.json2Obj(json, LocalMedia.class);
                localMediaList.add(localMedia);
            }
        }
        return localMediaList;
    }

    protected RxPermissions mRxPermissions;

    public void setOnPicUploadFinishListener(OnPicUploadFinishListener onPicUploadFinishListener) {
        this.onPicUploadFinishListener = onPicUploadFinishListener;
    }

    public void setOnPicHavaIdUploadFinishListener(OnPicHavaIdUploadFinishListener onPicHavaIdUploadFinishListener) {
        this.onPicHavaIdUploadFinishListener = onPicHavaIdUploadFinishListener;
    }
}
