/*
 * Shows and edits the logged-in user's profile. Fields are read from the user cached in
 * UserManager. Each in-place edit (gender, birthday, address, avatar) copies that user, changes
 * one field and sends it through updateUserInfo. A successful save stores the returned user and
 * posts UserEvent(2), which this activity's own subscriber answers by redrawing every field from
 * the cache. Nickname and signature are edited in separate activities. The address comes back from
 * AreaSelectActivity through onActivityResult, and the avatar goes through the image picker, an
 * upload, and then the same save.
 */
package com.belvitro.mine.activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.activity.AreaSelectActivity;
import com.belvitro.base.event.UserEvent;
import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.account.AreaInfo;
import com.belvitro.base.model.account.UserInfo;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.base.widget.picture.GlideEngine;
import com.belvitro.mine.R;
import com.belvitro.mine.dialog.SexSetDialog;
import com.belvitro.mine.http.MineHttpHelper;

import io.reactivex.functions.Consumer;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人信息设置界面
 */
public class PersonalActivity extends BaseActivity {

    /**
     * Matched in onActivityResult to tell the area picker's result apart from any other.
     */
    private final static int REQUEST_SELECT_AREA = 101;

    private ImageView avatarImg;
    private TextView nicknameTv;
    private TextView idTv;
    private TextView addrTv;
    private TextView sexTv;
    private TextView birthTv;
    private TextView signTv;

