/*
 * Lists live bases fetched from the server once on creation, and closes itself when an AnchorEvent
 * with action 1102 arrives on the main thread.
 */
package com.example.anchor.atcivity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.anchor.R;
import com.example.anchor.adapter.SelectLiveAdapter;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.event.AnchorEvent;
import com.belvitro.base.http.AnchorHttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.model.anchor.LiveLocListInfo;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectLiveBaseActivity extends BaseActivity {
    private RecyclerView rlv;
    private SelectLiveAdapter selectLiveAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.activity_select_live_base);
        initView();
    }

    private void initView() {
        setTitleTv("选择直播基地");
        rlv = findViewById(R.id.rlv);
        rlv.setLayoutManager(new LinearLayoutManager(this));
        selectLiveAdapter = new SelectLiveAdapter(null);
        rlv.setAdapter(selectLiveAdapter);
        liveLocList();
    }

    private void liveLocList() {
        // The result is handed to the adapter as its data; on failure only the error message is
        // shown.
        AnchorHttpHelper.getInstance().liveLocList(new RxSubscriber<List<LiveLocListInfo>>() {
            @Override
            public void onSucc(List<LiveLocListInfo> data) {
                selectLiveAdapter.setData(data,false);
            }

            @Override
            public void onErr(Throwable t) {
                toast(t.getMessage());
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApplyEvent(AnchorEvent event) {
        // Null events, events that arrive while the activity is already finishing, and any action
        // other than 1102 are ignored.
        if (event == null || isFinishing()) {
            return;
        }
        if (event.getAction() == 1102){
            finish();
        }
    }
}
