/*
 * Lists goods specifications, with each row showing the specification name above a three-column
 * grid of its values. The row at position 0 gets a GoodsSpecificationFirstAdapter, whose values
 * can carry images. Every other row gets a text-only GoodsSpecificationNormalAdapter. The holder
 * keeps whichever adapter it uses and nulls the other. Edits, additions and deletions in the
 * nested grid are stored back on the NewGoodsSpecification's value list, then reported to
 * mListener with the id of the view that triggered them. A value is added by tapping the add row,
 * typing into addNameEt and pressing the keyboard's Done action.
 */
package com.belvitro.merchant.adapter.goods.specification;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.listeners.MyOnClickListener;
import com.belvitro.base.model.goods.specification.NewGoodsSpecification;
import com.belvitro.base.model.goods.specification.NewSpecificationValueInfo;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.base.utils.SoftInputUtil;
import com.belvitro.base.widget.CustomEditText;
import com.belvitro.base.widget.SpaceItemDecoration;
import com.belvitro.merchant.R;

import java.util.List;

public class GoodsSpecificationAdapter extends BaseRecyclerAdapter<NewGoodsSpecification, GoodsSpecificationAdapter.ViewHolder> {
    /**
     * Passed only to the first-row value adapter, which needs it to request permissions and open
     * the image picker.
     */
    private BaseActivity mBaseActivity;
    /**
     * Receives the owning specification after a value edit, add or delete, together with the
     * triggering view id. When it is null, changes are still applied to the data but nobody is
     * told.
     */
    private MyOnClickListener<NewGoodsSpecification> mListener;

    public GoodsSpecificationAdapter(BaseActivity baseActivity, List<NewGoodsSpecification> data, MyOnClickListener<NewGoodsSpecification> listener) {
        super(data);
        mBaseActivity = baseActivity;
        mListener = listener;
    }

