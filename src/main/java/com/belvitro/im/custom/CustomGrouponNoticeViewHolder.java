/*
 * Shows a group-buy success notice in a chat row built from a custom message. After the base class
 * binding, the card is aligned beside the avatar and sized to the maximum content width. It is
 * then filled with the time, goods image, goods name and description from GrouponNoticeInfo JSON
 * stored under "data" in the custom body's params. Only the view-details text is clickable, and it
 * opens the order detail page for the notice's order id.
 */
package com.belvitro.im.custom;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMCustomMessageBody;
import com.hyphenate.chat.EMMessage;
import com.belvitro.base.ActivityRouter;
import com.belvitro.base.App;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.im.R;
import com.belvitro.im.model.GrouponNoticeInfo;

import java.util.Map;

public class CustomGrouponNoticeViewHolder extends BaseChatMessageViewHolder {

    FrameLayout mContentFl;
    TextView mGroupSuccessTv;
    TextView mTimeTv;
    ImageView mGoodsIconIv;
    TextView mGoodsNameTv;
    TextView mViewDetailsTv;
    TextView mNoticeContentTv;
    private int mIconRadius;

    /**
     * The layout is inflated without a parent view, so the adapter decides the row's layout
     * parameters.
     */
    public static CustomGrouponNoticeViewHolder newInstance(Context context, BaseRecyclerAdapter adapter){
        View contentView = LayoutInflater.from(context).inflate(R.layout.im_item_custom_groupon_notice, null);
        return new CustomGrouponNoticeViewHolder(contentView, adapter);
    }

    public CustomGrouponNoticeViewHolder(View itemView, BaseRecyclerAdapter adapter) {
        super(itemView, adapter);

        mContentFl = itemView.findViewById(R.id.content_fl);
        mGroupSuccessTv = itemView.findViewById(R.id.group_success_tv);
        mTimeTv = itemView.findViewById(R.id.time_tv);
        mGoodsIconIv = itemView.findViewById(R.id.goods_icon_iv);
        mGoodsNameTv = itemView.findViewById(R.id.goods_name_tv);
        mViewDetailsTv = itemView.findViewById(R.id.view_details_tv);
        mNoticeContentTv = itemView.findViewById(R.id.notice_content_tv);

        // The 4 dp icon radius is converted to pixels once, when the holder is built.
        mIconRadius = ScreenUtils.dp2px(App.getInstance(), 4);
    }

    @Override
    public void loadMessage(EMMessage message, int position) {
        // The shared header, avatar, status and listeners are bound before the notice content.
        super.loadMessage(message, position);

        setAvatarContentPosition(message, mContentFl);
        // The parent of content_fl must be a RelativeLayout for this cast to succeed.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mContentFl.getLayoutParams();
        params.width = getMaxWidth();
        mContentFl.setLayoutParams(params);

        Map<String, String> params1 = null;
        if (message.getBody() != null){
            // Binding a message whose body is not an EMCustomMessageBody throws
            // ClassCastException.
            params1 = ((EMCustomMessageBody) message.getBody()).getParams();
        }
        if (params1 == null){
            return;
        }
        String infoData = params1.get("data");
        GrouponNoticeInfo info = null;
        if (!TextUtils.isEmpty(infoData)){
            info = ObjUtils.json2Obj(infoData, GrouponNoticeInfo.class);
        }
        // An empty or unparsable "data" value stops binding here, and the earlier content stays in
        // the views.
        if (info == null) return;
        mTimeTv.setText(info.getGrouponSuccessTime());
        ImageLoader.loadCornerImage(mContext, info.getGoodsPic(), mGoodsIconIv,
                R.drawable.bg_gray_4dp, mIconRadius);
        mGoodsNameTv.setText(info.getGoodsName());
        mNoticeContentTv.setText(info.getDescTitle());


        final GrouponNoticeInfo noticeInfo = info;
        // Only the view-details text opens the order; a tap elsewhere on the card falls through to
        // the row's bubble listener.
        mViewDetailsTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityRouter.toOrderDetailActivity(noticeInfo.getOrderId());
            }
        });
    }
}
