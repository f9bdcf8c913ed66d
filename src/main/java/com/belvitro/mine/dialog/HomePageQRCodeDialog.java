/*
 * Builds a centred, full-width dialog that shows the current user's avatar, nickname and a QR
 * code. All content is filled once in the constructor from UserManager, so the dialog shows the
 * user data as it was when it was created. Clicking the close image dismisses it.
 */
package com.belvitro.mine.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvitro.base.managers.QrcodeManager;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.account.UserInfo;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.mine.R;
import com.yzq.zxinglibrary.encode.CodeCreator;

/**
 * 个人主页二维码
 */
public class HomePageQRCodeDialog extends Dialog implements View.OnClickListener{

    /**
     * Held as a field although only initView writes it; it shows the generated QR bitmap.
     */
    private ImageView qrcodeImg;

    public HomePageQRCodeDialog(@NonNull Context context) {
        super(context, R.style.normal_dialog);
        initView();
    }

    private void initView() {
        // The layout is inflated with a null parent, so the root's layout params are ignored; the
        // window attributes below size the dialog instead.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.mine_dialog_qrcode_home_page, null);
        setContentView(view);

        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }

        view.findViewById(R.id.dialog_closeImg).setOnClickListener(this);

        ImageView avatarImg = view.findViewById(R.id.dialog_avatarImg);
        TextView nameTv = view.findViewById(R.id.dialog_nameTv);
        qrcodeImg = view.findViewById(R.id.dialog_qrcodeImg);

        // Read once here, so later changes to the user's info do not update a dialog that is
        // already open.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();

        ImageLoader.loadCircleImage(getContext(), userInfo.getAvatar(), avatarImg, R.mipmap.default_avatar);
        nameTv.setText(userInfo.getNickname());

        // The user id becomes a string by concatenation and is passed with the key shop_home_page
        // to build the text that is encoded.
        String qrcode = QrcodeManager.getQrcodeStr("shop_home_page", UserManager.getInstance().getUserId() + "");
        // The bitmap is 300 by 300 pixels and is made synchronously on the thread that constructs
        // the dialog.
        Bitmap bitmap = CodeCreator.createQRCode(qrcode, 300, 300, null);
        qrcodeImg.setImageBitmap(bitmap);

    }

    @Override
    public void onClick(View v) {
        // The close image is the only view registered with this listener, so every click
        // dismisses.
        dismiss();
    }
}
