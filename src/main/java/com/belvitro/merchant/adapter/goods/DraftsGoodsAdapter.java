/*
 * Lists draft goods. Each row shows the goods name, or a fallback label when the name is empty,
 * and the last modification time, with buttons to continue editing or to delete. Editing opens
 * NewGoodsActivity with the row's data, and deleting hands the data and the owning fragment to
 * GoodsManager. update and remove let the owner change this adapter's list through GoodsManager,
 * passing the adapter itself along with its data.
 */
package com.belvitro.merchant.adapter.goods;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belvitro.base.BaseFragment;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.model.goods.GoodsDetails;
import com.belvitro.base.model.goods.GoodsInfo;
import com.belvitro.base.utils.DateUtils;
import com.belvitro.merchant.R;
import com.belvitro.merchant.activity.goods.NewGoodsActivity;
import com.belvitro.merchant.managers.GoodsManager;

import java.util.List;

/**
 * 草稿箱商品列表适配器
 */
public class DraftsGoodsAdapter extends BaseRecyclerAdapter<GoodsDetails, DraftsGoodsAdapter.ViewHolder> {

    /**
     * The fragment passed to GoodsManager.remove when the delete button is tapped.
     */
    private BaseFragment mBaseFragment;

    public DraftsGoodsAdapter(BaseFragment fragment, List<GoodsDetails> data){
        super(data);
        mBaseFragment = fragment;
    }

    @Override
    public void onHolder(ViewHolder holder, GoodsDetails data, int position) {
        holder.loadData(data, position);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.merchant_item_drafts_goods));
    }

    public class ViewHolder extends BaseViewHolder {
        TextView nameTv;
        TextView timeTv;
        Button editBtn;
        Button deleteBtn;
        public ViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.name_tv);
            timeTv = itemView.findViewById(R.id.time_tv);
            editBtn = itemView.findViewById(R.id.edit_btn);
            deleteBtn = itemView.findViewById(R.id.delete_btn);
        }

        public void loadData(final GoodsDetails data, int position){
            if (data == null) {
                return;
            }
            GoodsInfo goodsInfo = data.getResGoodsInfo();
            // Without goods info the name and time views keep what the previous bind of a recycled
            // row left in them.
            if(goodsInfo != null){
                if(TextUtils.isEmpty(goodsInfo.getName())){
                    nameTv.setText(R.string.merchant_unnamed_goods);
                }else{
                    nameTv.setText(goodsInfo.getName());
                }
                timeTv.setText(context.getString(R.string.merchant_modify_time_colon) + DateUtils.timeTostring2(goodsInfo.getUpdateTime()));
            }

            // Both button listeners are reset on every bind and capture the current data, so a
            // recycled row acts on the item it now shows.
            editBtn.setOnClickListener(v -> {
                NewGoodsActivity.start(context, data);
            });
            deleteBtn.setOnClickListener(v->{
                GoodsManager.remove(null, mBaseFragment, data, null);
            });
        }
    }

    /**
     * Passes this adapter and its data list to GoodsManager; the boolean comes back from
     * GoodsManager unchanged.
     */
    public boolean update(GoodsDetails goodsDetails, boolean isDelete){
        return GoodsManager.updateGoodsInfo(this, getData(), goodsDetails, isDelete);
    }

    public long remove(long goodsId){
        return GoodsManager.remove(this, getData(), goodsId);
    }
}
