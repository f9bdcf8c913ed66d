/*
 * Runs a chat screen with one peer, or a group or chat room when the chatType extra says so. It
 * reads the peer id and optional user, goods, order and shop-customer JSON from the intent, loads
 * the stored messages through IMManager into a RecyclerView, and routes every outgoing message
 * (text, voice, picked or captured image, goods or order card) through sendMessage. sendMessage
 * passes the message to the EMClient chat manager and appends it locally. Its success callback
 * also mirrors the message to a backend through sendImMessageBak, which needs the shop owner id
 * that initData may fetch. List redraws go through mHandler, which coalesces them and runs them on
 * the main thread. A receive listener is registered in initView and removed in onDestroy, and it
 * appends incoming messages from the peer.
 */
package com.belvitro.im.activity;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMCustomMessageBody;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.util.UriUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.belvitro.base.ActivityRouter;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.BaseFragment;
import com.belvitro.base.event.UserEvent;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.http.im.ImHttpHelper;
import com.belvitro.base.listeners.MyOnClickListener;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.account.UserInfo;
import com.belvitro.base.model.goods.GoodsInfo;
import com.belvitro.base.model.im.ShopCustomerInfo;
import com.belvitro.base.model.im.ShopOwnerUser;
import com.belvitro.base.model.order.OrderInfo;
import com.belvitro.base.utils.ClipboardUtil;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.base.utils.WindowUtils;
import com.belvitro.base.widget.ConfirmDialog;
import com.belvitro.base.widget.picture.GlideEngine;
import com.belvitro.im.IMManager;
import com.belvitro.im.R;
import com.belvitro.im.adapter.ChatMessageAdapter;
import com.belvitro.im.fragment.SendGoodsFragment;
import com.belvitro.im.fragment.SendOrderFragment;
import com.belvitro.im.listener.OnMessageReceiveListener;
import com.belvitro.im.utils.SpacesItemDecoration;
import com.belvitro.im.widget.ChatContextMenuPopupWindow;
import com.belvitro.im.widget.chatinput.EaseChatExtendMenu;
import com.belvitro.im.widget.chatinput.EaseChatInputMenu;
import com.belvitro.im.widget.chatinput.EaseChatRowVoicePlayer;
import com.belvitro.im.widget.chatinput.EaseCommonUtils;
import com.belvitro.im.widget.chatinput.EaseVoiceRecorderView;
import com.belvitro.im.widget.chatinput.model.EaseEmojicon;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The screen can be opened through the router path or through the start helpers; either way
 * initData expects the same extras. The two interfaces receive bubble and avatar events from the
 * adapter and copy or delete clicks from the long-press context menu, which arrive in onClick.
 */
@Route(path = "/im/ChatActivity")
public class ChatActivity extends BaseActivity implements ChatMessageAdapter.ChatMessageItemClickListener, MyOnClickListener<EMMessage> {

    /**
     * What codes for mHandler: REFRESH_LIST reloads the list from IMManager, SELECT_LAST scrolls
     * to the newest row, SEEK_TO scrolls to the position in arg1, and REFRESH only redraws the
     * current list.
     */
    private static final int HANDLER_MESSAGE_REFRESH_LIST = 0;
    private static final int HANDLER_MESSAGE_SELECT_LAST = 1;
    private static final int HANDLER_MESSAGE_SEEK_TO = 2;
    private static final int HANDLER_MESSAGE_REFRESH = 3;
    private EaseVoiceRecorderView voiceView;
    private EaseChatInputMenu inputMenu;
    private RecyclerView listView;
    /**
     * The peer id, turned into a string with userId+"" to serve as the conversation id, the
     * message recipient and the sender filter for incoming messages.
     */
    private long userId;
    private ChatMessageAdapter adapter;
    /**
     * Reassigned in initView and refreshList to the list IMManager returns, and handed to the
     * adapter each time. sendMessage and the receive listener add to whichever list is current,
     * then ask the adapter to redraw.
     */
    private List<EMMessage> messageList = new ArrayList<>();
    private UserInfo userInfo;
    /**
     * 1 means a single chat and is the default; sendMessage maps 2 to a group chat and 3 to a chat
     * room.
     */
    protected int chatType;
    private EMConversation mConversation;
    private RxPermissions mRxPermissions;
    protected static final String TAG = "ChatActivity";
    /**
     * Set only at the end of initView. Until then, sendMessage and the status callbacks leave the
     * list and adapter alone.
     */
    private boolean isMessageListInited;
    /**
     * Reused buffer for getLocationOnScreen, filled with x at index 0 and y at index 1.
     */
    private int[] mLocationAry;
    private FrameLayout mExternalFl;
    private GoodsInfo mGoodsInfo;
    private SendGoodsFragment mSendGoodsFragment;
    private OrderInfo mOrderInfo;
    private SendOrderFragment mSendOrderFragment;
    private ShopCustomerInfo mShopCustomerInfo;
    /**
     * Stays 0 until getShopOwnerUserId succeeds. sendImMessageBak reads 0 as not yet known for a
     * client that has no shop customer info.
     */
    private long mShopOwnerUserId;

