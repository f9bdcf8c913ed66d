/*
 * Shows a card for a shared product by fetching the sharing user and the shared goods in parallel,
 * and displays it only once both have arrived. The public showDialog stores the share's
 * grouponOriginOrderId and sharer id, then starts both requests. Each success callback calls the
 * private showDialog, which returns early until both userInfo and goodsDetails are set, so
 * whichever response lands second fills the views and shows the dialog. Any click dismisses it;
 * the detail link then opens the product page, through the router when grouponOriginOrderId is
 * above zero and directly otherwise.
 */
package com.belvitro.mall.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvitro.base.ActivityRouter;
import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.MallHttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.model.ShareCodeInfo;
import com.belvitro.base.model.account.UserInfo;
import com.belvitro.base.model.goods.GoodsDetails;
import com.belvitro.base.model.goods.GoodsDetailsReq;
import com.belvitro.base.model.goods.GoodsInfo;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.mall.R;
import com.belvitro.mall.activity.GoodsDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class ShareCodeDialog extends Dialog implements View.OnClickListener {
    private ImageView avatarImg;
    private TextView userTv;
    private ImageView coverImg;
    private TextView priceTv;
    private TextView nameTv;
    private GoodsDetails goodsDetails;
    private UserInfo userInfo;
    /**
     * A value above zero sends the detail link through ActivityRouter with this id and
     * sourceUserId; zero or negative opens GoodsDetailActivity directly.
     */
    private long grouponOriginOrderId;
    private long sourceUserId;

    public ShareCodeDialog(@NonNull Context context) {
        super(context, R.style.normal_dialog);
        // Views are looked up once here, so the fields are ready before any showDialog call fills
        // them.
        initView();
    }

    private void initView() {
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.mall_dialog_share_code, null);
        setContentView(inflate);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams attributes = window.getAttributes();
            // The dialog spans the full screen width and is only as tall as its content, centred
            // by the gravity above.
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
        }

        inflate.findViewById(R.id.share_code_closeImg).setOnClickListener(this);
        inflate.findViewById(R.id.share_code_checkDetailTv).setOnClickListener(this);
        avatarImg = inflate.findViewById(R.id.share_code_avatarImg);
        coverImg = inflate.findViewById(R.id.share_code_coverImg);
        userTv = inflate.findViewById(R.id.share_code_userTv);
        priceTv = inflate.findViewById(R.id.share_code_priceTv);
        nameTv = inflate.findViewById(R.id.share_code_nameTv);
    }

    public void showDialog(ShareCodeInfo codeInfo) {
        // Both ids are kept in fields because onClick reads them after the requests have finished.
        grouponOriginOrderId = codeInfo.getGrouponOriginOrderId();
        sourceUserId = codeInfo.getSourceUserId();
        HttpHelper.getInstance().getUserInfo(codeInfo.getSourceUserId(), new RxSubscriber<ArrayList<UserInfo>>() {
            @Override
            public void onSucc(ArrayList<UserInfo> array) {
                // An empty list leaves userInfo null, which keeps the dialog hidden; onErr ignores
                // the failure and has the same effect.
                if (!array.isEmpty()) {
                    userInfo = array.get(0);
                }
                showDialog();
            }

            @Override
            public void onErr(Throwable throwable) {
            }
        });
        // The share id is sent as the goods key, and this request runs alongside the user lookup,
        // so either may finish first.
        MallHttpHelper.getInstance().getGoodsDetails(new GoodsDetailsReq(codeInfo.getShareId(), true, true, true), new RxSubscriber<List<GoodsDetails>>() {
            @Override
            public void onSucc(List<GoodsDetails> list) {
                if (!list.isEmpty()) {
                    goodsDetails = list.get(0);
                }
                showDialog();
            }

            @Override
            public void onErr(Throwable throwable) {
            }
        });
    }

    private void showDialog() {
        // The first response to arrive stops here; only the second, with both fields set, gets
        // past this check and shows the dialog.
        if (userInfo == null || goodsDetails == null) {
            return;
        }
        ImageLoader.loadCircleImage(getContext(), userInfo.getAvatar(), avatarImg,R.mipmap.default_avatar);
        // The label is the nickname followed directly by the share string, with no separator
        // added.
        userTv.setText(userInfo.getNickname() + getContext().getString(R.string.share));
        GoodsInfo goodsInfo = goodsDetails.getResGoodsInfo();
        ImageLoader.loadImage(getContext(), goodsInfo.getFirstWindowDisplayJson(), coverImg);
        priceTv.setText(StringUtils.getMoney(goodsInfo.getFloorPrice()));
        nameTv.setText(goodsInfo.getName());
        // The clipboard reset below runs only after the dialog is shown, so a share whose lookups
        // fail or come back empty leaves the clipboard as it was.
        show();

        //清空剪贴板
        StringUtils.resetClipboard(getContext());
    }

    @Override
    public void onClick(View v) {
        // Dismissal happens for every click, so the close icon needs no branch of its own.
        dismiss();
        if (v.getId() == R.id.share_code_checkDetailTv) {
            // goodsDetails is set whenever the dialog was shown through showDialog, since that
            // path returns early while it is null.
            if (grouponOriginOrderId > 0) {
                ActivityRouter.toGoodsDetailActivity(goodsDetails.getResGoodsInfo().getGoodsId(), grouponOriginOrderId, sourceUserId);
            } else {
                GoodsDetailActivity.start(getContext(), goodsDetails, -1);
            }
        }
    }
}
