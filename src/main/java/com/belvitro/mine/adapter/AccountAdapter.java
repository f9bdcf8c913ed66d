/*
 * Binds a list of AccountInfo rows into a RecyclerView, inflating mine_item_account for each
 * holder and filling in the avatar, the name and a current-account marker. onCreateHolder builds
 * each holder once, and onHolder hands each bound item to ViewHolder.loadData.
 */
package com.belvitro.mine.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.account.AccountInfo;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.mine.R;

import java.util.List;

public class AccountAdapter extends BaseRecyclerAdapter<AccountInfo, AccountAdapter.ViewHolder> {

    public AccountAdapter(List<AccountInfo> data) {
        super(data);
    }

    @Override
    public void onHolder(ViewHolder holder, AccountInfo data, int position) {
        holder.loadData(data);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.mine_item_account));
    }

    public class ViewHolder extends BaseViewHolder {

        private ImageView avatar;
        private TextView nameTv;
        private TextView currTv;

        public ViewHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.item_account_avatarImg);
            nameTv = view.findViewById(R.id.item_account_nameTv);
            currTv = view.findViewById(R.id.item_account_currTv);
        }

        public void loadData(AccountInfo data) {
            ImageLoader.loadCircleImage(context, data.getAvatar(), avatar, R.mipmap.default_avatar);
            nameTv.setText(data.getName());
            // The marker shows only on the row whose user id matches the signed-in user from
            // UserManager. The explicit GONE branch is needed because a recycled holder may still
            // show the marker from an earlier row.
            if (UserManager.getInstance().getUserId() == data.getUserId()) {
                currTv.setVisibility(View.VISIBLE);
            } else {
                currTv.setVisibility(View.GONE);
            }
        }
    }
}