    /**
     * When the user is not logged in, this opens login instead. Only the id is passed, so initData
     * has to look the user up in UserManager to get a title.
     */
    public static void start(Context context, long userId) {
        if(!UserManager.getInstance().isLogin()) {
            ActivityRouter.toLogin();
            return;
        }
        Intent i = new Intent(context, ChatActivity.class);
        i.putExtra("userId", userId);
        context.startActivity(i);
    }

    /**
     * info must be non-null because its id is read. The object also travels as JSON, so the title
     * is available without a lookup.
     */
    public static void start(Context context, UserInfo info){
        if(!UserManager.getInstance().isLogin()) {
            ActivityRouter.toLogin();
            return;
        }
        Intent i = new Intent(context, ChatActivity.class);
        i.putExtra("info", ObjUtils.obj2Json(info));
        i.putExtra("userId", info.getId());
        context.startActivity(i);
    }

    /**
     * initData has to run before initView, because initView reads userId and userInfo.
     * bindExternalContent runs last, because it needs mExternalFl from initView and the goods or
     * order data from initData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_chat);
        enableFullScreen();
        initData();
        initView();
        bindExternalContent();
    }
    /**
     * Each JSON payload is optional and is checked for null later. When there are no extras,
     * userId stays 0.
     */
    private void initData() {
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            userId = extras.getLong("userId");
            String info = extras.getString("info");
            // 1 = single chat
            chatType = extras.getInt("chatType", 1);
            // Falls back to UserManager's cache when no info extra parsed. If that is also null,
            // onUserEvent action 5 fills it in later.
            userInfo = ObjUtils.json2Obj(info, UserInfo.class);
            if(userInfo == null){
                userInfo = UserManager.getInstance().getUserInfoById(userId);
            }
            String goodsInfo = extras.getString("goodsInfo");
            mGoodsInfo = ObjUtils.json2Obj(goodsInfo, GoodsInfo.class);
            String orderInfo = extras.getString("orderInfo");
            mOrderInfo = ObjUtils.json2Obj(orderInfo, OrderInfo.class);
            String shopCustomerInfo = extras.getString("shopCustomerInfo");
            mShopCustomerInfo = ObjUtils.json2Obj(shopCustomerInfo, ShopCustomerInfo.class);
        }
        // The shop owner id is fetched only for a client chat that has no shop customer info,
        // since that is the one case where sendImMessageBak has no other source for shopId.
        if(mShopCustomerInfo == null && UserManager.getInstance().isUserClient()){
            getShopOwnerUserId();
        }
    }

    private void initView() {
        listView = findViewById(R.id.chat_message_listView);
        mExternalFl = findViewById(R.id.external_fl);
        listView.setLayoutManager(new LinearLayoutManager(this));
        // getDimension already returns pixels, cut down to an int here, and that value becomes the
        // item spacing.
        int marginDp = (int) getResources().getDimension(R.dimen.im_chat_avatar_content_margin);
        SpacesItemDecoration decoration = new SpacesItemDecoration(marginDp);
        listView.addItemDecoration(decoration);
        // Loads the stored history for this peer. When the history is not empty, the list starts
        // scrolled to the newest message.
        messageList = IMManager.getInstance().getMessages(userId+"");
        adapter = new ChatMessageAdapter(messageList, this);
        listView.setAdapter(adapter);
        if(adapter.getItemCount() > 0){
            listView.scrollToPosition(adapter.getItemCount() - 1);
        }
        voiceView = findViewById(R.id.chat_voiceView);

        inputMenu = findViewById(R.id.chat_inputMenu);
        // The soft keyboard is kept hidden when the screen opens, so the input menu starts
        // collapsed.
        inputMenu.init(null);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        inputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {
            @Override
            public void onSendMessage(String content) {
                Logs.l("send msg: " + content);
                EMMessage message = EMMessage.createTxtSendMessage(content, userId+"");
                sendMessage(message);
            }

            @Override
            public boolean onPressToSpeakBtnTouch(View v, MotionEvent event) {
                return voiceView.onPressToSpeakBtnTouch(v, event, new EaseVoiceRecorderView.EaseVoiceRecorderCallback() {
                    @Override
                    public void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength) {
                        sendVoiceMessage(voiceFilePath, voiceTimeLength);
                    }
                });
            }

            @Override
            public void onBigExpressionClicked(EaseEmojicon emojicon) {

            }

            @Override
            public void onTyping(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onEditTextClicked() {
                // Scrolls to the newest message 200 ms later, after the keyboard has had time to
                // open and shrink the list.
                mHandler.sendEmptyMessageDelayed(HANDLER_MESSAGE_SELECT_LAST, 200);
            }
        });

        // The listener has to exist before registerExtendMenuItem, which passes this field to
        // every menu item.
        extendMenuItemClickListener = new MyItemClickListener();
        registerExtendMenuItem();
        // Paired with the removal in onDestroy, so the IMManager stops calling into this screen
        // once it is gone.
        IMManager.getInstance().addMessageListener(listener);
        initUserInfo();
        isMessageListInited = true;
        adapter.setItemClickListener(this);
    }

    /**
     * Sets the title from the nickname and redraws the rows. It does nothing while userInfo is
     * still null.
     */
    private void initUserInfo() {
        if(userInfo != null){
            setTitleTv(userInfo.getNickname());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Maps the attachment item ids to the gallery (ITEM_PICTURE) or the camera
     * (ITEM_TAKE_PICTURE). Other ids are ignored.
     */
    class MyItemClickListener implements EaseChatExtendMenu.EaseChatExtendMenuItemClickListener{

        @Override
        public void onClick(int itemId, View view) {
            switch (itemId) {
                case ITEM_PICTURE:
                    selectPicOrCamera(false);
                    break;
                case ITEM_TAKE_PICTURE:
                    selectPicOrCamera(true);
                    break;
            }
        }

    }

    /**
     * Runs on the main thread and handles only action 5. It looks the user up again only if none
     * is known yet, then refreshes the title.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserEvent event){
        switch (event.getAction()){
            // user info loaded
            case 5:
                if(userInfo == null){
                    userInfo = UserManager.getInstance().getUserInfoById(userId);
                }
                initUserInfo();
                break;
        }
    }

    /**
     * Stops the shared voice player only if it is playing, so audio from this chat does not keep
     * going after the screen closes.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        IMManager.getInstance().removeMessageListener(listener);
        if(EaseChatRowVoicePlayer.getInstance(mActivity).isPlaying()){
            EaseChatRowVoicePlayer.getInstance(mActivity).stop();
        }
    }

    protected void sendVoiceMessage(String filePath, int len) {
        EMMessage message = EMMessage.createVoiceSendMessage(UriUtils.getLocalUriFromString(filePath), len, userId+"");
        sendMessage(message);
    }

    /**
     * Null messages are dropped. The chat type is set only for 2 or 3, so any other value keeps
     * the SDK's default for the message. The status callback is attached before the send, so the
     * status of this message comes back through this callback.
     */
    protected void sendMessage(EMMessage message) {
        if (message == null) {
            return;
        }

        // 2 = group chat, 3 = chat room
        if (chatType == 2) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        } else if (chatType == 3) {
            message.setChatType(EMMessage.ChatType.ChatRoom);

        }

        // On success the list is redrawn and the message is mirrored to the backend. On error the
        // list is redrawn and a failure toast is shown, unless the screen is closing.
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                if(isMessageListInited) {
                    refresh();
                }
                sendImMessageBak(message);
            }

            @Override
            public void onError(int code, String error) {
                Log.i("EaseChatRowPresenter", "onError: " + code + ", error: " + error);
                if(isMessageListInited) {
                    refresh();
                }
                if (isFinishing() || isDestroyed()) {
                    return ;
                }
                // The toast is posted with runOnUiThread, so it is shown on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        toast(R.string.im_message_send_failure);
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
                Log.i(TAG, "onProgress: " + progress);
                if(isMessageListInited) {
                    refresh();
                }
            }

        });

        // The send is queued first and the local list is updated after it. The local list is
        // touched only once initView has finished.
        EMClient.getInstance().chatManager().sendMessage(message);
        if(isMessageListInited){
            // The contains check matters for resends: onResendClick passes a message that is
            // already in the list, so without this check it would appear twice.
            if(!messageList.contains(message)) {
                messageList.add(message);
            }
            // When the screen is closing, this returns before scrolling and also skips
            // hideExternal.
            if (isFinishing() || isDestroyed()) {
                return ;
            }
            listView.smoothScrollToPosition(adapter.getItemCount() - 1);
            adapter.notifyDataSetChanged();
        }
        // After a send, the goods or order panel is hidden, so a card is offered only until the
        // first message goes out.
        hideExternal();
    }

    /**
     * Behaves like the callback built inside sendMessage, with redraws on every event and a toast
     * on error, but it never mirrors the message to the backend.
     */
    protected EMCallBack messageStatusCallback = new EMCallBack() {
        @Override
        public void onSuccess() {
            if(isMessageListInited) {
                refresh();
            }
        }

        @Override
        public void onError(int code, String error) {
            Log.i("EaseChatRowPresenter", "onError: " + code + ", error: " + error);
            if(isMessageListInited) {
                refresh();
            }
            if (isFinishing() || isDestroyed()) {
                return ;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    toast(R.string.im_message_send_failure);
                }
            });
        }

        @Override
        public void onProgress(int progress, String status) {
            Log.i(TAG, "onProgress: " + progress);
            if(isMessageListInited) {
                refresh();
            }
        }

    };

    /**
     * itemStrings, itemdrawables and itemIds are parallel arrays: index i of each describes one
     * attachment entry, so all three must keep the same length and order.
     */
    static final int ITEM_PICTURE = 1;
    static final int ITEM_TAKE_PICTURE = 2;
    private int[] itemStrings = {R.string.im_attach_picture, R.string.im_attach_take_pic};
    private int[] itemdrawables = { R.drawable.im_attach_picture, R.drawable.im_attach_take_pic};
    protected int[] itemIds = {ITEM_PICTURE, ITEM_TAKE_PICTURE};
    protected MyItemClickListener extendMenuItemClickListener;

    /**
     * Loops over the length of itemStrings, so a shorter itemdrawables or itemIds array would
     * throw ArrayIndexOutOfBoundsException.
     */
    protected void registerExtendMenuItem() {
        for (int i = 0; i < itemStrings.length; i++) {
            inputMenu.registerExtendMenuItem(itemStrings[i], itemdrawables[i], itemIds[i], extendMenuItemClickListener);
        }
    }

    /**
     * On Android M and later, storage and camera permissions are requested together even when only
     * the gallery is wanted. RxPermissions emits a single true only if both are granted, and
     * otherwise a toast asks for them. Older versions have no runtime grants, so the chooser opens
     * straight away.
     */
    protected void selectPicOrCamera(final boolean isCamera){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mRxPermissions == null) {
                mRxPermissions = new RxPermissions(this);
            }
            mRxPermissions.request("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA")
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) throws Exception {
                            if (granted) {
                                if (isCamera) {
                                    openCamera();
                                } else {
                                    selectImage();
                                }
                            }else {
                                toast(R.string.please_allow_storage_camera_permissions);
                            }
                        }
                    });
        } else {
            if (isCamera) {
                openCamera();
            } else {
                selectImage();
            }
        }
    }
    /**
     * Opens a four-column gallery that allows exactly one image and also offers a camera tile.
     * Only the first result is sent, and cancelling sends nothing.
     */
    private void selectImage() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .isCamera(true)
                .loadImageEngine(GlideEngine.createGlideEngine())
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(4)
                .previewImage(true)
                .selectionMode(PictureConfig.SINGLE)
                .forResult(new OnResultCallbackListener<LocalMedia>(){
                    @Override
                    public void onResult(List<LocalMedia> result){
                        if(result != null && result.size() > 0){
                            LocalMedia localMedia = result.get(0);
                            sendImage(localMedia);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Goes straight to the camera. The single captured image follows the same path as a gallery
     * pick, through sendImage.
     */
    private void openCamera() {
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .isCamera(true)
                .loadImageEngine(GlideEngine.createGlideEngine())
                .maxSelectNum(1)
                .minSelectNum(1)
                .selectionMode(PictureConfig.SINGLE)
                .forResult(new OnResultCallbackListener<LocalMedia>(){
                    @Override
                    public void onResult(List<LocalMedia> result){
                        if(result != null && result.size() > 0){
                            LocalMedia localMedia = result.get(0);
                            sendImage(localMedia);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    @Override
    public boolean onBubbleClick(EMMessage message) {
        return false;
    }

    @Override
    public boolean onResendClick(final EMMessage message) {
        showConfirmDialog(getString(R.string.im_confirm_resend), getString(R.string.im_resend),
                getString(R.string.cancel), new ConfirmDialog.CustomDialogListener() {
                    @Override
                    public void onConfirmClicked() {
                        message.setStatus(EMMessage.Status.CREATE);
                        sendMessage(message);
                    }

                    @Override
                    public void onCancelClicked() {
                        
                    }
                });
        return true;
    }

    @Override
    public void onBubbleLongClick(View v, EMMessage message) {
        ChatContextMenuPopupWindow menuPopupWindow = new ChatContextMenuPopupWindow(this, message, this);
        if(mLocationAry == null) mLocationAry = new int[2];
        v.getLocationOnScreen(mLocationAry);
        int height = ScreenUtils.getScreenHeight(this) - mLocationAry[1] - v.getMeasuredHeight();
        menuPopupWindow.show(v, height < ScreenUtils.dp2px(this, 100));
        menuPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowUtils.cancelBackground(ChatActivity.this);
            }
        });
        WindowUtils.lucencyBackground(this, 0.4f);
    }

    @Override
    public void onUserAvatarClick(EMMessage message) {
        String userId;
        if (message.direct() == EMMessage.Direct.SEND) {
            userId = EMClient.getInstance().getCurrentUser();
        } else {
            userId = message.getFrom();
        }
        if(TextUtils.isEmpty(userId)) return;
        try{
            long id = Long.parseLong(userId);
            UserInfo userInfo = UserManager.getInstance().getUserInfoById(id);
            IMManager.getInstance().toAddUserOrUserCard(mActivity, userInfo, "");
        }catch (Exception e){
            Logs.e(e);
        }
    }

    @Override
    public void onUserAvatarLongClick(String username) {

    }

    @Override
    public void onMessageInProgress(EMMessage message) {

    }

    /**
     * Keeps only messages whose sender equals the peer id. For example, with userId 42, a batch
     * from "42", "7" and "42" appends two messages and clears 42's unread count. The scroll and
     * redraw are posted even when nothing matched.
     */
    private OnMessageReceiveListener listener = new OnMessageReceiveListener() {
        @Override
        public void onMessageReceived(List<EMMessage> message) {
            boolean hasMsg = false;
            String userIdStr = userId + "";
            for(EMMessage msg : message){
                if(msg.getFrom().equals(userIdStr)){
                    hasMsg = true;
                    messageList.add(msg);
                }
            }
            if(hasMsg){
                IMManager.getInstance().clearUnreadNum(userIdStr);
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listView.smoothScrollToPosition(adapter.getItemCount() - 1);
                    adapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
            if (message == null || message.getType() != EMMessage.Type.VOICE ||
                    message.getBody() == null) return;
            EMVoiceMessageBody voiceMessageBody = (EMVoiceMessageBody)message.getBody();
            if(voiceMessageBody.downloadStatus() == EMFileMessageBody.EMDownloadStatus.SUCCESSED
                    || voiceMessageBody.downloadStatus() == EMFileMessageBody.EMDownloadStatus.FAILED){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }
    };

    /**
     * Replaces the list with a fresh one from IMManager and jumps to the newest row when the list
     * is not empty.
     */
    private void refreshList(){
        messageList = IMManager.getInstance().getMessages(userId+"");
        adapter.setNewData(messageList);
        if(adapter.getItemCount() > 0){
            listView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    /**
     * Debounces reloads: any pending REFRESH_LIST is dropped and a new one is posted 100 ms out,
     * so several calls within that window end in one reload.
     */
    private void refreshSelectLast() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        mHandler.removeMessages(HANDLER_MESSAGE_REFRESH_LIST);
        mHandler.sendEmptyMessageDelayed(HANDLER_MESSAGE_REFRESH_LIST, 100);
    }

    /**
     * Created during construction on the main thread, so messages are handled on the main looper.
     * Nothing runs once the screen is finishing or destroyed.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            switch (msg.what) {
                case HANDLER_MESSAGE_REFRESH_LIST:
                    refreshList();
                    break;
                case HANDLER_MESSAGE_SELECT_LAST:
                    if (adapter.getItemCount() > 0) {
                        listView.scrollToPosition(adapter.getItemCount() - 1);
                    }
                    break;
                case HANDLER_MESSAGE_SEEK_TO:
                    int position = msg.arg1;
                    listView.scrollToPosition(position);
                    break;
                case HANDLER_MESSAGE_REFRESH:
                    adapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }

        }
    };

    /**
     * Skips posting while a REFRESH is already queued, so a burst of onProgress callbacks
     * collapses into one adapter redraw per handler pass.
     */
    private void refresh(){
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (mHandler.hasMessages(HANDLER_MESSAGE_REFRESH)) {
            return;
        }
        Message msg = mHandler.obtainMessage(HANDLER_MESSAGE_REFRESH);
        mHandler.sendMessage(msg);
    }

    @Override
    public void onBackPressed() {
        if (!inputMenu.onBackPressed()) {
            return ;
        }
        super.onBackPressed();

    }

    /**
     * Chooses the path in this order: compressed path, then the Android Q copy path, then the raw
     * path. A path that starts with "content" is swapped for the real file path. If no path is
     * left, the failure is logged and nothing is sent.
     */
    private void sendImage(LocalMedia localMedia){
        if(localMedia == null) return;
        String path = localMedia.getCompressPath();
        if (TextUtils.isEmpty(path)) {
            if (TextUtils.isEmpty(localMedia.getAndroidQToPath())) {
                path = localMedia.getPath();
            } else {
                path = localMedia.getAndroidQToPath();
            }
        }
        if (path != null && path.startsWith("content")) {
            path = localMedia.getRealPath();
        }
        if (TextUtils.isEmpty(path)) {
            Logs.e(TAG, "sendImage is failure! path=" + path);
            return;
        }
        EMMessage message = EMMessage.createImageSendMessage(UriUtils.getLocalUriFromString(path), false, userId+"");
        sendMessage(message);
        inputMenu.hideExtendMenuContainer();
    }

    @Override
    public void onClick(int viewId, EMMessage entity) {
        onConversationInit();
        if(viewId == R.id.copy_tv){
            ClipboardUtil.copy(this, ((EMTextMessageBody)entity.getBody()).getMessage(),null);
        }else if(viewId == R.id.delete_tv){
            if(mConversation != null) {
                mConversation.removeMessage(entity.getMsgId());
                if(mConversation.getAllMsgCount() == 0){
                    IMManager.getInstance().removeCoversation(mConversation.conversationId());
                }
            }
            adapter.remove(entity);
        }
    }

    /**
     * Fetched lazily once and cached. The true argument lets getConversation create the
     * conversation if it does not exist yet.
     */
    protected void onConversationInit(){
        if(mConversation == null){
            mConversation = EMClient.getInstance().chatManager().getConversation(userId+"", EaseCommonUtils.getConversationType(chatType), true);
        }
    }

    /**
     * Goods take precedence over an order, so at most one panel is shown. The fragment replaces
     * whatever is in external_content_fl.
     */
    private void bindExternalContent(){
        BaseFragment fragment = null;
        if(mGoodsInfo != null){
            fragment = mSendGoodsFragment = SendGoodsFragment.newInstance(mGoodsInfo);
        }else if(mOrderInfo != null){
            fragment = mSendOrderFragment = SendOrderFragment.newInstance(mOrderInfo);
        }
        if(fragment != null) {
            mExternalFl.setVisibility(View.VISIBLE);
            getSupportFragmentManager().beginTransaction().replace(R.id.external_content_fl, fragment).commit();
        }
    }

    public void hideExternal(){
        mExternalFl.setVisibility(View.GONE);
    }

    /**
     * The event name is stored both as the body event and as an "event" attribute, with the
     * payload under the "data" key. setTo is needed because createSendMessage sets no recipient.
     */
    public void sendCustomMessage(String event, String param){
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CUSTOM);
        EMCustomMessageBody body = new EMCustomMessageBody(event);
        Map<String, String> serviceInfoParams = new HashMap<>();
        serviceInfoParams.put("data", param);
        body.setParams(serviceInfoParams);
        message.setAttribute("event", event);
        message.addBody(body);
        message.setTo(userId + "");
        sendMessage(message);
    }

    /**
     * A null goods object sends nothing. Otherwise the goods are sent as JSON under the
     * GoodsInfo_Notice event.
     */
    public void sendGoodsInfoMessage(GoodsInfo goodsInfo){
        if(goodsInfo == null) return;
        String goodsJson = ObjUtils.obj2Json(goodsInfo);
        sendCustomMessage("GoodsInfo_Notice", goodsJson);
    }

    /**
     * A null order sends nothing. Otherwise the order is sent as JSON under the OrderInfo_Notice
     * event.
     */
    public void sendOrderInfoMessage(OrderInfo orderInfo){
        if(orderInfo == null) return;
        String orderJson = ObjUtils.obj2Json(orderInfo);
        sendCustomMessage("OrderInfo_Notice", orderJson);
    }

    /**
     * Mirrors a message sent successfully in a single chat to the backend. Voice messages are
     * skipped, and a client whose shop owner id is still 0 is skipped too. Text sends its content,
     * an image sends its remote URL, and a custom message sends its event and params. For another
     * type, contentType and the content fields stay null.
     */
    private void sendImMessageBak(EMMessage emMessage){
        if(mShopCustomerInfo == null && UserManager.getInstance().isUserClient() && mShopOwnerUserId == 0) return;
        if(chatType == 2 || chatType == 3) return;
        String contentType = null;
        String txt = null;
        String url = null;
        String event = null;
        Map<String, String> params = null;
        EMMessage.Type type = emMessage.getType();
        if(type == EMMessage.Type.TXT){
            contentType = "txt";
            EMTextMessageBody textBody = (EMTextMessageBody) emMessage.getBody();
            if(textBody == null) return;
            txt = textBody.getMessage();
        }else if(type == EMMessage.Type.IMAGE){
            contentType = "image";
            EMImageMessageBody imageBody = (EMImageMessageBody) emMessage.getBody();
            if(imageBody == null) return;
            url = imageBody.getRemoteUrl();
        }else if(type == EMMessage.Type.VOICE){
            return;
        }else if(type == EMMessage.Type.CUSTOM){
            contentType = "custom";
            if(emMessage.getBody() == null) return;
            EMCustomMessageBody body = (EMCustomMessageBody) emMessage.getBody();
            event = body.event();
            params = body.getParams();
        }
        String from = UserManager.getInstance().getUserId() + "";
        String shopId = "";
        // Chooses shopId: a merchant uses its own id, a client uses the owner id from the shop
        // customer info, and otherwise the fetched owner id. For example, a client with
        // mShopOwnerUserId 15 sends shopId "15" from its own id to the peer.
        if(UserManager.getInstance().isMerchantClient()){
            shopId = from;
        }else if(mShopCustomerInfo != null){
            shopId = mShopCustomerInfo.getShopOwnerUserId() + "";
        }else{
            shopId = mShopOwnerUserId + "";
        }
        ImHttpHelper.getInstance().sendImMessage(contentType, null, shopId, txt, event, from, userId + "", url, params, new RxSubscriber<String>() {
            @Override
            public void onSucc(String s) {
                Log.i(TAG, "sendImMessageBak is success");
            }

            @Override
            public void onErr(Throwable throwable) {
                Logs.e(throwable);
            }
        });
    }

    /**
     * A loading indicator is shown while the request runs. The owner id is stored only on a
     * non-null success. On failure the error is shown in a toast, and the id stays 0, so later
     * messages are not mirrored.
     */
    private void getShopOwnerUserId() {
        showLoading();
        ImHttpHelper.getInstance().getShopOwnerUserId(this, userId, new RxSubscriber<ShopOwnerUser>() {
            @Override
            public void onSucc(ShopOwnerUser shopOwnerUser) {
                dismissLoading();
                if(shopOwnerUser != null){
                    mShopOwnerUserId = shopOwnerUser.getUserId();
                }
            }

            @Override
            public void onErr(Throwable throwable) {
                toast(throwable.getMessage());
                dismissLoading();
            }
        });
    }
}