    @Override
    public void onHolder(ViewHolder holder, NewGoodsSpecification item, int position) {
        holder.loadData(item, position);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.merchant_item_goods_specification));
    }

    /**
     * Rows already bound read mListener when an event happens rather than when they were bound, so
     * they use the new callback without a rebind.
     */
    public void setListener(MyOnClickListener<NewGoodsSpecification> listener) {
        mListener = listener;
    }

    public class ViewHolder extends BaseViewHolder {

        TextView nameTv;
        TextView deleteTv;
        RecyclerView specificationRv;
        LinearLayout addSpecificationsLl;
        CustomEditText addNameEt;

        /**
         * After loadData exactly one of these is non-null, chosen by row position. The callbacks
         * below test firstAdapter first to find the list currently on screen.
         */
        GoodsSpecificationFirstAdapter firstAdapter;
        GoodsSpecificationNormalAdapter normalAdapter;

        public ViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.name_tv);
            deleteTv = itemView.findViewById(R.id.delete_tv);
            specificationRv = itemView.findViewById(R.id.specification_rv);
            addSpecificationsLl = itemView.findViewById(R.id.add_specifications_ll);
            addNameEt = itemView.findViewById(R.id.add_name_et);
            // Values wrap in a three-column grid, with a 4dp space on every side of each cell.
            specificationRv.setLayoutManager(new GridLayoutManager(context, 3));
            int pixDp4 = ScreenUtils.dp2px(context, 4);
            SpaceItemDecoration decoration = new SpaceItemDecoration(pixDp4, pixDp4, pixDp4, pixDp4);
            specificationRv.addItemDecoration(decoration);

            // Nothing in loadData shows this button again, so the delete listener set there stays
            // unreachable unless other code makes it visible.
            deleteTv.setVisibility(View.GONE);
        }

        public void loadData(NewGoodsSpecification item, int position) {
            if (item == null) {
                return;
            }

            nameTv.setText(item.getName());

            // Shared by whichever nested adapter is in use. On any value event it stores that
            // adapter's current list on the specification, then forwards the same id with the
            // specification to mListener.
            MyOnClickListener onClickListener = new MyOnClickListener<NewSpecificationValueInfo>() {
                @Override
                public void onClick(int id, NewSpecificationValueInfo info) {
                    if (info == null) {
                        return;
                    }
                    List<NewSpecificationValueInfo> list = null;
                    if (firstAdapter != null) {
                        list = firstAdapter.getData();
                    } else if (normalAdapter != null) {
                        list = normalAdapter.getData();
                    }
                    item.setSpecificationValueInfoList(list);

                    if (mListener != null) {
                        mListener.onClick(id, item);
                    }
                }
            };

            // Holders are recycled, so one holder can switch between the first and normal roles.
            // Nulling the unused adapter keeps the callbacks from reading its stale list. Reusing
            // an existing adapter through setNewData avoids building a new one on every bind.
            if (position == 0) {
                if (firstAdapter == null) {
                    firstAdapter = new GoodsSpecificationFirstAdapter(mBaseActivity, item.getSpecificationValueInfoList());
                } else {
                    firstAdapter.setNewData(item.getSpecificationValueInfoList());
                }
                firstAdapter.setListener(onClickListener);
                specificationRv.setAdapter(firstAdapter);
                normalAdapter = null;
            } else {
                if (normalAdapter == null) {
                    normalAdapter = new GoodsSpecificationNormalAdapter(item.getSpecificationValueInfoList());
                } else {
                    normalAdapter.setNewData(item.getSpecificationValueInfoList());
                }
                normalAdapter.setListener(onClickListener);
                specificationRv.setAdapter(normalAdapter);
                firstAdapter = null;
            }

            addNameEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        String value = addNameEt.getText().toString().trim();
                        if (! TextUtils.isEmpty(value)) {
                            NewSpecificationValueInfo info = new NewSpecificationValueInfo();
                            info.setValue(value);
                            // The new value's id is the specification's temp id plus the current
                            // value count plus one. For example, temp id 1000 with 2 values gives
                            // 1003.
                            int size = item.getSpecificationValueInfoList() == null ? 0 : item.getSpecificationValueInfoList().size();
                            info.setId(item.getTempId() + size + 1L);
                            List<NewSpecificationValueInfo> data = null;
                            // The value is added through the nested adapter so its grid updates.
                            // The adapter's list is then stored on the specification so both refer
                            // to the same data.
                            if (firstAdapter != null) {
                                firstAdapter.add(info);
                                data = firstAdapter.getData();
                            } else if (normalAdapter != null) {
                                normalAdapter.add(info);
                                data = normalAdapter.getData();
                            }
                            item.setSpecificationValueInfoList(data);
                            if (mListener != null) {
                                mListener.onClick(R.id.add_name_et, item);
                            }
                        }
                        // Done closes the input whether or not text was entered: the editor is
                        // hidden, the add row returns, the text is cleared and the keyboard is
                        // dismissed.
                        addNameEt.setVisibility(View.GONE);
                        addSpecificationsLl.setVisibility(View.VISIBLE);
                        addNameEt.setText("");
                        SoftInputUtil.hideSoftKeyboard(context, addNameEt);
                        return true;
                    }
                    return false;
                }
            });

            // Removes this specification from the adapter's own list and redraws every row before
            // telling mListener.
            deleteTv.setOnClickListener(v -> {
                List<NewGoodsSpecification> list = getData();
                if (list != null && list.size() > 0) {
                    list.remove(item);
                    notifyDataSetChanged();

                    if (mListener != null) {
                        mListener.onClick(R.id.delete_tv, item);
                    }
                }
            });
            // Swaps the add row for the name editor, focuses it with the cursor at the end and
            // opens the keyboard.
            addSpecificationsLl.setOnClickListener(v -> {
                addNameEt.setVisibility(View.VISIBLE);
                addSpecificationsLl.setVisibility(View.GONE);
                addNameEt.requestFocus();
                addNameEt.setSelection(addNameEt.getText().length());
                SoftInputUtil.showSoftKeyboard(context, addNameEt);
            });
        }

    }
}
