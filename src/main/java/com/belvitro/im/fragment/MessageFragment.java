/*
 * Lists the user's chat conversations from IMManager, with pull-to-refresh, an empty-state view
 * and swipe-to-delete behind a confirm dialog. The same conversationInfos list is filled in
 * initView and refilled in place by reloadConversationList and the message listener. That listener
 * is added in initView and removed in onDestroy. Reloads come from onResume when logged in, from
 * pull-to-refresh, from a confirmed delete and from EventBus IMEvent actions 4 and 5, while action
 * 1 only redraws.
 */
package com.belvitro.im.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hyphenate.chat.EMMessage;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.belvitro.base.BaseFragment;
import com.belvitro.base.event.IMEvent;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.widget.ConfirmDialog;
import com.belvitro.im.IMManager;
import com.belvitro.im.R;
import com.belvitro.im.activity.ChatActivity;
import com.belvitro.im.adapter.ConversationAdapter;
import com.belvitro.im.listener.OnMessageReceiveListener;
import com.belvitro.im.model.ConversationInfo;
import com.belvitro.im.widget.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageFragment extends BaseFragment {

    private SwipeRecyclerView listView;
    private SmartRefreshLayout smartRefreshLayout;
    private ConversationAdapter adapter;
    private ArrayList<ConversationInfo> conversationInfos = new ArrayList<>();
    private View emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.im_fragment_message, null);
        initView(v);
        return v;
    }

    private void initView(View v){

        emptyView = v.findViewById(R.id.message_emptyView);
        listView = v.findViewById(R.id.message_listView);
        smartRefreshLayout = v.findViewById(R.id.message_refreshLayout);

        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The refresh spinner is closed before the reload because reloadConversationList
                // reads the list at once and starts nothing in the background.
                refreshLayout.finishRefresh();
                reloadConversationList();
            }
        });

        conversationInfos.addAll(IMManager.getInstance().getConversations());
        adapter = new ConversationAdapter(getContext(), listView, conversationInfos);
        adapter.setOnItemClickListener(new ConversationAdapter.OnItemClickListener() {
            @Override
            public void onDeleteClicked(ConversationInfo ci) {
                confirmDeleteConversation(ci.getUserId());
            }

            @Override
            public void onItemClicked(ConversationInfo ci) {
                listView.closeEx();
                // The open swipe row is closed and the list redrawn before navigating, so the list
                // is reset when the user comes back.
                adapter.notifyDataSetChanged();
                new IMEvent(6).post();
                // The user id must be a numeric string; Long.parseLong throws
                // NumberFormatException for anything else, including null.
                ChatActivity.start(getContext(), Long.parseLong(ci.getUserId()));
            }
        });
        listView.setAdapter(adapter);
        IMManager.getInstance().addMessageListener(messageReceiveListener);
        if(conversationInfos.isEmpty()){
            emptyView.setVisibility(View.VISIBLE);
        }else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(UserManager.getInstance().isLogin()) {
            reloadConversationList();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        IMManager.getInstance().removeMessageListener(messageReceiveListener);
    }

    /**
     * Does nothing until initView has built the adapter, so an event or resume that arrives
     * earlier is ignored.
     */
    private void reloadConversationList(){
        if(adapter != null) {
            conversationInfos.clear();
            conversationInfos.addAll(IMManager.getInstance().getConversations());
            adapter.notifyDataSetChanged();
            if(conversationInfos.isEmpty()){
                emptyView.setVisibility(View.VISIBLE);
            }else{
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    private void confirmDeleteConversation(final String id){
        showConfirmDialog(getString(R.string.im_sure_to_delete_chat_messages),
                getString(R.string.delete),
                getString(R.string.cancel),
                new ConfirmDialog.CustomDialogListener() {
                    @Override
                    public void onConfirmClicked() {
                        listView.closeEx();
                        IMManager.getInstance().removeCoversation(id);
                        reloadConversationList();
                    }

                    @Override
                    public void onCancelClicked() {

                    }
                });
    }

    /**
     * onMessageReceived refills conversationInfos but calls no notify method, so the rows on
     * screen change only when something later notifies the adapter, such as IMEvent action 1.
     */
    private OnMessageReceiveListener messageReceiveListener = new OnMessageReceiveListener() {

        @Override
        public void onMessageReceived(List<EMMessage> message) {
            conversationInfos.clear();
            conversationInfos.addAll(IMManager.getInstance().getConversations());
        }

        @Override
        public void onMessageChanged(EMMessage message, Object object) {

        }
    };

    @Override
    protected boolean isOnEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIMEvent(IMEvent event){
        switch (event.getAction()){
            case 1:
                adapter.notifyDataSetChanged();
                if(conversationInfos.isEmpty()){
                    emptyView.setVisibility(View.VISIBLE);
                }else{
                    emptyView.setVisibility(View.GONE);
                }
                break;
            case 4:
            case 5:
                reloadConversationList();
                break;
        }
    }
}
