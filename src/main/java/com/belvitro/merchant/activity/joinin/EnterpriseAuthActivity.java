/*
 * Runs the enterprise (business-licence) verification form: on create it binds the views, shows
 * the logged-in user, then fetches the merchant's application forms and fills the screen from the
 * last one returned. The loaded form's status decides whether the fields are locked or whether tap
 * and delete listeners are attached for picking the two ID-card photos and the licence photo.
 * Submitting through send builds mSelectList with one MediaInfo per photo slot, from either a
 * newly picked file or a URL kept from the loaded form. uploadImage then gets a new id, uploads
 * the file entries one at a time until none lack a URL, and finally applyForm posts the text
 * fields with the three picture URLs.
 */
package com.belvitro.merchant.activity.joinin;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.http.merchant.MerchantHttpHelper;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.ApplyFormBean;
import com.belvitro.base.model.account.UserInfo;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.base.widget.picture.GlideEngine;
import com.belvitro.base.widget.picture.MediaInfo;
import com.belvitro.merchant.R;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 *企业认证主页面
 */

public class EnterpriseAuthActivity extends BaseActivity {
    private RxPermissions mRxPermissions;
    private ImageView imgUserCardFrontSidePic;
    private RelativeLayout rlAddImg1;
    private ImageView deleteIv;
    private ImageView imgUserCardOtherSidePic;
    private RelativeLayout rlAddImg2;
    private ImageView delete2Iv;
    private ImageView delete3Iv;
    private RelativeLayout rlAddImg3;
    private ImageView imgBusinessLicensePic;
    private EditText etLegalPersonIdNo;
    private EditText etBusinessLicenseCompanyName;
    private EditText etBusinessLicenseSocialCreditCode;
    private EditText etCompanyBusinessAddress;
    private EditText etContactTel;
    private EditText etLegalPersonName;
    private EditText etLegalPersonTel;
    private LinearLayout llBottom;
    private TextView tvSign;
    private TextView tv_top1;
    private TextView tv_top2;
    private TextView tv_top3;
    private TextView tvUserInfo;
    private TextView tv_user_id;
    /**
     * Newly picked photo for slot 1, the ID-card front; null until the picker returns. The slot 2
     * and slot 3 fields below work the same way for the ID-card back and the licence, and send
     * prefers them over the loaded URLs.
     */
    private LocalMedia ImgTypeOne;
    private LocalMedia ImgTypeTwo;
    private LocalMedia ImgTypeThree;
    /**
     * Slot (1, 2 or 3) that the current picker session fills; set by the tap listener before
     * selectImg and read later in the picker callback.
     */
    private int ImgType = 1;
    /**
     * URL of the slot-1 picture from the loaded form. It is cleared when a new file is picked for
     * that slot, so send uploads the new file instead of reusing this URL.
     */
    private String loadImg1;
    private String loadImg2;
    private String loadImg3;
    /**
     * Sent unchanged as the application id in applyForm; starts at 0.
     */
    private long applyId = 0;
    /**
     * Status of the loaded form. It stays 1 when no form exists or the fetch fails, and in that
     * case send accepts only freshly picked photos for all three slots.
     */
    private int status = 1;
    private TextView tvStatus1;
    private TextView tvStatus2;
    private LinearLayout llStatus9;
    private TextView tvStatus9;