    /**
     * Created once, on the first modifyBirth, and never changed, so every later picker opens on
     * that day rather than on the saved birthday.
     */
    private Calendar calendar;
    /**
     * The last picked image, set in the picker callback and read by uploadImage.
     */
    private LocalMedia mLocalMedia;
    private RxPermissions mRxPermissions;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.mine_activity_personal);
        initView();
    }

    private void initView(){
        setTitleTv(R.string.mine_person_msg);
        avatarImg = (ImageView)findViewById(R.id.personal_avatarImg);
        nicknameTv = (TextView) findViewById(R.id.personal_nicknameTv);
        idTv = (TextView) findViewById(R.id.personal_idTv);
        addrTv = (TextView) findViewById(R.id.personal_addrTv);
        sexTv = (TextView) findViewById(R.id.personal_sexTv);
        birthTv = (TextView) findViewById(R.id.personal_birthTv);
        signTv = (TextView) findViewById(R.id.personal_signatureTv);

        loadUserInfo();

    }

    /**
     * When no user is cached the views keep their current text. The address is the three names
     * joined by single spaces, so a province with empty city and area shows the province followed
     * by two spaces.
     */
    private void loadUserInfo() {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if(userInfo!=null){
            ImageLoader.loadCornerImage(this,userInfo.getAvatar(),avatarImg,R.mipmap.default_avatar);
            nicknameTv.setText(userInfo.getNickname());
            idTv.setText(userInfo.getId()+"");
            sexTv.setText(userInfo.getGendername());
            signTv.setText(userInfo.getPersonalsign());
            birthTv.setText(userInfo.getBirthday());
            addrTv.setText(userInfo.getProvincename()+" "+userInfo.getCityname()+" "+userInfo.getAreaname());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void  onUserEvent(UserEvent event){
        // Action 2 is what updateUserInfo posts after a successful save, so every save here ends
        // in a full redraw from the updated cache.
        if(2==event.getAction()){
            loadUserInfo();
        }
    }

    public void modifyAvatar(View view){

        if(mRxPermissions==null)
            mRxPermissions = new RxPermissions(this);

        // Both permissions are requested together; the consumer gets a single value, and any
        // refusal leads to the toast instead of the picker.
        mRxPermissions
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            // 已经获取权限
                            PictureSelector.create(PersonalActivity.this)
                                    .openGallery(PictureMimeType.ofImage())
                                    .isCamera(true)
                                    .isEnableCrop(true)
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
                                        public void onResult(List<LocalMedia> list) {
                                            // A cancelled or empty pick does nothing, so the
                                            // current avatar is kept.
                                            if (list==null||list.size()<=0)
                                                return;

                                            // Only the first item is used. The crop path is copied
                                            // into both path fields, so whichever one is read
                                            // during upload points at the cropped square image.
                                            mLocalMedia = list.get(0);
                                            if(mLocalMedia!=null){
                                                //裁剪支持androidQ
                                                mLocalMedia.setAndroidQToPath(mLocalMedia.getCutPath());
                                                mLocalMedia.setPath(mLocalMedia.getCutPath());
                                            }
                                            uploadImage();
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                        } else {
                            toast(R.string.please_allow_storage_camera_permissions);
                        }
                    }
                });


    }

    public void modifyNickname(View view){
        // The nickname screen opens only when the cached user's isNicknameisupdate flag is true;
        // otherwise a tip is shown.
        if(!UserManager.getInstance().getUserInfo().isNicknameisupdate()){
            toast(R.string.mine_nickname_tip);
            return;
        }
        Intent intent = new Intent(this,ModifyNicknameActivity.class);
        startActivity(intent);
    }

    public void modifyAddr(View view){
        Intent intent = new Intent(this,AreaSelectActivity.class);
        // The chosen area comes back through onActivityResult under REQUEST_SELECT_AREA.
        startActivityForResult(intent,REQUEST_SELECT_AREA);
    }

    public void modifySex(View view){
        SexSetDialog sexSetDialog = new SexSetDialog(this);
        sexSetDialog.setOnSexSelectListener(new SexSetDialog.OnSexSelectListener() {
            @Override
            public void onSexSelected(int sex,String sexName) {
                // The label changes at once; a failed save puts it back from the cached user.
                UserInfo userInfo = copyUserInfo(UserManager.getInstance().getUserInfo());
                sexTv.setText(sexName);
                userInfo.setGender(sex);
                userInfo.setGendername(sexName);
                updateUserInfo(userInfo);
            }
        });
        sexSetDialog.show();
    }

    public void modifyBirth(View view){
        if(calendar == null){
            calendar = Calendar.getInstance(Locale.CHINA);
        }
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                UserInfo userInfo = copyUserInfo(UserManager.getInstance().getUserInfo());
                // DatePicker months start at 0, so one is added; nothing is zero-padded. For
                // example, 5 March 1990 arrives as month 2 and is stored as "1990-3-5".
                String time = year + "-" + (month + 1) + "-" + dayOfMonth;
                birthTv.setText(time);
                userInfo.setBirthday(time);
                updateUserInfo(userInfo);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Dates after today cannot be picked.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    public void modifySignature(View view){
        startActivity(new Intent(PersonalActivity.this,ModifySignActivity.class));
    }

    /**
     * Runs two requests in sequence: the upload returns the image URL, and then that URL is saved
     * as the avatar through updateUserInfo. The loading indicator is dismissed in between. A
     * failed upload leaves the profile untouched.
     */
    private void uploadImage(){
        if(mLocalMedia==null)
            return;
        showLoading();
        HttpHelper.getInstance().uploadImage(UserManager.getInstance().getUserId(), mLocalMedia, new RxSubscriber<String>() {
            @Override
            public void onSucc(String url) {
                dismissLoading();
                UserInfo info = copyUserInfo(UserManager.getInstance().getUserInfo());
                info.setAvatar(url);
                updateUserInfo(info);
            }

            @Override
            public void onErr(Throwable ex) {
                dismissLoading();
                toast(ex.getMessage());
            }
        });
    }

    private void updateUserInfo(final UserInfo userInfo) {
        showLoading();
        // The caller's changes are sent. On success the user object the server returns replaces
        // the cached one; on failure the views are reloaded from the unchanged cache.
        MineHttpHelper.getInstance().updateUserInfo(userInfo, new RxSubscriber<UserInfo>() {
            @Override
            public void onSucc(UserInfo userInfo) {
                dismissLoading();
                UserManager.getInstance().updateUserInfo(userInfo);
                toast(R.string.save_succ);
                // Posting action 2 is what refreshes this screen and any other subscriber from the
                // newly stored user.
                new UserEvent(2).post();
            }

            @Override
            public void onErr(Throwable ex) {
                dismissLoading();
                toast(ex.getMessage());
                // Reloading from the cache undoes any label that the caller set before the
                // request.
                loadUserInfo();
            }
        });
    }

    // A detached copy, so an edit reaches the cached user only through a successful save.
    private UserInfo copyUserInfo(UserInfo userInfo) {
        // Round-trips the user through JSON with ObjUtils to build the copy.
        return ObjUtils.json2Obj(ObjUtils.obj2Json(userInfo), UserInfo.class);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result from any started activity is ignored before the request
        // code is checked.
        if (resultCode != RESULT_OK)
            return;

        if (requestCode == REQUEST_SELECT_AREA) {
            if (data == null)
                return;
            // The extra holds a JSON list of areas ordered province, city, area. Levels beyond the
            // list's size are passed as null. For example, a two-item list gives province and city
            // with area null.
            String areaJson = data.getStringExtra("data");
            if (TextUtils.isEmpty(areaJson))
                return;
            Type type = new TypeToken<List<AreaInfo>>() {
            }.getType();
            List<AreaInfo> areaInfos = ObjUtils.json2Obj(areaJson, type);
            if (areaInfos != null && areaInfos.size() > 0) {
                setAddressSelected(areaInfos.get(0), areaInfos.size() > 1 ? areaInfos.get(1) : null, areaInfos.size() > 2 ? areaInfos.get(2) : null);
            }
        }
    }
    private void setAddressSelected(AreaInfo provinceInfo, AreaInfo cityInfo, AreaInfo areaInfo) {
        UserInfo userInfo = copyUserInfo(UserManager.getInstance().getUserInfo());
        // Each name present is added with a leading space. For example, province P and city C give
        // " P C", shown before the save is sent.
        String address = "";
        if (provinceInfo != null) {
            address = " " + provinceInfo.getName();
            // A level passed as null is cleared, so no city or area of the old province stays.
            userInfo.setProvincename(provinceInfo.getName());
            userInfo.setCityname("");
            userInfo.setAreaname("");
        }
        if (cityInfo != null) {
            address += " " + cityInfo.getName();
            userInfo.setCityname(cityInfo.getName());
        }
        if (areaInfo != null) {
            address += " " + areaInfo.getName();
            userInfo.setAreaname(areaInfo.getName());
        }
        addrTv.setText(address);
        updateUserInfo(userInfo);
    }

}
