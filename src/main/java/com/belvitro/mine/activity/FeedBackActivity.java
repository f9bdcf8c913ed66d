/*
 * Collects user feedback: one of three question types, a text, and up to four pictures. submit
 * checks the type and text, then asks PictureSelectorFragment to upload the pictures. When the
 * upload finishes, the fragment's listener calls feedback with the picture IDs and upload ID.
 * feedback sends everything through HttpHelper and closes the screen on success. The request
 * therefore always follows the upload, never submit directly.
 */
package com.belvitro.mine.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.base.widget.picture.PictureSelectorFragment;
import com.belvitro.mine.R;

import java.util.ArrayList;
import java.util.List;

public class FeedBackActivity extends BaseActivity {
    private EditText feedEt;
    private PictureSelectorFragment pictureSelectorFragment;
    /**
     * -1 means no type has been chosen yet; the three radio buttons set it to 1, 2 or 9.
     */
    private int type=-1;
    private RadioButton radioOne,radioTwo,radioThree;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        enableFullScreen();
        initView();
    }

    private void initView() {
        setTitleTv(R.string.feedback);
        pictureSelectorFragment = new PictureSelectorFragment();
        // The picker goes into the report_fl container from the base module's resources, and is
        // added before its limit and listener are set.
        getSupportFragmentManager().beginTransaction().add(com.belvitro.base.R.id.report_fl, pictureSelectorFragment).show(pictureSelectorFragment).commit();
        pictureSelectorFragment.setMaxPicNum(4);
        // This listener is the only place that starts the feedback request.
        pictureSelectorFragment.setOnPicHavaIdUploadFinishListener(new PictureSelectorFragment.OnPicHavaIdUploadFinishListener() {
            @Override
            public void onPicHavaIdUploadFinish(ArrayList<String> picIds, Long uploadId) {
                feedback(picIds,uploadId);
            }
        });

        feedEt=findViewById(R.id.feed_et);
        radioOne= findViewById(R.id.radio_one);
        radioTwo= findViewById(R.id.radio_two);
        radioThree= findViewById(R.id.radio_three);
        // Each button sets its type and unchecks the other two, so only one stays checked and type
        // matches it.
        radioOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type=1;
                radioTwo.setChecked(false);
                radioThree.setChecked(false);

            }
        });
        radioTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type=2;
                radioOne.setChecked(false);
                radioThree.setChecked(false);
            }
        });
        radioThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type=9;
                radioTwo.setChecked(false);
                radioOne.setChecked(false);
            }
        });
    }
    /**
     * Validation order is type first, then text; the first failure shows its toast and stops
     * before any upload.
     */
    public void submit(View view){
        if (type<0){
            toast(getString(R.string.please_select_a_question));
            return;
        }
        if (StringUtils.isEmpty(feedEt.getText().toString())){
            toast(getString(R.string.please_enter_any_comments_or_problems));
            return;
        }
        pictureSelectorFragment.uploadImage();

    }

    private void feedback(List<String> picIds, long uploadId) {
        showLoading();
        // The text is read when the upload finishes, not when submit was tapped. The Long uploadId
        // from the listener arrives here as a primitive long.
        HttpHelper.getInstance().feedback(feedEt.getText().toString(),uploadId,picIds,type , new RxSubscriber<String>() {
            @Override
            public void onSucc(String data) {
                toast(getString(R.string.feedback_success));
                dismissLoading();
                // On success the screen closes; on error it stays open with the message shown.
                finish();
            }

            @Override
            public void onErr(Throwable throwable) {
                toast(throwable.getMessage());
                dismissLoading();
            }
        });

    }
}
