/*
 * Lists users with their avatar, nickname and personal sign, plus a follow-status label. The
 * constructor flag fixes whether the label is visible. Its text comes from the follow records in
 * ObjectBoxManager at bind time. Taps on the label go to the optional Listener, which the host
 * sets with setListener.
 */
package com.belvitro.mine.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.managers.ObjectBoxManager;
import com.belvitro.base.model.account.UserInfo;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.mine.R;

import java.util.List;

public class UserAdapter extends BaseRecyclerAdapter<UserInfo, UserAdapter.ViewHolder> {

    private boolean isShowFollow;
    /**
     * Optional; follow taps are ignored while it is null.
     */
    private Listener listener;

    public UserAdapter(List<UserInfo> data, boolean isShowFollow) {
        super(data);
        this.isShowFollow = isShowFollow;
    }

    @Override
    public void onHolder(ViewHolder holder, UserInfo data, int position) {
        holder.loadData(data, position);
    }

    @Override
    public ViewHolder onCreateHolder(int i) {
        return new ViewHolder(getViewByRes(R.layout.mine_item_user));
    }

    public void setListener(Listener listener) { this.listener = listener; }

    public class ViewHolder extends BaseViewHolder {

        private ImageView img;
        private TextView nameTv;
        private TextView descTv;
        private TextView statusTv;

        public ViewHolder(View itemView) {
            super(itemView);

            img = itemView.findViewById(R.id.item_user_img);
            nameTv = itemView.findViewById(R.id.item_user_nameTv);
            descTv = itemView.findViewById(R.id.item_user_descTv);
            statusTv = itemView.findViewById(R.id.item_user_statusTv);
        }

        public void loadData(final UserInfo data, int position) {

            ImageLoader.loadCircleImage(context, data.getAvatar(), img, R.mipmap.default_avatar);
            nameTv.setText(data.getNickname());
            descTv.setText(data.getPersonalsign());
            // Visibility is set in both branches on every bind because holders are recycled
            // between rows.
            if(!isShowFollow) {
                statusTv.setVisibility(View.GONE);
            } else {
                statusTv.setVisibility(View.VISIBLE);
            }
            // Follow state is looked up by user id on each bind. The list does not refresh itself
            // after a follow change, so the caller must notify it before the label text updates.
            if (ObjectBoxManager.getInstance().isFollowed(data.getId())) {
                statusTv.setText(R.string.followed);
            } else {
                statusTv.setText(R.string.follow);
            }
            statusTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null) {
                        listener.onFollowClicked(data);
                    }
                }
            });
        }
    }

    /**
     * Callback for taps on the follow label; it receives the row's UserInfo.
     */
    public interface Listener {
        void onFollowClicked(UserInfo userInfo);
    }
}
