/*
 * Shows the values of the first goods specification, each as an editable name with an optional
 * image. A name is shown as text until tapped, then edited in place, and every keystroke is
 * written straight into the NewSpecificationValueInfo. The Done action and deletions are reported
 * to the listener with the matching view id. Images are chosen with PictureSelector once
 * RxPermissions grants storage and camera access. The picked media is stored on the value as a
 * MediaInfo, and any remote picture URL is cleared. The list is shared with
 * GoodsSpecificationAdapter, which reads it back after each reported event.
 */
package com.belvitro.merchant.adapter.goods.specification;

import android.Manifest;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.listeners.MyOnClickListener;
import com.belvitro.base.model.goods.specification.NewSpecificationValueInfo;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.base.utils.SoftInputUtil;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.base.utils.ToastUtil;
import com.belvitro.base.widget.CustomEditText;
import com.belvitro.base.widget.picture.GlideEngine;
import com.belvitro.base.widget.picture.MediaInfo;
import com.belvitro.merchant.R;

import java.util.List;

public class GoodsSpecificationFirstAdapter extends BaseRecyclerAdapter<NewSpecificationValueInfo, GoodsSpecificationFirstAdapter.ViewHolder> {
    /**
     * Needed for permission requests and for the picker. When it is null, tapping add image does
     * nothing.
     */
    private BaseActivity mBaseActivity;
    private MyOnClickListener<NewSpecificationValueInfo> mListener;
    /**
     * Created on the first image tap and reused for later requests.
     */
    private RxPermissions mRxPermissions;

    public GoodsSpecificationFirstAdapter(BaseActivity baseActivity, List<NewSpecificationValueInfo> data) {
        super(data);
        mBaseActivity = baseActivity;
    }