    /**
     * Gates showLoading in uploadImage and uploadFile; it starts true.
     */
    private boolean mIsShowLoading = true;
    /**
     * Upload queue that send rebuilds on each submit. Each entry carries its slot in tiktokType (1
     * front, 2 back, 3 licence), and an entry counts as done once its URL is non-empty.
     */
    private List<MediaInfo> mSelectList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.activity_enterprise_auth);
        initView();
        // The fetch must come after initView, because initData writes into the views that initView
        // binds.
        getAuthInfo();
    }

    private void initView() {
        setTitleTv("营业执照认证");
        tv_top1 = ((TextView)this.findViewById(R.id.tv_top1));
        tv_top2 = ((TextView)this.findViewById(R.id.tv_top2));
        tv_top3 = ((TextView)this.findViewById(R.id.tv_top3));
        tvUserInfo = ((TextView)this.findViewById(R.id.tv_user_info));
        tv_user_id = ((TextView)this.findViewById(R.id.tv_user_id));
        etContactTel = ((EditText)this.findViewById(R.id.et_contactTel));
        etLegalPersonName = ((EditText)this.findViewById(R.id.et_legalPersonName));
        etLegalPersonTel = ((EditText)this.findViewById(R.id.et_legalPersonTel));
        etLegalPersonIdNo = ((EditText)this.findViewById(R.id.et_legalPersonIdNo));

        imgUserCardFrontSidePic = ((ImageView)this.findViewById(R.id.img_userCardFrontSidePic));
        rlAddImg1 = ((RelativeLayout)this.findViewById(R.id.rl_add_img1));
        deleteIv = ((ImageView)this.findViewById(R.id.delete_iv));

        imgUserCardOtherSidePic = ((ImageView)this.findViewById(R.id.img_userCardOtherSidePic));
        rlAddImg2 = ((RelativeLayout)this.findViewById(R.id.rl_add_img2));
        delete2Iv = ((ImageView)this.findViewById(R.id.delete2_iv));

        delete3Iv = ((ImageView)this.findViewById(R.id.delete3_iv));
        rlAddImg3 = ((RelativeLayout)this.findViewById(R.id.rl_add_img3));
        imgBusinessLicensePic = ((ImageView)this.findViewById(R.id.img_businessLicensePic));
        etBusinessLicenseCompanyName = ((EditText)this.findViewById(R.id.et_businessLicenseCompanyName));
        etCompanyBusinessAddress = ((EditText)this.findViewById(R.id.et_companyBusinessAddress));
        etBusinessLicenseSocialCreditCode = ((EditText)this.findViewById(R.id.et_businessLicenseSocialCreditCode));
        llBottom = ((LinearLayout)this.findViewById(R.id.ll_bottom));
        tvSign = ((TextView)this.findViewById(R.id.tv_sign));


        //显示登录用户信息
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        // With no logged-in user the two labels keep their layout text.
        if(userInfo!=null) {
            tvUserInfo.setText(userInfo.getNickname());
            tv_user_id.setText(userInfo.getId() + "");
        }

        tvStatus1 = ((TextView)this.findViewById(R.id.tv_status_1));
        tvStatus2 = ((TextView)this.findViewById(R.id.tv_status_2));
        llStatus9 = ((LinearLayout)this.findViewById(R.id.ll_status_9));
        tvStatus9 = ((TextView)this.findViewById(R.id.tv_status_9));
    }


    private void getAuthInfo() {
        // Only the last element of the returned list is used. For example, with three forms the
        // one at index 2 fills the screen. An empty list, a null list or a request error all go to
        // initData(null), which leaves the form editable.
        MerchantHttpHelper.getInstance().applyFormList(this, new RxSubscriber<List<ApplyFormBean>>() {
            @Override
            public void onSucc(List<ApplyFormBean> applyFormBeans) {
                if (applyFormBeans==null||applyFormBeans.size() == 0){
                    initData(null);
                }else {
                    initData(applyFormBeans.get(applyFormBeans.size() - 1));
                }
            }

            @Override
            public void onErr(Throwable e) {
                initData(null);
            }
        });
    }


    /**
     * Fills the fields and the three preview images from the form, and saves the picture URLs so
     * send can reuse them without a re-upload. The status branch then sets up the screen. With
     * status 1 or 2, the bottom bar and the first two add slots are hidden and most text fields
     * are disabled, and initClick is not called, so no slot opens the picker. Status 9 attaches
     * the listeners, shows the delete icon for the licence and shows the review remark. Any other
     * status, or a null form, just attaches the listeners.
     */
    private void initData(ApplyFormBean applyFormBean) {
        if (applyFormBean!=null){
            etContactTel.setText(applyFormBean.getContactTel());
            etLegalPersonName.setText(applyFormBean.getLegalPersonName());
            etLegalPersonTel.setText(applyFormBean.getLegalPersonTel());
            etLegalPersonIdNo.setText(applyFormBean.getLegalPersonIdNo());
            etBusinessLicenseCompanyName.setText(applyFormBean.getBusinessLicenseCompanyName());
            etBusinessLicenseSocialCreditCode.setText(applyFormBean.getBusinessLicenseSocialCreditCode()+"");
            etCompanyBusinessAddress.setText(applyFormBean.getCompanyBusinessAddress()+"");
            ImageLoader.loadImage(this, applyFormBean.getUserCardFrontSidePic(), imgUserCardFrontSidePic);
            ImageLoader.loadImage(this, applyFormBean.getUserCardOtherSidePic(), imgUserCardOtherSidePic);
            ImageLoader.loadImage(this, applyFormBean.getBusinessLicensePic(), imgBusinessLicensePic);
            loadImg1 = applyFormBean.getUserCardFrontSidePic();
            loadImg2 = applyFormBean.getUserCardOtherSidePic();
            loadImg3 = applyFormBean.getBusinessLicensePic();
            // Stored before the branch because send later checks it to decide whether the loaded
            // URLs may stand in for new picks.
            status = applyFormBean.getStatus();
            if (applyFormBean.getStatus()==1){
                tv_top1.setTextColor(getResources().getColor(R.color.color_333333));
                tv_top2.setTextColor(getResources().getColor(R.color.red_theme2));

                llBottom.setVisibility(View.GONE);
                rlAddImg1.setVisibility(View.GONE);
                rlAddImg2.setVisibility(View.GONE);
                tvStatus1.setVisibility(View.VISIBLE);

                etContactTel.setEnabled(false);
                etLegalPersonName.setEnabled(false);
                etLegalPersonTel.setEnabled(false);
                etLegalPersonIdNo.setEnabled(false);
                etBusinessLicenseCompanyName.setEnabled(false);
                etBusinessLicenseSocialCreditCode.setEnabled(false);
            }else if (applyFormBean.getStatus()==2){
                tv_top1.setTextColor(getResources().getColor(R.color.color_333333));
                tv_top3.setTextColor(getResources().getColor(R.color.red_theme2));

                llBottom.setVisibility(View.GONE);
                rlAddImg1.setVisibility(View.GONE);
                rlAddImg2.setVisibility(View.GONE);
                tvStatus2.setVisibility(View.VISIBLE);

                etContactTel.setEnabled(false);
                etLegalPersonName.setEnabled(false);
                etLegalPersonTel.setEnabled(false);
                etLegalPersonIdNo.setEnabled(false);
                etBusinessLicenseCompanyName.setEnabled(false);
                etBusinessLicenseSocialCreditCode.setEnabled(false);
            }else if (applyFormBean.getStatus()==9){
                initClick();
                delete3Iv.setVisibility(View.VISIBLE);
                llBottom.setVisibility(View.GONE);
                llStatus9.setVisibility(View.VISIBLE);
                // The remark text comes straight from the form; the label and colour changes below
                // mark the third step.
                tvStatus9.setText(applyFormBean.getReviewRemark());
                tv_top3.setText("审核未通过");
                tv_top1.setTextColor(getResources().getColor(R.color.color_333333));
                tv_top3.setTextColor(getResources().getColor(R.color.red_theme2));
            }else{
                initClick();
            }
        }else{
            initClick();
        }
    }

    /**
     * Each add slot records its number in ImgType before opening the picker, because the picker
     * callback is shared and uses that field to know which preview and field to fill.
     */
    private void initClick() {
        rlAddImg1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImgType = 1;
                selectImg();
            }
        });
        rlAddImg2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImgType = 2;
                selectImg();
            }
        });
        rlAddImg3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImgType = 3;
                selectImg();
            }
        });

        // Only the licence slot has a delete action. It clears both the picked file and the loaded
        // URL, so send reports the form as incomplete until a new licence photo is picked.
        delete3Iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //移除证书
                ImgTypeThree = null;
                loadImg3 = null;
                delete3Iv.setVisibility(View.GONE);
                imgBusinessLicensePic.setImageDrawable(null);
            }
        });
    }


    /**
     * The RxPermissions instance is created lazily on first use and then reused. The storage and
     * camera permissions are requested together, and the picker opens only when the combined
     * result is granted; otherwise a toast asks for the permissions.
     */
    public void selectImg() {
        if (mRxPermissions == null) {
            mRxPermissions = new RxPermissions(this);
        }
        mRxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            // Single-image selection with camera capture and compression on and
                            // cropping off. Only result.get(0) is used below.
                            PictureSelector.create(EnterpriseAuthActivity.this)
                                    .openGallery(PictureMimeType.ofImage())
                                    .isCamera(true)
                                    .isEnableCrop(false)
                                    .withAspectRatio(1,1)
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
                                            // An empty or null result changes nothing, so the slot
                                            // keeps its previous picture.
                                            if (result != null && result.size()>0){
                                                if (ImgType ==1 ){
                                                    ImgTypeOne = null;
                                                    // Dropping the loaded URL makes send treat this slot
                                                    // as a new file to upload.
                                                    loadImg1 = null;
                                                    ImgTypeOne = result.get(0);
                                                    ImageLoader.loadLocalCornerImage( EnterpriseAuthActivity.this, ImgTypeOne.getPath(),imgUserCardFrontSidePic);
                                                }else if (ImgType == 2){
                                                    ImgTypeTwo = null;
                                                    loadImg2 = null;
                                                    ImgTypeTwo = result.get(0);
                                                    ImageLoader.loadLocalCornerImage( EnterpriseAuthActivity.this, ImgTypeTwo.getPath(),imgUserCardOtherSidePic);
                                                }else if (ImgType == 3){
                                                    ImgTypeThree = null;
                                                    loadImg3 = null;
                                                    ImgTypeThree = result.get(0);
                                                    ImageLoader.loadLocalCornerImage( EnterpriseAuthActivity.this, ImgTypeThree.getPath(),imgBusinessLicensePic);
                                                    // Shows the delete icon again after a replacement,
                                                    // since deleting the licence hides it.
                                                    delete3Iv.setVisibility(View.VISIBLE);
                                                }

                                            }

                                        }

                                        @Override
                                        public void onCancel() {
                                        }
                                    });
                        } else {
                            toast(com.example.anchor.R.string.please_allow_storage_camera_permissions);
                        }
                    }
                });
    }
    /**
     * All seven text fields must be non-empty, or the incomplete-information toast is shown. Photo
     * handling depends on status. With status 1, all three slots need newly picked files, and each
     * becomes a file entry. With any other status, each slot uses its picked file if there is one;
     * otherwise it uses the loaded URL as a non-file entry, and an empty URL stops the submit.
     * Example: status 9, only a new licence picked, with URLs loaded for both ID sides. That gives
     * two URL entries (types 1 and 2) and one file entry (type 3), so three entries, and the
     * upload chain starts.
     */
    public void send(View view) {
        // Cleared first so entries from a previous submit, including already-uploaded URLs, are
        // not reused or duplicated.
        mSelectList.clear();
        String contactTel = etContactTel.getText().toString();
        String legalPersonName = etLegalPersonName.getText().toString();
        String legalPersonTel = etLegalPersonTel.getText().toString();
        String legalPersonIdNo = etLegalPersonIdNo.getText().toString();
        String businessLicenseCompanyName = etBusinessLicenseCompanyName.getText().toString();
        String companyBusinessAddress = etCompanyBusinessAddress.getText().toString();
        String businessLicenseSocialCreditCode = etBusinessLicenseSocialCreditCode.getText().toString();
        if (!TextUtils.isEmpty(contactTel) &&
                !TextUtils.isEmpty(legalPersonName) &&
                !TextUtils.isEmpty(legalPersonTel)&&
                !TextUtils.isEmpty(companyBusinessAddress)&&
                !TextUtils.isEmpty(legalPersonIdNo)&&
                !TextUtils.isEmpty(businessLicenseCompanyName)&&
                !TextUtils.isEmpty(businessLicenseSocialCreditCode)){
            if (status == 1){
                if (ImgTypeOne==null||ImgTypeTwo==null||ImgTypeThree==null){
                    toast("信息未填写完毕，不可提交");
                    return;
                }else{
                    for (int i = 0; i < 3; i++) {
                        if (i==0){
                            //身份证正面
                            MediaInfo media1 = ObjUtils.json2Obj(ObjUtils.obj2Json(ImgTypeOne), MediaInfo.class);
                            media1.setTiktokType(1);
                            media1.setFile(true);
                            mSelectList.add(media1);
                        }else if (i ==1){
                            //身份证反面
                            MediaInfo media2 = ObjUtils.json2Obj(ObjUtils.obj2Json(ImgTypeTwo), MediaInfo.class);
                            media2.setTiktokType(2);
                            media2.setFile(true);
                            mSelectList.add(media2);
                        }else if (i ==2){
                            //执照
                            MediaInfo media3 = ObjUtils.json2Obj(ObjUtils.obj2Json(ImgTypeThree), MediaInfo.class);
                            media3.setTiktokType(3);
                            media3.setFile(true);
                            mSelectList.add(media3);
                        }
                    }
                }
            }else{
                for (int i = 0; i < 3; i++) {
                    if (i==0){
                        //身份证正面
                        if (ImgTypeOne==null){
                            if (TextUtils.isEmpty(loadImg1)){
                                toast("信息未填写完毕，不可提交");
                                return;
                            }else {
                                // A URL-only entry with a non-empty URL is already done for
                                // getUploadMedia, so it is never uploaded.
                                MediaInfo media1 = new MediaInfo();
                                media1.setTiktokType(1);
                                media1.setUrl(loadImg1);
                                media1.setFile(false);
                                mSelectList.add(media1);
                            }
                        }else {
                            MediaInfo media1 = ObjUtils.json2Obj(ObjUtils.obj2Json(ImgTypeOne), MediaInfo.class);
                            media1.setTiktokType(1);
                            media1.setFile(true);
                            mSelectList.add(media1);
                        }
                    }else if (i ==1){
                        //身份证反面
                        if (ImgTypeTwo==null){
                            if (TextUtils.isEmpty(loadImg2)){
                                toast("信息未填写完毕，不可提交");
                                return;
                            }else {
                                MediaInfo media1 = new MediaInfo();
                                media1.setTiktokType(2);
                                media1.setFile(false);
                                media1.setUrl(loadImg2);
                                mSelectList.add(media1);
                            }
                        }else {
                            MediaInfo media2 = ObjUtils.json2Obj(ObjUtils.obj2Json(ImgTypeTwo), MediaInfo.class);
                            media2.setTiktokType(2);
                            media2.setFile(true);
                            mSelectList.add(media2);
                        }
                    }else if (i ==2){
                        //执照
                        if (ImgTypeThree==null){
                            if (TextUtils.isEmpty(loadImg3)){
                                toast("信息未填写完毕，不可提交");
                                return;
                            }else {
                                MediaInfo media1 = new MediaInfo();
                                media1.setTiktokType(3);
                                media1.setFile(false);
                                media1.setUrl(loadImg3);
                                mSelectList.add(media1);
                            }
                        }else {
                            MediaInfo media3 = ObjUtils.json2Obj(ObjUtils.obj2Json(ImgTypeThree), MediaInfo.class);
                            media3.setTiktokType(3);
                            media3.setFile(true);
                            mSelectList.add(media3);
                        }
                    }
                }
            }

            // Any path that reaches this point has added one entry per slot, so this guards the
            // count of three before uploading.
            if (mSelectList.size()!=3){
                toast("信息未填写完毕，不可提交");
                return;
            }

            uploadImage();

        }else{
            toast("信息未填写完毕，不可提交");
        }
    }


    /**
     * Shows the loader, then asks for a new id that every file upload in this submit shares. If
     * that request fails, it shows the error and hides the loader, and nothing is uploaded or
     * submitted.
     */
    public void uploadImage() {
        if (mIsShowLoading) {
            showLoading();
        }
        HttpHelper.getInstance().createNewId(new RxSubscriber<Long>() {
            @Override
            public void onSucc(Long id) {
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
     * Driven step by step by callbacks. Each call finds the first entry without a URL and uploads
     * it, and uploadFile's success handler calls back here. When no entry lacks a URL, it hides
     * the loader and calls applyForm. For example, with one file entry the chain is
     * uploadImage(id), then uploadFile, then uploadImage(id) again, then applyForm.
     */
    public void uploadImage(long id) {
        if (mSelectList.size() == 0) {
            dismissLoading();
            //上传提交
            applyForm();
            return;
        }
        MediaInfo uploadMedia = getUploadMedia();
        if (uploadMedia == null) {
            dismissLoading();
            //上传提交
            applyForm();
            return;
        }
        // A non-file entry has no upload step, so the method re-enters straight away.
        if (uploadMedia.isFile()) {
            uploadFile(uploadMedia, id);
        } else {
            String path = uploadMedia.getUrl();
            //不修改key值，使用原来的
            uploadMedia.setUrl(path);
            uploadImage(id);
        }
    }


    /**
     * Linear scan in list order, so slot 1 is uploaded before slots 2 and 3. Returns null once
     * every entry has a URL.
     */
    private MediaInfo getUploadMedia() {
        for (MediaInfo medias : mSelectList) {
            if (StringUtils.isEmpty(medias.getUrl())) {
                return medias;
            }
        }
        return null;
    }

    private ArrayList<String> getUploadList() {
        ArrayList<String> uploadList = new ArrayList<>();
        for (MediaInfo medias : mSelectList) {
            uploadList.add(medias.getUrl());
        }
        return uploadList;
    }

    /**
     * On success the returned URL is stored on the entry, which marks it as done for
     * getUploadMedia before the chain continues. On error the chain stops with a toast and the
     * loader hidden, and applyForm is not called.
     */
    private void uploadFile(MediaInfo localMedia, Long id) {
        if (mIsShowLoading) {
            showLoading();
        }
        HttpHelper.getInstance().uploadImage(id
                , localMedia, new RxSubscriber<String>() {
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


    /**
     * Re-reads the text fields at submit time and picks the three picture URLs out of mSelectList
     * by tiktokType. A slot with no entry is sent as an empty string. On success it shows a toast
     * and closes the screen; on error it only shows the message, so the user can submit again.
     */
    public void applyForm() {

        String contactTel = etContactTel.getText().toString();
        String legalPersonName = etLegalPersonName.getText().toString();
        String legalPersonTel = etLegalPersonTel.getText().toString();
        String legalPersonIdNo = etLegalPersonIdNo.getText().toString();
        String businessLicenseCompanyName = etBusinessLicenseCompanyName.getText().toString();
        String companyBusinessAddress = etCompanyBusinessAddress.getText().toString();
        String businessLicenseSocialCreditCode = etBusinessLicenseSocialCreditCode.getText().toString();
        String businessLicensePic = "";
        String userCardFrontSidePic = "";
        String userCardOtherSidePic = "";
        for (int i = 0; i < mSelectList.size(); i++) {
            if (mSelectList.get(i).getTiktokType()==1){
                userCardFrontSidePic = mSelectList.get(i).getUrl();
            }else if (mSelectList.get(i).getTiktokType()==2){
                userCardOtherSidePic = mSelectList.get(i).getUrl();
            }else if (mSelectList.get(i).getTiktokType()==3){
                businessLicensePic = mSelectList.get(i).getUrl();
            }
        }
        MerchantHttpHelper.getInstance().applyForm(
                businessLicenseCompanyName,
                businessLicensePic,
                companyBusinessAddress,
                businessLicenseSocialCreditCode,
                contactTel,
                applyId,
                legalPersonIdNo,
                legalPersonName,
                legalPersonTel,
                userCardFrontSidePic,
                userCardOtherSidePic,
                this,new RxSubscriber<String>() {
                    @Override
                    public void onSucc(String s) {
                        toast("提交成功");
                        finish();
                    }

                    @Override
                    public void onErr(Throwable e) {
                        toast(e.getMessage());
                    }
                });
    }
}
