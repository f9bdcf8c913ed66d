/*
 * Takes the item id and type from the intent, embeds a PictureSelectorFragment capped at four
 * pictures and waits for the submit button. Submitting checks the description, then asks the
 * fragment to upload. The fragment's finish callback passes its list to report, which sends it
 * with the trimmed text. On success the screen closes; on failure it shows the error message and
 * stays open for another try.
 */
package com.belvitro.base.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.R;
import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.base.widget.picture.PictureSelectorFragment;

import java.util.ArrayList;

/**
 * Reports the item with the given id and type (1 goods): a description and up to 4 pictures.
 * Submitting first uploads the pictures, and the report is sent once they are up.
 */
public class ReportActivity extends BaseActivity {

    private static final int MAX_PIC_NUM = 4;

    private EditText mContentEt;
    private PictureSelectorFragment mPictureSelectorFragment;
    private long mId;
    private int mType;

    public static void start(Context context, long id, int type) {
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        enableFullScreen();
        initView();
    }

    private void initView() {
        setTitleTv(R.string.report);
        // Missing extras fall back to 0 for both id and type.
        mId = getIntent().getLongExtra("id", 0);
        mType = getIntent().getIntExtra("type", 0);
        mContentEt = findViewById(R.id.report_content_et);
        mPictureSelectorFragment = new PictureSelectorFragment();
        // commit runs later, so the limit and listener below are set on the instance before the
        // fragment is attached.
        getSupportFragmentManager().beginTransaction().add(R.id.report_fl, mPictureSelectorFragment).commit();
        mPictureSelectorFragment.setMaxPicNum(MAX_PIC_NUM);
        mPictureSelectorFragment.setOnPicUploadFinishListener(new PictureSelectorFragment.OnPicUploadFinishListener() {
            @Override
            public void onPicUploadFinish(ArrayList<String> list) {
                report(list);
            }
        });
        findViewById(R.id.report_submit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        // The text is trimmed first, so a description of only spaces counts as empty.
        if (StringUtils.isEmpty(mContentEt.getText().toString().trim())) {
            toast(R.string.please_enter_report_content);
            return;
        }
        // The report itself is sent from the upload listener.
        mPictureSelectorFragment.uploadImage();
    }

    private void report(ArrayList<String> picList) {
        showLoading();
        // The text is read again here, after the upload, so edits made while the pictures were
        // uploading are what gets sent.
        HttpHelper.getInstance().report(mId, mType, mContentEt.getText().toString().trim(), picList, new RxSubscriber<String>() {
            @Override
            public void onSucc(String data) {
                dismissLoading();
                toast(R.string.report_success);
                finish();
            }

            @Override
            public void onErr(Throwable e) {
                // On failure the loading dialog closes and the screen stays open; submitting again
                // starts over from the upload step.
                dismissLoading();
                toast(e.getMessage());
            }
        });
    }
}
