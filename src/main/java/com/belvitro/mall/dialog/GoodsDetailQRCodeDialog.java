/*
 * Shows a full-width, centered share dialog with the signed-in user's avatar, nickname and a QR
 * code. The code text comes from QrcodeManager.getPddQrcodeStr, which is given the page key
 * "goods_groupon_page", the goods id, the order id and the user id. CodeCreator renders that text
 * as a 300 by 300 bitmap. Everything is built once in the constructor; the only click listener is
 * on the close image, and it dismisses the dialog.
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

import com.belvitro.base.managers.QrcodeManager;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.account.UserInfo;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.mall.R;
import com.yzq.zxinglibrary.encode.CodeCreator;

/**
 * 商品详情页--分享二维码弹窗
 */
public class GoodsDetailQRCodeDialog extends Dialog implements View.OnClickListener {

    private ImageView qrcodeImg;
    private long goodsId;
    private long orderId;
    private Context context;

    public GoodsDetailQRCodeDialog(Context context, long goodsId, long orderId) {
        super(context, R.style.normal_dialog);
        this.context = context;
        this.goodsId = goodsId;
        this.orderId = orderId;
        // User data is read once here, so later profile changes do not reach an open dialog.
        initView();
    }

    private void initView() {
        View convertView = LayoutInflater.from(getContext()).inflate(R.layout.mine_dialog_qrcode_goods_detail, null);
        setContentView(convertView);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            // The width is set to MATCH_PARENT through the window attributes, so the dialog spans
            // the screen; the height wraps its content.
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(wlp);
        }

        //关闭弹窗
        convertView.findViewById(R.id.dialog_closeImg).setOnClickListener(this);
        //头像
        ImageView avatarImg = convertView.findViewById(R.id.dialog_avatarImg);
        //昵称
        TextView nameTv = convertView.findViewById(R.id.dialog_nameTv);
        //二维码图片
        qrcodeImg = convertView.findViewById(R.id.dialog_qrcodeImg);

        //加载头像、昵称、二维码
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        // The avatar loads as a circle, with default_avatar as the fallback image.
        ImageLoader.loadCircleImage(getContext(), userInfo.getAvatar(), avatarImg, R.mipmap.default_avatar);
        nameTv.setText(userInfo.getNickname());

        // The ids are turned into strings by concatenation, so goodsId 12 becomes "12". The QR
        // bitmap is 300 by 300.
        qrcodeImg.setImageBitmap(CodeCreator.createQRCode(QrcodeManager.getPddQrcodeStr("goods_groupon_page", goodsId + "", orderId + "", userInfo.getId() + ""), 300, 300, null));
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the switch, so every registered click closes it.
        dismiss();
        switch (v.getId()) {

        }
    }
}
