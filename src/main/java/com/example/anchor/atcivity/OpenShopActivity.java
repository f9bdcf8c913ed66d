/*
 * Runs a store application form: on start it fetches the user's existing applications, fills the
 * form from the first one, and then either locks everything for viewing or wires it up for
 * editing. The editing state lives in fields shared by the callbacks: the chosen channel id, the
 * live-data flag, the three screenshot slots (each holding a freshly picked local file or a URL
 * loaded from the server) and the list of supplementary material URLs. Every input change calls
 * changeRightTv, which only recolours the submit text; onTitleRight checks the same rules again
 * and builds mSelectList. Submission then runs as a chain: the grid fragment uploads the
 * supplementary pictures, the server hands out a new id, the screenshots upload one at a time, and
 * applyForm posts the whole form.
 */
package com.example.anchor.atcivity;

import android.Manifest;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.anchor.R;
import com.example.anchor.adapter.ShowImageAdapter;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.activity.PreviewImageActivity;
import com.belvitro.base.activity.WebActivity;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.dialog.CommonTitleWarningDialog;
import com.belvitro.base.dialog.OpenShopTypeDialog;
import com.belvitro.base.event.AnchorEvent;
import com.belvitro.base.http.AnchorHttpHelper;
import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.AgreementConfigManager;
import com.belvitro.base.model.anchor.OpenShopInfo;
import com.belvitro.base.model.anchor.TiktokImgBean;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.base.utils.ToastUtil;
import com.belvitro.base.widget.picture.GlideEngine;
import com.belvitro.base.widget.picture.GridImageTwoFragment;
import com.belvitro.base.widget.picture.MediaInfo;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class OpenShopActivity extends BaseActivity {

    private EditText etContactUserName;//联系人姓名
    private EditText etContactTel;//联系人电话
    private EditText etApplyResone;//申请理由
    private EditText etOther;//其他平台名称
    private TextView tvShow1;//查看图片
    private ImageView delete1Iv;//删除图片
    private ImageView imgShot1;//截图1
    private TextView tvShow2;//查看图片
    private ImageView delete2Iv;//删除图片
    private ImageView imgShot2;//截图2
    private TextView tvShow3;//查看图片
    private ImageView delete3Iv;//删除图片
    private ImageView imgShot3;//截图3
    private EditText etTiktokUserName;//昵称
    private EditText etTiktokUid;//uid
    private EditText etTiktokNum;//抖音号
    private EditText etTiktokLikeNum;//获赞量
    private EditText etTiktokFansNum;//粉丝数量
    private TextView tvLiveData;//有无直播数据
    private LinearLayout llNoData;//没有直播数据
    private LinearLayout llShowMain;//有直播数据
    private LinearLayout llBottom;//底部材料图片
    private LinearLayout llOther;//其他平台
    private CheckBox radio_three;//是否同意
    private LinearLayout mLlbottom;
    private TextView tvTiktok;//平台类型
    private LinearLayout mllTiktok;//抖音信息
    private RxPermissions mRxPermissions;
    private TextView right_tv;
    /**
     * Application status from the server; it stays 1 when no application exists. With 1,
     * submitting needs freshly picked screenshots; with any other value, URLs loaded from the
     * server also count.
     */
    private int status = 1;//状态
    /**
     * Id of the loaded application, passed to applyForm; it stays null for a first application.
     */
    private String applyId = null;
    /**
     * Set from the server in applyFormList or from the live-data dialog. It decides which
     * screenshots are required: slot 3 when true, slots 1 and 2 when false.
     */
    private boolean hasTiktokLiveExp = true;//有无直播数据 ，默认有
    /**
     * Becomes true only when the loaded application has status 1. initData then builds the
     * read-only layout, and both back paths close the screen without the confirm dialog.
     */
    private boolean isShow = false;//默认可编辑

    private boolean hasShowTiktok = false;

    private OpenShopTypeDialog dialogOne;
    private OpenShopTypeDialog dialogTwo;

    /**
     * Screenshots picked in this session for slots 1 to 3. When previewing and submitting, a
     * non-null pick takes precedence over the matching loadImg URL.
     */
    private LocalMedia ImgTypeOne;
    private LocalMedia ImgTypeTwo;
    private LocalMedia ImgTypeThree;

    /**
     * URLs of screenshots already on the server, filled by type 1, 2 or 3 from the loaded
     * application and cleared by the delete buttons.
     */
    private String loadImg1;
    private String loadImg2;
    private String loadImg3;

    /**
     * Set by each screenshot's click handler right before selectImg, so the asynchronous picker
     * result lands in the slot that was tapped.
     */
    private int ImgType = 1;//1.截图1 2.截图2 3.截图3
    private FrameLayout reportFl;
    private GridImageTwoFragment picFragment1;
    /**
     * Replaced by the server's list on load, and by the fragment's uploaded remote paths before
     * submission; sent as applyPicList.
     */
    private List<String> supplementImgList = new ArrayList<>();//已上传的图片
    private ShowImageAdapter imageAdapter;//已上传的图片展示

    private RecyclerView mRlv;


    /**
     * -1 until a channel is chosen or loaded; 1 and 9 are the two values the platform dialog sets,
     * and changeRightTv, onTitleRight and applyForm all branch on them. With -1, changeRightTv
     * changes nothing and onTitleRight refuses to submit.
     */
    private long rtoChannelId = -1;

    /**
     * Checked before each showLoading in the upload chain; nothing in this class changes it.
     */
    private boolean mIsShowLoading = true;
    /**
     * Created lazily by back or onBackPressed and then shared, so both exit paths show the same
     * dialog instance.
     */
    private CommonTitleWarningDialog tipDialog;

    /**
     * Screenshots to send, rebuilt by onTitleRight on each submit attempt. Each entry carries its
     * slot type, a file flag and, once uploaded or loaded, a URL; the upload chain fills in the
     * URLs on these same objects.
     */
    private List<MediaInfo> mSelectList = new ArrayList<>();

    /**
     * initView must run before applyFormList because the response callback writes into the views.
     * initData, and with it every click and text listener, is installed only when that request
     * answers, whether it succeeds or fails.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_shop);
        enableFullScreen();
        initView();
        applyFormList();
    }

    /**
     * Looks up the views and leaves the submit text grey, the colour changeRightTv uses for an
     * incomplete form. The recycler gets a three-column grid for the read-only picture list.
     */
    private void initView() {

        setTitleTv(R.string.the_store_to_apply_for);
        right_tv = findViewById(R.id.right_tv);
        right_tv.setText("提交");
        right_tv.setTextColor(getResources().getColor(R.color.color_999999));
        tvTiktok = findViewById(R.id.tv_tiktok);
        radio_three = findViewById(R.id.radio_three);
        mllTiktok = findViewById(R.id.ll_tiktok);
        mLlbottom = findViewById(R.id.ll_rule);
        etTiktokUserName = findViewById(R.id.et_tiktokUserName);
        etTiktokNum = findViewById(R.id.et_tiktokNum);
        etTiktokUid = findViewById(R.id.et_tiktokUid);
        etTiktokLikeNum = findViewById(R.id.et_tiktokLikeNum);
        etTiktokFansNum = findViewById(R.id.et_tiktokFansNum);
        imgShot1 = findViewById(R.id.img_shot1);
        imgShot2 = findViewById(R.id.img_shot2);
        imgShot3 = findViewById(R.id.img_shot3);
        tvLiveData = findViewById(R.id.tv_live_data);
        llNoData = findViewById(R.id.ll_no_data);
        llBottom = findViewById(R.id.ll_bottom);

        etContactUserName = findViewById(R.id.et_contactUserName);
        etContactTel = findViewById(R.id.et_contactTel);
        etApplyResone = findViewById(R.id.et_applyResone);
        reportFl = findViewById(R.id.report_fl);
        llShowMain = findViewById(R.id.ll_show_main);
        llOther = findViewById(R.id.ll_other);
        etOther = findViewById(R.id.et_other);
        tvShow1 = findViewById(R.id.tv_show1);
        delete1Iv = findViewById(R.id.delete1_iv);
        tvShow2 = findViewById(R.id.tv_show2);
        delete2Iv = findViewById(R.id.delete2_iv);
        tvShow3 = findViewById(R.id.tv_show3);
        delete3Iv = findViewById(R.id.delete3_iv);
        mRlv = findViewById(R.id.rlv);
        mRlv.setLayoutManager(new GridLayoutManager(this, 3));
    }

    /**
     * Builds one of two modes from isShow. Read-only mode disables the inputs, hides the delete
     * icons, the picker fragment and the submit text, and shows supplementImgList in a recycler
     * whose taps open the preview at that position. Editable mode mounts a picture-picking
     * fragment into report_fl, prefills it when data is non-null, and calls initOnClick. Both
     * modes then attach the phone formatter. data is only tested for null; the pictures come from
     * supplementImgList, which applyFormList set beforehand.
     */
    private void initData(OpenShopInfo data) {
        if (isShow) {
            etContactUserName.setEnabled(false);
            etContactTel.setEnabled(false);
            etApplyResone.setEnabled(false);

            delete1Iv.setVisibility(View.GONE);
            delete2Iv.setVisibility(View.GONE);
            delete3Iv.setVisibility(View.GONE);

            reportFl.setVisibility(View.GONE);
            mLlbottom.setVisibility(View.GONE);
            mRlv.setVisibility(View.VISIBLE);
            imageAdapter = new ShowImageAdapter(null);
            imageAdapter.setItemClickListener((adapter, view, position) -> {
                ArrayList<String> datas = (ArrayList<String>) adapter.getData();
                PreviewImageActivity.start(OpenShopActivity.this, datas, position, false);
            });

            mRlv.setAdapter(imageAdapter);

            right_tv.setVisibility(View.GONE);

            // Removing these listeners keeps the platform and live-data dialogs from opening in
            // read-only mode.
            findViewById(R.id.ll_select_platform).setOnClickListener(null);
            findViewById(R.id.ll_select_data).setOnClickListener(null);

            tvTiktok.setEnabled(false);
            etTiktokUserName.setEnabled(false);
            etTiktokNum.setEnabled(false);
            etTiktokUid.setEnabled(false);
            etTiktokLikeNum.setEnabled(false);
            etTiktokFansNum.setEnabled(false);

            if (data != null) {
                // The list is shown only for a loaded application; supplementImgList was copied
                // from it in applyFormList.
                imageAdapter.setData(supplementImgList, false);
            }
        } else {
            mLlbottom.setVisibility(View.VISIBLE);
            reportFl.setVisibility(View.VISIBLE);
            mRlv.setVisibility(View.GONE);
            picFragment1 = GridImageTwoFragment.newInstance(9, 3, true);
            getSupportFragmentManager().beginTransaction().add(R.id.report_fl, picFragment1).show(picFragment1).commit();

            // Fires once the fragment has uploaded the pictures whose upload onTitleRight started.
            // The remote paths become applyPicList, and the screenshot upload chain starts.
            picFragment1.setOnPicUploadFinishListener(new GridImageTwoFragment.OnPicUploadFinishListener() {
                @Override
                public void onPicUploadFinish(ArrayList<String> remotePath) {
                    // An empty result stops the submission with a toast instead of continuing the
                    // chain.
                    if (remotePath.size() == 0){
                        toast(getString(R.string.please_select_a_picture));
                        return;
                    }
                    supplementImgList = remotePath;
                    uploadImage();
                }

                @Override
                public void onImageListChange(int size) {
                }
            });
            if (data != null) {
                if (picFragment1 != null) {
                    picFragment1.setImageData(supplementImgList, false);
                }
            }
            initOnClick();
        }

        // 手机号按 3-4-4 格式插入空格
        etContactTel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Rebuilds the text so that spaces sit only after the 3rd and 7th digit. Spaces
            // elsewhere are dropped, while a space already at index 3 or 8 is kept. When the
            // builder reaches length 4 or 9 with a digit last, a space is inserted before that
            // digit. Example: typing a fourth digit after 138 gives 1381, which is rebuilt as 138
            // 1.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s == null || s.length() == 0) return;
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < s.length(); i++) {
                    if (i != 3 && i != 8 && s.charAt(i) == ' ') {
                        continue;
                    } else {
                        sb.append(s.charAt(i));
                        if ((sb.length() == 4 || sb.length() == 9) && sb.charAt(sb.length() - 1) != ' ') {
                            sb.insert(sb.length() - 1, ' ');
                        }
                    }
                }
                // setText fires this watcher again. Rewriting only when the result differs ends
                // that recursion, because the second pass sees an already formatted string.
                if (!sb.toString().equals(s.toString())) {
                    // Cursor placement, with the example above: start is 3 and before is 0, and sb
                    // holds a space at index 3, so index becomes 3+1+1 = 5, just after the new
                    // digit. For a one-character deletion (before is 1) the cursor ends at start
                    // instead.
                    int index = start + 1;
                    if (start < sb.length() && sb.charAt(start) == ' ') {
                        if (before == 0) {
                            index++;
                        } else {
                            index--;
                        }
                    } else {
                        if (before == 1) {
                            index--;
                        }
                    }
                    etContactTel.setText(sb.toString());
                    // Math.min keeps the cursor inside the new text when characters were dropped.
                    etContactTel.setSelection(Math.min(index, sb.length()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * Called only in editable mode, from initData. It wires the two selector rows and the pick,
     * preview and delete controls of all three screenshot slots. It also puts a watcher on every
     * field changeRightTv reads, so the submit colour follows each edit. It replaces the tvShow
     * listeners that applyFormList set earlier for server screenshots.
     */
    private void initOnClick() {
        // Read-only mode sets these same two rows' listeners to null.
        findViewById(R.id.ll_select_platform).setOnClickListener(this::selectPlatform);
        findViewById(R.id.ll_select_data).setOnClickListener(this::selectHaveData);

        delete1Iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears both the local pick and the server URL, so the slot counts as empty in
                // changeRightTv and onTitleRight, and restores the grey add placeholder.
                ImgTypeOne = null;
                loadImg1 = null;
                delete1Iv.setVisibility(View.GONE);
                tvShow1.setVisibility(View.GONE);
                imgShot1.setImageDrawable(getResources().getDrawable(R.mipmap.img_add_gray));
                changeRightTv();
            }
        });
        imgShot1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImgType = 1;
                selectImg();
            }
        });

        tvShow1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A local pick takes precedence over the server URL; with neither, the tap does
                // nothing.
                if (ImgTypeOne != null) {
                    PreviewImageActivity.start(OpenShopActivity.this, ImgTypeOne.getRealPath());
                } else {
                    if(!TextUtils.isEmpty(loadImg1)){
                        PreviewImageActivity.start(OpenShopActivity.this, loadImg1);
                    }
                }
            }
        });

        delete2Iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImgTypeTwo = null;
                loadImg2 = null;
                delete2Iv.setVisibility(View.GONE);
                tvShow2.setVisibility(View.GONE);
                imgShot2.setImageDrawable(getResources().getDrawable(R.mipmap.img_add_gray));
                changeRightTv();
            }
        });
        imgShot2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImgType = 2;
                selectImg();
            }
        });

        tvShow2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ImgTypeTwo != null) {
                    PreviewImageActivity.start(OpenShopActivity.this, ImgTypeTwo.getRealPath());
                } else {
                    if(!TextUtils.isEmpty(loadImg2)){
                        PreviewImageActivity.start(OpenShopActivity.this, loadImg2);
                    }
                }
            }
        });

        delete3Iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImgTypeThree = null;
                loadImg3 = null;
                delete3Iv.setVisibility(View.GONE);
                tvShow3.setVisibility(View.GONE);
                imgShot3.setImageDrawable(getResources().getDrawable(R.mipmap.img_add_gray));
                changeRightTv();
            }
        });
        imgShot3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImgType = 3;
                selectImg();
            }
        });

        tvShow3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ImgTypeThree != null) {
                    PreviewImageActivity.start(OpenShopActivity.this, ImgTypeThree.getRealPath());
                } else {
                    if(!TextUtils.isEmpty(loadImg3)){
                        PreviewImageActivity.start(OpenShopActivity.this, loadImg3);
                    }
                }
            }
        });


        etTiktokUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                changeRightTv();
            }
        });
        etTiktokNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                changeRightTv();
            }
        });
        etTiktokUid.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                changeRightTv();
            }
        });
        etTiktokLikeNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                changeRightTv();
            }
        });
        etTiktokFansNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                changeRightTv();
            }
        });

        etContactUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                changeRightTv();
            }
        });
        // Only recolours; the spacing on this field comes from the separate formatter added in
        // initData.
        etContactTel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                changeRightTv();
            }
        });
        etOther.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                changeRightTv();
            }
        });
        // The agreement box is part of every complete state, so toggling it also recolours.
        radio_three.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                changeRightTv();
            }
        });
    }

    //监听右上角按钮点亮状态
    public void changeRightTv() {
        // Only recolours the submit text, blue when complete and grey otherwise; it blocks
        // nothing, and onTitleRight checks everything again. For channel 1, all five tiktok fields
        // and both contact fields must be filled, then the images: with live data, screenshot 3;
        // without, screenshots 1 and 2. The agreement box must also be checked. Any channel id
        // other than 1 or 9, including -1, leaves the colour as it is.
        if (rtoChannelId == 1) {
            //各项信息填写完毕，右上角提交字体高亮
            if (TextUtils.isEmpty(etTiktokUserName.getText().toString())
                    || TextUtils.isEmpty(etTiktokNum.getText().toString())
                    || TextUtils.isEmpty(etTiktokUid.getText().toString())
                    || TextUtils.isEmpty(etTiktokLikeNum.getText().toString())
                    || TextUtils.isEmpty(etTiktokFansNum.getText().toString())
                    || TextUtils.isEmpty(etContactUserName.getText().toString())
                    || TextUtils.isEmpty(etContactTel.getText().toString())) {
                right_tv.setTextColor(getResources().getColor(R.color.color_999999));
            } else {
                if (hasTiktokLiveExp) {
                    if (status == 1) {
                        // With status 1 only a fresh pick counts, because loadImg3 is not
                        // consulted in this branch.
                        if (ImgTypeThree != null) {
                            if (radio_three.isChecked()) {
                                //全部可提交状态
                                right_tv.setTextColor(getResources().getColor(R.color.color_36a1ff));
                            } else {
                                right_tv.setTextColor(getResources().getColor(R.color.color_999999));
                            }
                        } else {
                            right_tv.setTextColor(getResources().getColor(R.color.color_999999));
                        }
                    } else {
                        // Any other status also accepts the screenshot URL loaded from the server.
                        if (ImgTypeThree != null || !TextUtils.isEmpty(loadImg3)) {
                            if (radio_three.isChecked()) {
                                //全部可提交状态
                                right_tv.setTextColor(getResources().getColor(R.color.color_36a1ff));
                            } else {
                                right_tv.setTextColor(getResources().getColor(R.color.color_999999));
                            }
                        } else {
                            right_tv.setTextColor(getResources().getColor(R.color.color_999999));
                        }
                    }
                } else {
                    if (status == 1) {
                        if (ImgTypeOne != null && ImgTypeTwo != null) {
                            if (radio_three.isChecked()) {
                                //全部可提交状态
                                right_tv.setTextColor(getResources().getColor(R.color.color_36a1ff));
                            } else {
                                right_tv.setTextColor(getResources().getColor(R.color.color_999999));
                            }
                        } else {
                            right_tv.setTextColor(getResources().getColor(R.color.color_999999));
                        }
                    } else {
                        if ((ImgTypeOne != null || !TextUtils.isEmpty(loadImg1)) && (ImgTypeTwo != null || !TextUtils.isEmpty(loadImg2))) {
                            if (radio_three.isChecked()) {
                                //全部可提交状态
                                right_tv.setTextColor(getResources().getColor(R.color.color_36a1ff));
                            } else {
                                right_tv.setTextColor(getResources().getColor(R.color.color_999999));
                            }
                        } else {
                            right_tv.setTextColor(getResources().getColor(R.color.color_999999));
                        }
                    }
                }
            }
        } else if (rtoChannelId == 9) {
            // Channel 9 needs the contact fields plus the platform name in etOther, and ignores
            // the screenshots.
            if (TextUtils.isEmpty(etContactUserName.getText().toString())
                    || TextUtils.isEmpty(etContactTel.getText().toString())
                    || TextUtils.isEmpty(etOther.getText().toString())) {
                right_tv.setTextColor(getResources().getColor(R.color.color_999999));
            } else {
                if (radio_three.isChecked()) {
                    //全部可提交状态
                    right_tv.setTextColor(getResources().getColor(R.color.color_36a1ff));
                } else {
                    right_tv.setTextColor(getResources().getColor(R.color.color_999999));
                }
            }
        }
    }

    /**
     * Bound through initOnClick. The dialog is built once and reused; its listener switches the
     * visible section and stores 1 or 9 in rtoChannelId. It does not call changeRightTv, so the
     * colour updates on the next edit.
     */
    public void selectPlatform(View view) {
        if (dialogOne == null) {
            dialogOne = new OpenShopTypeDialog(OpenShopActivity.this, new OpenShopTypeDialog.OnOneTypeListener() {
                @Override
                public void toSelect(int type) {
                    tvTiktok.setTextColor(getResources().getColor(R.color.gray));
                    if (type == 1) {
                        //抖音
                        tvTiktok.setText("抖音");
                        mllTiktok.setVisibility(View.VISIBLE);
                        llOther.setVisibility(View.GONE);
                        rtoChannelId = 1;
                    } else {
                        //其他平台
                        tvTiktok.setText("其他平台");
                        mllTiktok.setVisibility(View.GONE);
                        llOther.setVisibility(View.VISIBLE);
                        rtoChannelId = 9;
                    }
                }
            });
        }
        dialogOne.show();
    }

    /**
     * Same lazy, reused dialog. Type 1 sets hasTiktokLiveExp to true and shows the with-data
     * screenshot area; type 2 sets it to false and shows the no-data area; any other type changes
     * nothing.
     */
    public void selectHaveData(View view) {
        if (dialogTwo == null) {
            dialogTwo = new OpenShopTypeDialog(OpenShopActivity.this, new OpenShopTypeDialog.OnTwoTypeListener() {
                @Override
                public void toSelect(int type) {
                    tvLiveData.setTextColor(getResources().getColor(R.color.gray));
                    if (type == 1) {
                        //有数据
                        hasTiktokLiveExp = true;
                        llShowMain.setVisibility(View.VISIBLE);
                        llNoData.setVisibility(View.GONE);
                        tvLiveData.setText("有直播数据");
                    } else if (type == 2) {
                        //无数据
                        hasTiktokLiveExp = false;
                        llShowMain.setVisibility(View.GONE);
                        llNoData.setVisibility(View.VISIBLE);
                        tvLiveData.setText("没有直播数据");
                    }
                }
            });
        }
        dialogTwo.show();
    }

    /**
     * Opens the seller agreement URL from AgreementConfigManager in WebActivity; when that URL is
     * empty, it shows a failure toast instead.
     */
    public void getShopTip(View v) {
        String url = AgreementConfigManager.getInstance().getSellerserviceprotocol();
        if (TextUtils.isEmpty(url)) {
            ToastUtil.showToast(com.belvitro.base.R.string.get_open_shop_agreement_failure);
            return;
        }
        WebActivity.start(this, url, "");
    }

    /**
     * Checks the form in order and builds mSelectList from the screenshot slots. Each entry is
     * tagged with its slot type (1 to 3) and a file flag: true for a local pick, false for a
     * server URL. The first failing check toasts and returns. If every check passes, selected
     * supplementary pictures go up through the fragment; with none selected, the upload chain
     * starts directly.
     */
    public void onTitleRight(View v) {
        // Cleared first, so an earlier failed attempt leaves no stale entries behind.
        mSelectList.clear();
        // 13 is the length of an 11-digit number after the formatter has inserted its two spaces,
        // e.g. 138 1234 5678. An empty phone also fails here.
        if (etContactTel.getText().length() != 13) {
            toast("手机号码有误");
            return;
        } else if (rtoChannelId == -1) {
            toast("请选择平台");
            return;
        } else if (rtoChannelId == 1) {
            if (StringUtils.isEmpty(etTiktokUserName.getText().toString())
                    || StringUtils.isEmpty(etTiktokNum.getText().toString())
                    || StringUtils.isEmpty(etTiktokUid.getText().toString())
                    || StringUtils.isEmpty(etTiktokLikeNum.getText().toString())
                    || StringUtils.isEmpty(etTiktokFansNum.getText().toString())) {
                toast("信息未填写完毕，不可提交");
                return;
            }
            if (hasTiktokLiveExp) {
                if (status == 1) {
                    if (ImgTypeThree != null) {
                        // The MediaInfo is made from the picked LocalMedia by serialising it to
                        // JSON and reading that back, then tagged as slot 3 and marked as a file
                        // still to upload.
                        MediaInfo mediaThree = ObjUtils.json2Obj(ObjUtils.obj2Json(ImgTypeThree), MediaInfo.class);
                        mediaThree.setTiktokType(3);
                        mediaThree.setFile(true);
                        mSelectList.add(mediaThree);
                    }
                } else {
                    if (ImgTypeThree != null) {
                        MediaInfo mediaThree = ObjUtils.json2Obj(ObjUtils.obj2Json(ImgTypeThree), MediaInfo.class);
                        mediaThree.setTiktokType(3);
                        mediaThree.setFile(true);
                        mSelectList.add(mediaThree);
                    } else if (!TextUtils.isEmpty(loadImg3)) {
                        MediaInfo mediaThree = new MediaInfo();
                        mediaThree.setTiktokType(3);
                        mediaThree.setUrl(loadImg3);
                        mediaThree.setFile(false);
                        mSelectList.add(mediaThree);
                    }
                }
                // Empty here means screenshot 3 has neither a local pick nor a server URL.
                if (mSelectList.size() == 0) {
                    toast(getString(R.string.please_fill_in_complete_information));
                    return;
                }
            } else {
                //1和2
                if (status == 1) {
                    if (ImgTypeOne != null && ImgTypeTwo != null) {
                        for (int i = 0; i < 2; i++) {
                            if (i == 0) {
                                MediaInfo media = ObjUtils.json2Obj(ObjUtils.obj2Json(ImgTypeOne), MediaInfo.class);
                                media.setTiktokType(1);
                                media.setFile(true);
                                mSelectList.add(media);
                            } else if (i == 1) {
                                MediaInfo media = ObjUtils.json2Obj(ObjUtils.obj2Json(ImgTypeTwo), MediaInfo.class);
                                media.setTiktokType(2);
                                media.setFile(true);
                                mSelectList.add(media);
                            }
                        }
                    } else {
                        toast("信息未填写完毕，不可提交");
                        return;
                    }
                } else {
                    // Any other status: each slot contributes its local pick, else its server URL,
                    // else nothing; the size check below demands both.
                    for (int i = 0; i < 2; i++) {
                        if (i == 0) {
                            if (ImgTypeOne != null) {
                                MediaInfo mediaOne = ObjUtils.json2Obj(ObjUtils.obj2Json(ImgTypeOne), MediaInfo.class);
                                mediaOne.setTiktokType(1);
                                mediaOne.setFile(true);
                                mSelectList.add(mediaOne);
                            } else if (!TextUtils.isEmpty(loadImg1)) {
                                MediaInfo mediaOne = new MediaInfo();
                                mediaOne.setTiktokType(1);
                                mediaOne.setUrl(loadImg1);
                                mediaOne.setFile(false);
                                mSelectList.add(mediaOne);
                            }
                        } else if (i == 1) {
                            if (ImgTypeTwo != null) {
                                MediaInfo mediaTwo = ObjUtils.json2Obj(ObjUtils.obj2Json(ImgTypeTwo), MediaInfo.class);
                                mediaTwo.setTiktokType(2);
                                mediaTwo.setFile(true);
                                mSelectList.add(mediaTwo);
                            } else if (!TextUtils.isEmpty(loadImg2)) {
                                MediaInfo mediaTwo = new MediaInfo();
                                mediaTwo.setTiktokType(2);
                                mediaTwo.setFile(false);
                                mediaTwo.setUrl(loadImg2);
                                mSelectList.add(mediaTwo);
                            }
                        }
                    }
                }
                // Two entries means slots 1 and 2 both have an image; once the status-1 branch
                // reaches this point, it has added exactly two.
                if (mSelectList.size() != 2) {
                    toast("信息未填写完毕，不可提交");
                    return;
                }
            }
        } else if (rtoChannelId == 9) {
            if (StringUtils.isEmpty(etOther.getText().toString())) {
                toast("信息未填写完毕，不可提交");
                return;
            }
        }
        // The contact name is checked only now, after the channel checks; the phone length check
        // at the top has already rejected an empty phone.
        if (!StringUtils.isEmpty(etContactUserName.getText().toString()) && !StringUtils.isEmpty(etContactTel.getText().toString())) {
            if (!radio_three.isChecked()) {
                toast("请同意协议");
                return;
            }
        } else {
            toast(getString(R.string.please_fill_in_complete_information));
            return;
        }
        // With pictures selected, the fragment uploads them and its finish listener continues with
        // uploadImage. Otherwise the chain starts at once, and supplementImgList goes out as it
        // was loaded.
        if (picFragment1.getSelectedList().size() == 0) {
            uploadImage();
        } else {
            picFragment1.uploadImage();
        }

    }


    //提交信息
    private void applyForm(List<String> applyPicList, String applyResone, String contactTel, String contactUserName,
                           String id, int status, String tiktokUserName,
                           String tiktokUid, String tiktokNum, String tiktokLikeNum, String tiktokFansNum) {
        if (rtoChannelId == 9) {
            if (TextUtils.isEmpty(etOther.getText().toString())) {
                toast("请填写平台名称");
                return;
            }
        }
        // Each screenshot entry becomes a TiktokImgBean with its slot type and URL. By now every
        // entry has a URL, because the chain calls applyForm only when getUploadMedia finds none
        // without one.
        List<TiktokImgBean> mBeans = new ArrayList<>();
        for (int i = 0; i < mSelectList.size(); i++) {
            TiktokImgBean imgBean = new TiktokImgBean();
            imgBean.setType(mSelectList.get(i).getTiktokType());
            imgBean.setUrl(mSelectList.get(i).getUrl());
            mBeans.add(imgBean);
        }
        // For channel 1 the channel name is a fixed literal; for any other channel it is the text
        // typed in etOther.
        AnchorHttpHelper.getInstance().applyForm(applyPicList, applyResone, contactTel, contactUserName, id, status,
                tiktokUserName, rtoChannelId, rtoChannelId == 1 ? "抖音" : etOther.getText().toString(), tiktokUid, tiktokNum, tiktokLikeNum, tiktokFansNum, hasTiktokLiveExp, mBeans, new RxSubscriber<String>() {
            @Override
            public void onSucc(String data) {
                new AnchorEvent(1101).post();
                applyFormList();
                // After a successful post, the application list is reloaded and this notice
                // appears; pressing its cancel_tv button closes the screen. Errors only toast.
                CommonTitleWarningDialog dialog = new CommonTitleWarningDialog(mActivity, "提交成功", "您已经成功提交申请，请等待审核！", "好的", "",
                        (code, data1) -> {
                            if (code == com.belvitro.base.R.id.cancel_tv) {
                                finish();
                            }
                        });
                dialog.hidConfirm();
                dialog.setIsCancelNotice(true);
                dialog.showDialog();
            }

            @Override
            public void onErr(Throwable e) {
                toast(e.getMessage());
            }
        });
    }

    /**
     * Fetches the user's applications and uses only the first. With none, or on error,
     * initData(null) opens an empty editable form. Otherwise it copies the status, channel,
     * live-data flag, texts and pictures into fields and views, sets isShow for status 1, and only
     * then calls initData, so the mode matches the loaded status.
     */
    private void applyFormList() {
        AnchorHttpHelper.getInstance().applyFormList(new RxSubscriber<List<OpenShopInfo>>() {
            @Override
            public void onSucc(List<OpenShopInfo> openShopInfos) {
                if (openShopInfos == null || openShopInfos.size() == 0) {
                    initData(null);
                } else {
                    OpenShopInfo data = openShopInfos.get(0);
                    status = data.getStatus();
                    rtoChannelId = data.getRtoChannelId();
                    hasTiktokLiveExp = data.getHasTiktokLiveExp();
                    etContactUserName.setText(data.getContactUserName());
                    String tel = data.getContactTel();
                    // Requires a stored number of at least seven characters. An 11-digit
                    // 13812345678 becomes 138 1234 5678, the same layout the formatter produces
                    // and the 13-character length onTitleRight checks.
                    StringBuffer sb = new StringBuffer(tel);
                    sb.insert(3, " ");
                    sb.insert(8, " ");
                    etContactTel.setText(sb);
                    etApplyResone.setText(data.getApplyResone());
                    applyId = data.getId();
                    tvTiktok.setText(data.getRtoChannelName());
                    etTiktokUserName.setText("" + data.getTiktokUserName());
                    etTiktokNum.setText("" + data.getTiktokNum());
                    etTiktokUid.setText("" + data.getTiktokUid());
                    etTiktokLikeNum.setText("" + data.getTiktokLikeNum());
                    etTiktokFansNum.setText("" + data.getTiktokFansNum());

                    supplementImgList = data.getApplyPicList();

                    // Each server screenshot fills the slot named by its type and shows that
                    // slot's preview and delete controls; types outside 1 to 3 are ignored. The
                    // tvShow listeners set here last only in read-only mode, because initOnClick
                    // replaces them.
                    for (TiktokImgBean item : data.getTiktokScreenshotList()) {
                        if (item.getType() == 1) {
                            loadImg1 = item.getUrl();
                            ImageLoader.loadImage(OpenShopActivity.this, item.getUrl(), imgShot1);
                            tvShow1.setVisibility(View.VISIBLE);
                            tvShow1.setOnClickListener(OpenShopActivity.this::showImg1);
                            delete1Iv.setVisibility(View.VISIBLE);
                        } else if (item.getType() == 2) {
                            loadImg2 = item.getUrl();
                            ImageLoader.loadImage(OpenShopActivity.this, item.getUrl(), imgShot2);
                            tvShow2.setVisibility(View.VISIBLE);
                            tvShow2.setOnClickListener(OpenShopActivity.this::showImg2);
                            delete2Iv.setVisibility(View.VISIBLE);
                        } else if (item.getType() == 3) {
                            loadImg3 = item.getUrl();
                            ImageLoader.loadImage(OpenShopActivity.this, item.getUrl(), imgShot3);
                            tvShow3.setVisibility(View.VISIBLE);
                            tvShow3.setOnClickListener(OpenShopActivity.this::showImg3);
                            delete3Iv.setVisibility(View.VISIBLE);
                        }
                    }

                    // Uses the server's channel id. For 9, the stored channel name goes into
                    // etOther and the label gets the generic text.
                    if (data.getRtoChannelId() == 1) {
                        //抖音
                        mllTiktok.setVisibility(View.VISIBLE);
                        if (data.getHasTiktokLiveExp()) {
                            tvLiveData.setText("有直播数据");
                            llNoData.setVisibility(View.GONE);
                            llShowMain.setVisibility(View.VISIBLE);
                        } else {
                            tvLiveData.setText("没有直播数据");
                            llNoData.setVisibility(View.VISIBLE);
                            llShowMain.setVisibility(View.GONE);
                        }
                    } else if (rtoChannelId == 9) {
                        //其他平台
                        tvTiktok.setText("其他平台");
                        etOther.setText(data.getRtoChannelName());
                        llOther.setVisibility(View.VISIBLE);
                    }
                    tvLiveData.setTextColor(getResources().getColor(R.color.gray));
                    tvTiktok.setTextColor(getResources().getColor(R.color.gray));

                    // Hides the supplementary-material block when the loaded application has no
                    // pictures.
                    if (data.getApplyPicList().size() == 0) {
                        llBottom.setVisibility(View.GONE);
                    } else {
                        llBottom.setVisibility(View.VISIBLE);
                    }

                    // Only status 1 locks the form; any other status leaves it editable with the
                    // loaded values prefilled.
                    if (data.getStatus() == 1) {
                        isShow = true;
                    }
                    initData(data);
                }
            }

            @Override
            public void onErr(Throwable e) {
                initData(null);
            }
        });
    }

    /**
     * Previews a server screenshot URL; applyFormList binds these three handlers to the matching
     * tvShow views.
     */
    public void showImg1(View v) {
        PreviewImageActivity.start(OpenShopActivity.this, loadImg1);
    }

    public void showImg2(View v) {
        PreviewImageActivity.start(OpenShopActivity.this, loadImg2);
    }

    public void showImg3(View v) {
        PreviewImageActivity.start(OpenShopActivity.this, loadImg3);
    }


    //返回
    @Override
    public void back(View v) {
        // A read-only screen closes at once. Otherwise the shared tipDialog asks first, and only
        // the button with id cancel_tv finishes the activity.
        if (isShow) {
            finish();
        } else {
            if (tipDialog == null) {
                tipDialog = new CommonTitleWarningDialog(mActivity, "温馨提示", "您尚未完成提交，此时退出，已填写内容将不做保留。", "退出", "继续填写", (code, data) -> {
                    if (code == com.belvitro.base.R.id.cancel_tv) {
                        finish();
                    }
                });
                tipDialog.setIsCancelNotice(true);
            }
            tipDialog.showDialog();
        }
    }

    @Override
    public void onBackPressed() {
        // Same rule as back, so the system back key and the title back button behave alike.
        if (isShow) {
            super.onBackPressed();
        } else {
            if (tipDialog == null) {
                tipDialog = new CommonTitleWarningDialog(mActivity, "温馨提示", "您尚未完成提交，此时退出，已填写内容将不做保留。", "退出", "继续填写", (code, data) -> {
                    if (code == com.belvitro.base.R.id.cancel_tv) {
                        finish();
                    }
                });
                tipDialog.setIsCancelNotice(true);
            }
            tipDialog.showDialog();
        }
    }

    /**
     * Requests storage and camera permission on every call, with RxPermissions reporting the
     * combined grant. Once granted, it opens a gallery that picks a single image and offers the
     * camera and compression. The result goes to the slot in ImgType, shows the local preview with
     * its controls, and recolours the submit text. A cancelled pick or a denied permission leaves
     * the slot as it was.
     */
    public void selectImg() {
        if (mRxPermissions == null) {
            mRxPermissions = new RxPermissions(this);
        }
        mRxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean result) throws Exception {
                        if (result) {
                            PictureSelector.create(OpenShopActivity.this)
                                    .openGallery(PictureMimeType.ofImage())
                                    .isCamera(true)
                                    .isEnableCrop(false)
                                    .withAspectRatio(1, 1)
                                    .imageEngine(GlideEngine.createGlideEngine())
                                    .isCompress(true)
                                    .maxSelectNum(1)
                                    .minSelectNum(1)
                                    .imageSpanCount(4)
                                    .isPreviewImage(true)
                                    .selectionMode(PictureConfig.SINGLE)
                                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                                        @Override
                                        public void onResult(List<LocalMedia> result) {
                                            // ImgType still holds the slot tapped before
                                            // selectImg, since only the screenshot click handlers
                                            // change it.
                                            if (result != null && result.size() > 0) {
                                                if (ImgType == 1) {
                                                    ImgTypeOne = result.get(0);
                                                    ImageLoader.loadLocalCornerImage(OpenShopActivity.this, ImgTypeOne.getPath(), imgShot1);
                                                    tvShow1.setVisibility(View.VISIBLE);
                                                    delete1Iv.setVisibility(View.VISIBLE);
                                                    changeRightTv();
                                                } else if (ImgType == 2) {
                                                    ImgTypeTwo = result.get(0);
                                                    ImageLoader.loadLocalCornerImage(OpenShopActivity.this, ImgTypeTwo.getPath(), imgShot2);
                                                    tvShow2.setVisibility(View.VISIBLE);
                                                    delete2Iv.setVisibility(View.VISIBLE);
                                                    changeRightTv();
                                                } else if (ImgType == 3) {
                                                    ImgTypeThree = result.get(0);
                                                    ImageLoader.loadLocalCornerImage(OpenShopActivity.this, ImgTypeThree.getPath(), imgShot3);
                                                    tvShow3.setVisibility(View.VISIBLE);
                                                    delete3Iv.setVisibility(View.VISIBLE);
                                                    changeRightTv();
                                                }
                                            }
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                        } else {
                            //请允许获取存储和相机权限
                            toast(R.string.please_allow_storage_camera_permissions);
                        }
                    }
                });
    }

    /**
     * Entry point of the upload chain: it obtains a new id from the server and hands it to
     * uploadImage(long). On error, the loading view is dismissed and the chain stops.
     */
    public void uploadImage() {
        if (mIsShowLoading) {
            showLoading();
        }
        HttpHelper.getInstance().createNewId(new RxSubscriber<Long>() {
            @Override
            public void onSucc(Long data) {
                // The same id is reused for every file upload in this submission.
                uploadImage(data.longValue());
            }

            @Override
            public void onErr(Throwable e) {
                toast(e.getMessage());
                dismissLoading();
            }
        });
    }

    /**
     * One step of the chain, entered again after each upload. It submits the form when mSelectList
     * is empty or getUploadMedia finds no entry without a URL; otherwise it uploads the next file
     * entry. Example: with screenshots 1 and 2 both freshly picked, the calls run upload 1, upload
     * 2, then applyForm. Phone, uid, like and fan counts pass through getNum; the tiktok number is
     * sent as typed.
     */
    public void uploadImage(long id) {
        if (mSelectList.size() == 0) {
            dismissLoading();
            applyForm(supplementImgList, etApplyResone.getText().toString(),
                    getNum(etContactTel.getText().toString()), etContactUserName.getText().toString(),
                    applyId, status, etTiktokUserName.getText().toString(),
                    getNum(etTiktokUid.getText().toString()), etTiktokNum.getText().toString(), getNum(etTiktokLikeNum.getText().toString()), getNum(etTiktokFansNum.getText().toString()));
            return;
        }
        MediaInfo localMedia = getUploadMedia();
        if (localMedia == null) {
            dismissLoading();
            applyForm(supplementImgList, etApplyResone.getText().toString(),
                    getNum(etContactTel.getText().toString()), etContactUserName.getText().toString(), applyId, status, etTiktokUserName.getText().toString(),
                    getNum(etTiktokUid.getText().toString()), etTiktokNum.getText().toString(), getNum(etTiktokLikeNum.getText().toString()), getNum(etTiktokFansNum.getText().toString()));
        } else if (localMedia.isFile()) {
            uploadFile(localMedia, id);
        } else {
            localMedia.setUrl(localMedia.getUrl());
            uploadImage(id);
        }
    }

    /**
     * Returns the first entry whose URL is still empty, the marker for an entry not yet uploaded;
     * null means every entry has a URL.
     */
    private MediaInfo getUploadMedia() {
        for (MediaInfo media : mSelectList) {
            if (StringUtils.isEmpty(media.getUrl())) {
                return media;
            }
        }
        return null;
    }

    /**
     * Collects each entry's URL in list order.
     */
    private ArrayList<String> getUploadList() {
        ArrayList<String> urlList = new ArrayList<>();
        for (MediaInfo media : mSelectList) {
            urlList.add(media.getUrl());
        }
        return urlList;
    }

    /**
     * Uploads one file under the shared id. On success it stores the returned URL on that same
     * entry, so the next getUploadMedia skips it, and continues the chain. On error it toasts and
     * stops; the next submit rebuilds mSelectList from the slots.
     */
    private void uploadFile(MediaInfo localMedia, Long id) {
        if (mIsShowLoading) {
            showLoading();
        }
        //上传单个文件
        HttpHelper.getInstance().uploadImage(id, localMedia, new RxSubscriber<String>() {
            @Override
            public void onSucc(String data) {
                localMedia.setUrl(data);
                uploadImage(id.longValue());
            }

            @Override
            public void onErr(Throwable e) {
                toast(e.getMessage());
                dismissLoading();
            }
        });
    }

    /**
     * Keeps only ASCII digits and falls back to "0" when none remain; e.g. 138 1234 5678 becomes
     * 13812345678, and an empty field becomes 0.
     */
    public String getNum(String str) {
        str = Pattern.compile("[^0-9]").matcher(str).replaceAll("").trim();
        if (TextUtils.isEmpty(str)) {
            str = "0";
        }
        return str;
    }
}
