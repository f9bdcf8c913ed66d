/*
 * Lets the user write a post of text plus up to four pictures and pick a goods item to show as
 * linked. Publishing runs as a chain. publish checks the text, uploadImg obtains a batch id from
 * the server once and hands it to the picture fragment, and the fragment's upload-finished
 * callback calls publishNews with the picture URLs. newsId survives failed attempts, so a retry
 * reuses the same id. The line of text at the bottom carries a coloured, clickable protocol name
 * that opens a web page.
 */
package com.belvitro.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.activity.WebActivity;
import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.MallHttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.AgreementConfigManager;
import com.belvitro.base.model.NewsInfo;
import com.belvitro.base.model.goods.GoodsDetails;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.base.widget.picture.PictureSelectorFragment;
import com.belvitro.mall.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布动态
 */
public class AddNewsActivity extends BaseActivity {

    private EditText et;
    private PictureSelectorFragment pictureSelectorFragment;
    private long newsId;
    /**
     * Request code that onActivityResult matches to recognise the result coming back from
     * LinkGoodsActivity.
     */
    public final int CODE_LINK_GOODS = 1001;

    private GoodsDetails linkedGoods;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.mall_activity_add_news);
        initView();
    }

    private void initView(){
        setTitleTv(R.string.mall_publish_news);
        et = findViewById(R.id.add_news_et);
        pictureSelectorFragment = new PictureSelectorFragment();
        // The fragment is added here, and its listener is set just below; the listener must be in
        // place before publish can start an upload, or publishNews would never run.
        getSupportFragmentManager().beginTransaction().add(R.id.pic_fl, pictureSelectorFragment).show(pictureSelectorFragment).commit();

        pictureSelectorFragment.setMaxPicNum(4);
        pictureSelectorFragment.setOnPicUploadFinishListener(new PictureSelectorFragment.OnPicUploadFinishListener(){
            @Override
            public void onPicUploadFinish(ArrayList<String> list) {
                publishNews(list);
            }
        });

        initProtocolTv();
    }

    public void publish(View v){
        // Only the text is required; the post may go out with no pictures.
        if (StringUtils.isEmpty(et.getText().toString())){
            toast(R.string.mall_news_content_input);
            return;
        }

        uploadImg();
    }

    public void linkGoods(View v){
        startActivityForResult(new Intent(this, LinkGoodsActivity.class), CODE_LINK_GOODS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match, so a cancelled pick leaves any goods linked earlier, and its
        // views, as they were.
        if (resultCode == RESULT_OK && requestCode == CODE_LINK_GOODS){
            if (data != null && data.getExtras() != null){
                // The picked goods arrive as JSON under "info"; if parsing yields null, nothing on
                // screen changes.
                linkedGoods = ObjUtils.json2Obj(data.getExtras().getString("info"), GoodsDetails.class);
                if (linkedGoods != null){

                    TextView tv = findViewById(R.id.add_news_addTv);
                    ImageView coverImg = findViewById(R.id.add_news_goodsCoverImg);
                    TextView nameTv = findViewById(R.id.add_news_goodsNameTv);

                    // Once a goods item is linked, the add label switches to the change text and
                    // the cover image becomes visible.
                    tv.setText(R.string.mall_change);
                    nameTv.setText(linkedGoods.getResGoodsInfo().getName());
                    ImageLoader.loadCornerImage(this, linkedGoods.getResGoodsInfo().getFirstWindowDisplayJson(), coverImg);
                    coverImg.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Runs from the fragment's upload-finished callback, so list holds the URLs of the uploaded
     * pictures, and newsId is already set by uploadImg.
     */
    private void publishNews(List<String> list){
        NewsInfo newsInfo = new NewsInfo();
        newsInfo.setId(newsId);
        newsInfo.setContent(et.getText().toString());
        newsInfo.getPicUrlList().addAll(list);
        newsInfo.setStatus(1);
        newsInfo.setType(1);

        showLoading();
        MallHttpHelper.getInstance().publishNews(newsInfo, new RxSubscriber<String>() {
            @Override
            public void onSucc(String s) {
                dismissLoading();
                toast(R.string.submit_succ);
                // The screen closes only on success; on error it stays open with newsId kept, so
                // publishing again skips createNewId.
                finish();
            }

            @Override
            public void onErr(Throwable e) {
                toast(e.getMessage());
                dismissLoading();
            }
        });
    }

    private void uploadImg(){
        // An id of 0 means none has been obtained yet, so the first publish asks the server for
        // one and shows loading; later attempts upload straight away with the stored id.
        if (newsId == 0) {
            showLoading();
            HttpHelper.getInstance().createNewId(new RxSubscriber<Long>() {
                @Override
                public void onSucc(Long id) {
                    // The id is saved before uploading so that a retry after a failed upload or
                    // publish takes the else branch.
                    newsId = id;
                    pictureSelectorFragment.uploadImage(newsId);
                }

                @Override
                public void onErr(Throwable e) {
                    toast(e.getMessage());
                    dismissLoading();
                }
            });
        } else {
            pictureSelectorFragment.uploadImage(newsId);
        }
    }

    private void initProtocolTv() {

        TextView tv = findViewById(R.id.add_news_protocolTv);

        String prefix = getString(R.string.mall_add_news_tip1);
        String protocolText = getString(R.string.mine_protocol_use);
        String appendix = getString(R.string.mall_add_news_tip2);
        // The protocol name is embedded in the composed text, so setColorAndClickEvent can locate
        // it with indexOf.
        String text = prefix + protocolText + "、" + appendix;
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        setColorAndClickEvent(text, style, protocolText, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebActivity.start(getContext(), AgreementConfigManager.getInstance().getSoftuseserviceprotocol(), protocolText);
            }
        }, R.color.color_364E68);

        // LinkMovementMethod is what dispatches taps to the ClickableSpan; without it the name
        // would be coloured but not clickable.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(style);
    }

    public void setColorAndClickEvent(String text, SpannableStringBuilder spanText, String clickableText,
                                      ClickableSpan clickableSpan, int clickableTextColorRes){
        // indexOf marks the first occurrence, so if the prefix contained the same words, the span
        // would fall on them. For example, a 6-character prefix and a 4-character name give the
        // span [6, 10).
        int startIndex = text.indexOf(clickableText);
        int endIndex = startIndex + clickableText.length();
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the click and colour
        // spans.
        spanText.setSpan(clickableSpan, startIndex, endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), clickableTextColorRes )), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
