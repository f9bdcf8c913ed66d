/*
 * Shows the detail of one common help question. start passes the CustomProblem to the activity as
 * JSON in the "info" extra. initView parses it, shows the title at once, and then fetches the full
 * question by its id to fill in the content text.
 */
package com.belvitro.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.mine.R;
import com.belvitro.mine.http.MineHttpHelper;
import com.belvitro.mine.model.serice.CustomProblem;

/**
 * 常见问题详情界面
 */
public class QuestionActivity extends BaseActivity {

    /**
     * Only the JSON form of the question travels in the intent; the content is fetched again from
     * the server by id.
     */
    public static void start(Context context, CustomProblem customProblem){
        Intent intent = new Intent(context,QuestionActivity.class);
        intent.putExtra("info", ObjUtils.obj2Json(customProblem));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_question);
        enableFullScreen();
        initView();
    }

    private void initView() {
        setTitleTv(R.string.mine_service_center);
        Bundle bundle = getIntent().getExtras();
        // Without extras, or when the JSON does not parse, the page stays empty and no request is
        // sent.
        if (bundle == null) {
            return;
        }
        CustomProblem customProblem = ObjUtils.json2Obj(bundle.getString("info"), CustomProblem.class);
        if (customProblem != null) {
            TextView titleTv = (TextView) findViewById(R.id.question_titleTv);
            titleTv.setText(customProblem.getTitle());
            getData(customProblem.getId());
        }
    }

    private void getData(long id) {
        showLoading();
        MineHttpHelper.getInstance().getQuestionInfo(id, new RxSubscriber<CustomProblem>() {
            @Override
            public void onSucc(CustomProblem customProblem) {
                // The content view is filled only from the server response. On error only a toast
                // appears, and the title from the intent remains without content.
                dismissLoading();
                ((TextView) findViewById(R.id.question_contentTv)).setText(customProblem.getContent());
            }

            @Override
            public void onErr(Throwable ex) {
                dismissLoading();
                toast(ex.getMessage());
            }
        });
    }
}
