/*
 * Shows users in rows of mall_item_user_h, each with a circular avatar, nickname and formatted fan
 * count. Tapping a row opens HomePageActivity for that user.
 */
package com.belvitro.mall.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.model.account.UserInfo;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.mall.R;
import com.belvitro.mall.activity.HomePageActivity;

import java.util.List;

public class UserHorAdapter extends BaseRecyclerAdapter<UserInfo, UserHorAdapter.ViewHolder> {

    public UserHorAdapter(List<UserInfo> data) {
        super(data);
    }

    @Override
    public void onHolder(ViewHolder viewHolder, UserInfo data, int position) {
        viewHolder.loadData(data);
    }

    @Override
    public ViewHolder onCreateHolder(int type) {
        return new ViewHolder(getViewByRes(R.layout.mall_item_user_h));
    }

    public class ViewHolder extends BaseViewHolder {

        /**
         * Own reference to the row view, so that loadData can put the click handler on the whole
         * row.
         */
        private View itemView;
        private ImageView img;
        private TextView nameTv, goodsNumTv, focusTv;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            img = itemView.findViewById(R.id.item_user_img);
            nameTv = itemView.findViewById(R.id.item_user_nameTv);
            goodsNumTv = itemView.findViewById(R.id.item_user_goodsNumTv);
            focusTv = itemView.findViewById(R.id.item_user_focusTv);
        }

        public void loadData(UserInfo data) {
            // R.mipmap.default_avatar is passed to the loader along with the avatar url.
            ImageLoader.loadCircleImage(context, data.getAvatar(), img, R.mipmap.default_avatar);
            nameTv.setText(data.getNickname());
            // The fan count is formatted with the mall_focus_ string.
            focusTv.setText(String.format(context.getString(R.string.mall_focus_), data.getFansNum()));
            // The handler is replaced on each bind, so a reused row opens the page of the user it
            // now shows, by id.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HomePageActivity.start(context, data.getId());
                }
            });
        }
    }
}
