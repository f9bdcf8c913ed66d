/*
 * Builds a ViewPager of share posters with one page per image URL in the list. Only the cover
 * image changes with the position. Every page repeats the same goods details, owner nickname,
 * price, shipping line and a QR code of the share URL. Each page is inflated and attached in
 * instantiateItem, and the returned view is its own key. isViewFromObject matches pages by
 * identity and destroyItem detaches them.
 */
package com.belvitro.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.belvitro.base.R;
import com.belvitro.base.model.goods.GoodsInfo;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.StringUtils;
import com.yzq.zxinglibrary.encode.CodeCreator;

import java.util.List;

public class PosterAdapter extends PagerAdapter {
    private List<String> list;
    private Context context;
    private LayoutInflater mInflater;
    private GoodsInfo goodsInfo;
    private String shareUrl;

    /**
     * The list, goods and share URL are kept as references and read again each time a page is
     * built, so changes to them show up only on pages created afterwards.
     */
    public PosterAdapter(Context context, List<String> list, GoodsInfo goodsInfo, String shareUrl) {
        this.list = list;
        this.goodsInfo = goodsInfo;
        this.shareUrl = shareUrl;
        this.context = context;
        this.mInflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        // The list must be non-null here, unlike the preview adapters, which treat a null list as
        // zero pages.
        return list.size();
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflating with attachToRoot false and then calling addView lets the method return
        // exactly the page view that ViewPager later passes to destroyItem.
        View view = mInflater.inflate(R.layout.item_poster, container, false);
        initView(view, position);
        container.addView(view);
        return view;
    }

    private void initView(View view, final int position) {
        ImageView avatarImg = view.findViewById(R.id.item_poster_avatarImg);
        ImageView coverImg = view.findViewById(R.id.item_poster_coverImg);
        ImageView qrcodeImg = view.findViewById(R.id.item_poster_qrcodeImg);
        TextView nameTv = view.findViewById(R.id.item_poster_nameTv);
        TextView ownerNameTv = view.findViewById(R.id.item_ownerNameTv);
        TextView priceTv = view.findViewById(R.id.item_poster_priceTv);
        TextView descTv = view.findViewById(R.id.item_poster_descTv);
        // Java string concatenation turns a null nickname into the text "null" rather than
        // failing.
        ownerNameTv.setText(goodsInfo.getShopOwnerUserNickName() + context.getString(R.string.for_you));
        ImageLoader.loadImage(context, list.get(position), coverImg);
        ImageLoader.loadCircleImage(context, goodsInfo.getShopOwnerUserAvatar(), avatarImg, R.mipmap.default_avatar);

        nameTv.setText(goodsInfo.getName());
        priceTv.setText(StringUtils.getMoney(goodsInfo.getFloorPrice()));
        // Defaults to an empty string so a missing address leaves only the leading space instead
        // of printing null.
        String address = "";
        if (StringUtils.isNotEmpty(goodsInfo.getShippingAddress())) {
            address = goodsInfo.getShippingAddress();
        }
        // Both branches fill the same ship_cost format. Free shipping passes an empty string.
        // Otherwise the transport cost goes through getMoney, giving address, a space, then the
        // formatted cost.
        if (goodsInfo.isFreeShip()) {
            descTv.setText(address + " " + String.format(context.getString(R.string.ship_cost), ""));
        } else {
            descTv.setText(address + " " + String.format(context.getString(R.string.ship_cost), StringUtils.getMoney(goodsInfo.getTransportCost())));
        }

        //buildQRCode
        qrcodeImg.setImageBitmap(CodeCreator.createQRCode(shareUrl, 400, 400, null));

    }

    /**
     * Pages are detached by identity, which works because instantiateItem returned the page view
     * itself.
     */
    public void destroyItem(@NonNull ViewGroup container, int position, Object o) {
        container.removeView((View) o);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }
}
