/*
 * Shows every agreement held in AgreementConfigManager's config map as a list, and opens a tapped
 * entry's value in WebActivity together with its remark. initView builds the adapter around the
 * list field, and initData then copies the map's values into that same list in the map's iteration
 * order.
 */
package com.belvitro.mine.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.activity.WebActivity;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.managers.AgreementConfigManager;
import com.belvitro.base.model.AgreementConfig;
import com.belvitro.mine.R;
import com.belvitro.mine.adapter.RuleAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserProtocolActivity extends BaseActivity {

    private List<AgreementConfig> list = new ArrayList<>();
    private RuleAdapter mRuleAdapter;
    private RecyclerView rlRule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_protocol);
        enableFullScreen();
        initView();
        initData();
    }

    private void initData() {
        Map<?, AgreementConfig> configMap = AgreementConfigManager.getInstance().getConfigMap();
        for ( Map.Entry<?, AgreementConfig> entry : configMap.entrySet() ) {
            // Only the values are kept; the keys are ignored.
            list.add(entry.getValue());
        }
    }


    private void initView() {
        setTitleTv( R.string.user_agreement);
        rlRule = findViewById( R.id.rl_rule);
        rlRule.setLayoutManager(new LinearLayoutManager(this));
        rlRule.setNestedScrollingEnabled(false);
        mRuleAdapter = new RuleAdapter(list);
        mRuleAdapter.setItemClickListener(new BaseRecyclerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
                // Entries with a null or empty value do nothing when tapped; a non-empty value is
                // passed to WebActivity along with the entry's remark.
                if(!TextUtils.isEmpty(list.get(position).getValue())) {
                    WebActivity.start(UserProtocolActivity.this, list.get(position).getValue(), list.get(position).getRemark());
                }
            }
        });
        rlRule.setAdapter(mRuleAdapter);
    }
}