    @Override
    public void onHolder(ViewHolder holder, NewSpecificationValueInfo item, int position) {
        holder.loadData(item, position);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.merchant_item_goods_specification_first));
    }

    public void setListener(MyOnClickListener<NewSpecificationValueInfo> listener) {
        mListener = listener;
    }

    public class ViewHolder extends BaseViewHolder {
        /**
         * The watcher currently attached to nameEt, kept so the next bind can detach it before
         * refilling the editor.
         */
        TextWatcher textWatcher;

        TextView nameTv;
        CustomEditText nameEt;
        ImageView deleteIv;

        LinearLayout addImageLl;
        ImageView iconIv;
        ImageView deleteImageIv;

        public ViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.name_tv);
            nameEt = itemView.findViewById(R.id.name_et);
            deleteIv = itemView.findViewById(R.id.delete_iv);
            addImageLl = itemView.findViewById(R.id.add_image_ll);
            iconIv = itemView.findViewById(R.id.icon_iv);
            deleteImageIv = itemView.findViewById(R.id.delete_image_iv);
        }

        public void loadData(NewSpecificationValueInfo item, int position) {
            if (item == null) {
                return;
            }
            // Detaching the old watcher first stops the setText below from writing this item's
            // value into the previously bound item.
            if (textWatcher != null) {
                nameEt.removeTextChangedListener(textWatcher);
            }

            // Every bind resets the row to display mode with the editor hidden, even if it was
            // being edited before recycling.
            nameTv.setVisibility(View.VISIBLE);
            nameTv.setText(item.getValue());
            nameEt.setVisibility(View.GONE);
            nameEt.setText(item.getValue());

            MediaInfo info = item.getMediaInfo();
            // An image counts as present if either local media or a remote URL is set. The remote
            // URL is shown when both exist.
            if (info != null || ! TextUtils.isEmpty(item.getPicUrl())) {
                addImageLl.setVisibility(View.GONE);
                iconIv.setVisibility(View.VISIBLE);
                deleteImageIv.setVisibility(View.VISIBLE);
                if (! TextUtils.isEmpty(item.getPicUrl())) {
                    ImageLoader.loadCornerImage(context, item.getPicUrl(), iconIv);
                } else {
                    // Media with no local path but a URL is loaded from that URL. Otherwise the
                    // flags pick the file: cropped only uses the cut path, compressed (cropped or
                    // not) uses the compress path, and neither uses the original path.
                    if (TextUtils.isEmpty(info.getPath()) && StringUtils.isNotEmpty(info.getUrl())) {
                        ImageLoader.loadCornerImage(context, info.getUrl(), iconIv);
                    } else {
                        String path = "";
                        if (info.isCut() && !info.isCompressed()) {
                            path = info.getCutPath();
                        } else if (info.isCompressed() || (info.isCut() && info.isCompressed())) {
                            path = info.getCompressPath();
                        } else {
                            path = info.getPath();
                        }
                        ImageLoader.loadLocalCornerImage(context, path, iconIv);
                    }
                }
            } else {
                addImageLl.setVisibility(View.VISIBLE);
                iconIv.setVisibility(View.GONE);
                deleteImageIv.setVisibility(View.GONE);
            }

            // Tapping the name swaps it for the editor, with the cursor at the end and the
            // keyboard open.
            nameTv.setOnClickListener(v -> {
                nameEt.setVisibility(View.VISIBLE);
                nameTv.setVisibility(View.GONE);
                nameEt.requestFocus();
                nameEt.setSelection(nameEt.getText().length());
                SoftInputUtil.showSoftKeyboard(context, nameEt);
            });

            // Mirrors the trimmed text into the item and the label on every change, so edits are
            // kept even if Done is never pressed.
            textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String value = nameEt.getText().toString().trim();
                    item.setValue(value);
                    nameTv.setText(value);
                }
            };
            nameEt.addTextChangedListener(textWatcher);
            nameEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                 @Override
                 public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                     // Done only notifies the listener. The editor stays visible until the row is
                     // rebound.
                     if (actionId == EditorInfo.IME_ACTION_DONE) {
                         if (mListener != null) {
                             mListener.onClick(R.id.name_et, item);
                         }
                         return true;
                     }
                     return false;
                 }
             });

            // Removes the value from this adapter's list and redraws all rows before telling the
            // listener. GoodsSpecificationAdapter's listener then stores the shortened list on the
            // specification.
            deleteIv.setOnClickListener(v -> {
                List<NewSpecificationValueInfo> list = getData();
                if (list != null && list.size() > 0) {
                    list.remove(item);
                    notifyDataSetChanged();

                    if (mListener != null) {
                        mListener.onClick(R.id.delete_iv, item);
                    }
                }
            });
            addImageLl.setOnClickListener(v -> {
                addImage(item);
            });
            // Clears both image sources on the item and only toggles this row's views, without
            // redrawing the list or notifying the listener.
            deleteImageIv.setOnClickListener(v -> {
                item.setMediaInfo(null);
                item.setPicUrl(null);
                addImageLl.setVisibility(View.VISIBLE);
                iconIv.setVisibility(View.GONE);
                deleteImageIv.setVisibility(View.GONE);
            });
        }

        /**
         * With no activity, selectImage returns at once. Otherwise the picker opens only if both
         * storage and camera permissions are granted, and a refusal shows a toast.
         */
        private void addImage(NewSpecificationValueInfo item) {
            if (mBaseActivity == null) {
                selectImage(item);
            } else {
                if (mRxPermissions == null) {
                    mRxPermissions = new RxPermissions(mBaseActivity);
                }
                mRxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                        .subscribe(granted -> {
                            if (granted) {
                                selectImage(item);
                            } else {
                                ToastUtil.showToast(R.string.please_allow_storage_camera_permissions);
                            }
                        });
            }
        }

        private void selectImage(NewSpecificationValueInfo item) {
            if (null == mBaseActivity) {
                return;
            }

            // Opens a single-image gallery with a camera option, compression at quality 60,
            // preview and a four-column grid. The value 4 * 1024 is passed to queryMaxFileSize.
            PictureSelector.create(mBaseActivity)
                    .openGallery(PictureMimeType.ofImage())
                    .isCamera(true)
                    .isCompress(true)
                    .compressQuality(60)
                    .imageEngine(GlideEngine.createGlideEngine())
                    .maxSelectNum(1)
                    .queryMaxFileSize(4 * 1024)
                    .minSelectNum(1)
                    .imageSpanCount(4)
                    .isPreviewImage(true)
                    .selectionMode(PictureConfig.SINGLE)
                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(List<LocalMedia> result) {
                            if (result == null || result.isEmpty()) {
                                return;
                            }
                            // Each LocalMedia is converted to MediaInfo by a JSON round trip. The
                            // first entry that converts is kept, and the remote URL is cleared so
                            // the local image is the one displayed.
                            for (LocalMedia media : result) {
                                if (media == null) {
                                    continue;
                                }
                                MediaInfo mediaInfo = ObjUtils.json2Obj(ObjUtils.obj2Json(media), MediaInfo.class);
                                if (mediaInfo != null) {
                                    item.setMediaInfo(mediaInfo);
                                    item.setPicUrl(null);
                                    break;
                                }
                            }
                            // Redraws every row, even when no entry converted, so the bound row
                            // picks up the new image state.
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        }
    }
}
