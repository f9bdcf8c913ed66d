/*
 * Wraps the Hyphenate chat client as one shared instance that logs in, logs out and logs in again
 * in response to EventBus events, reads and deletes conversations, and sends text, image, voice,
 * location, custom and command messages. init is the step that initializes EMClient and attaches
 * the connection and message listeners, so it comes before login and the other calls. Incoming
 * messages go first to each registered OnMessageReceiveListener and are then announced as IMEvent
 * 1. Command messages with one particular action become GroupActivitiesEvent 903. A successful
 * login posts IMEvent 5, and disconnect codes 206 or 217 post IMEvent 7.
 */
package com.belvitro.im;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMCustomMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.belvitro.base.event.GroupActivitiesEvent;
import com.belvitro.base.event.IMEvent;
import com.belvitro.base.event.UserEvent;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.account.UserInfo;
import com.belvitro.base.speech.SpeechManager;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.base.utils.SystemUtils;
import com.belvitro.im.listener.OnMessageReceiveListener;
import com.belvitro.im.model.ConversationInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IMManager {
	/**
	 * volatile makes another thread see the fully constructed instance once the double-checked
	 * lock in getInstance publishes it.
	 */
	private static volatile IMManager singleton = null;
	private final String TAG = "IMManager";
	private static final Object objectLock = new Object();
	/**
	 * Guarded by synchronizing on the list itself. Every access goes through addMessageListener,
	 * removeMessageListener or snapshotListeners.
	 */
	private ArrayList<OnMessageReceiveListener> listeners = new ArrayList<OnMessageReceiveListener>();
	private IMManager() {
		if (!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
	}

	/**
	 * The second null check inside the lock stops two threads that both saw null from each
	 * building an instance.
	 */
	public static IMManager getInstance() {
		if (singleton == null) {
			synchronized (objectLock) {
				if (singleton == null) {
					singleton = new IMManager();
				}
			}
		}
		return singleton;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onIMEvent(IMEvent iManageEvent) {
		// Action 2 logs out only. Action 3 logs out and then logs in again through relogin. Every
		// other action is ignored.
		switch (iManageEvent.getAction()) {
		case 2:
			logout();
			break;
		case 3:
			relogin();
			break;
		default:
			break;
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUserEvent(UserEvent userEvent) {
		// Only action 1 triggers a login. getInstance() returns this same object, so this is the
		// singleton's own login.
		if (1 == userEvent.getAction()) {
			getInstance().login();
		}
	}

	public void init(Application application) {
		// Auto login is turned off, so a session starts only when login() is called.
		EMOptions options = new EMOptions();
		// 默认添加好友时，是不需要验证的，改成需要验证
		options.setAcceptInvitationAlways(false);
		// 打开消息附件自动上传
		options.setAutoTransferMessageAttachments(true);
		// 打开自动下载缩略图
		options.setAutoDownloadThumbnail(true);
		// 关闭自动登录
		options.setAutoLogin(false);

		// The process name for the current pid is compared with the package name. A null name or
		// any other process returns early, so the client is initialized and the listeners attached
		// only in the main process.
		String processAppName = SystemUtils.getAppName(application, android.os.Process.myPid());
		// 如果APP启用了远程的service，此application:onCreate会被调用2次，为了防止环信SDK被初始化2次，加此判断会保证SDK被初始化1次
		if (processAppName == null || !processAppName.equalsIgnoreCase(application.getPackageName())) {
			Logs.e(TAG, "enter the service process!");
			return;
		}

		EMClient.getInstance().init(application, options);
		EMClient.getInstance().setDebugMode(true);
		EMClient.getInstance().addConnectionListener(emConnectionListener);
		EMClient.getInstance().chatManager().addMessageListener(messageListener);
	}

	/**
	 * Ends any session the client still holds, then logs in with the user id and the password from
	 * the stored UserInfo. Failures are only logged, and any exception thrown on the way is caught
	 * and printed, so callers never see a login failure.
	 */
	public void login() {
		Logs.i(TAG, "login im " + UserManager.getInstance().getUserId());
		try {
			if (StringUtils.isNotEmpty(EMClient.getInstance().getCurrentUser())) {
				// The synchronous logout finishes the old session before the new login request is
				// issued.
				EMClient.getInstance().logout(true);
			}

			// Concatenating with "" turns the user id into the String the client expects, whatever
			// its type.
			EMClient.getInstance()
					.login("" + UserManager.getInstance().getUserId(), UserManager.getInstance().getUserInfo().getThirdImPassword(), new EMCallBack() {
						@Override
						public void onSuccess() {
							Logs.i(TAG, "im login succ");
							// Groups and conversations are loaded into memory before IMEvent 5 is
							// posted, so subscribers reacting to it can already read them through
							// getConversations.
							EMClient.getInstance().groupManager().loadAllGroups();
							EMClient.getInstance().chatManager().loadAllConversations();
							new IMEvent(5).post();
						}

						@Override
						public void onProgress(int progress, String status) {

						}

						@Override
						public void onError(int code, String message) {
							// A failed login only logs. It posts no event and does not retry.
							Logs.i(TAG, "im login error " + code + " " + message);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void logout() {
		// Asynchronous logout; both outcomes are only logged.
		EMClient.getInstance().logout(true, new EMCallBack() {
			@Override
			public void onSuccess() {
				Logs.i(TAG, "im logout succ ");
				
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, String message) {
				Logs.i(TAG, "im logout error " + code + " " + message);
			}
		});
	}

	public void relogin() {
		// login runs from both the success and the error callback, so a failed logout still leads
		// to a fresh login. login itself logs out again if a current user remains.
		EMClient.getInstance().logout(true, new EMCallBack() {
			@Override
			public void onSuccess() {
				Logs.i(TAG, "im logout succ ");
				login();
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, String message) {
				Logs.i(TAG, "im logout error " + code + " " + message);
				login();
			}
		});
	}

	/*****************************************对话部分***********************************************/

	private EMConnectionListener emConnectionListener = new EMConnectionListener() {
		@Override
		public void onConnected() {
			Logs.i(TAG, "im Connected");
		}

		@Override
		public void onDisconnected(int error) {
			Logs.i(TAG, "im Disconnected");
			// 206、217 两种断开原因需要发出通知
			switch (error) {
			case 206:
			case 217:
				new IMEvent(7).post();
				break;

			default:
				break;
			}

		}
	};

	/**
	 * 获取未读会话数量
	 * 
	 * @return
	 */
	public int getUnReadNum() {
		// Returns the chat manager's unread message total across conversations, not a count of
		// conversations.
		return EMClient.getInstance().chatManager().getUnreadMessageCount();
	}

	/**
	 * 获取会话列表
	 * 
	 * @return
	 */
	public ArrayList<ConversationInfo> getConversations() {
		// Builds one ConversationInfo per conversation id with its last message, unread count and
		// the last message's time, then sorts with ConversationInfo's own ordering.
		ArrayList<ConversationInfo> list = new ArrayList<ConversationInfo>();
		Map<String, EMConversation> map = EMClient.getInstance().chatManager().getAllConversations();
		// Without any conversation the fresh empty list is returned and no sort happens.
		if (map.isEmpty()) {// 没有会话则放回空列表
			return list;
		} else {
			for (String name : map.keySet()) {
				EMConversation emConversation = map.get(name);
				EMMessage message = emConversation.getLastMessage();
				if (message != null) {
					list.add(new ConversationInfo(name, message, emConversation.getUnreadMsgCount(), message.getMsgTime()));
				} else {
					// A conversation with no last message is still listed, with a null message and
					// time 0.
					list.add(new ConversationInfo(name, message, emConversation.getUnreadMsgCount(), 0));
				}

			}
			// 进行排序操作
			Collections.sort(list);
		}

		return list;
	}

	/**
	 * 获取会话
	 * 
	 * @param id
	 * @return
	 */
	public EMConversation getConversation(String id) {
		return EMClient.getInstance().chatManager().getConversation(id);
	}

	/**
	 * 删除会话
	 * 
	 * @param name
	 * @return
	 */
	public boolean removeCoversation(String name) {
		// Passing true deletes the stored messages along with the conversation.
		return EMClient.getInstance().chatManager().deleteConversation(name, true);
	}

	/**
	 * 标记为已读
	 */
	public void clearUnreadNum(String name) {
		EMConversation conversation = getConversation(name);
		conversation.markAllMessagesAsRead();
	}

	/**
	 * 获取消息记录
	 * 
	 * @param name
	 * @return
	 */
	public List<EMMessage> getMessages(String name) {
		// Asks the server for recent history of this one-to-one chat, page size 10, then reads the
		// local conversation. Older messages come first. Example: 20 in memory plus 100 older rows
		// in the database give a 120-message list, the 100 older first, and the whole conversation
		// is marked read.
		List<EMMessage> messages = new ArrayList<EMMessage>();
		//先下载后端消息
		try {
			// A failed fetch is printed and the method goes on with whatever is stored locally.
			EMClient.getInstance().chatManager().fetchHistoryMessages(name, EMConversation.EMConversationType.Chat, 10, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		//读取消息
		EMConversation conversation = EMClient.getInstance().chatManager().getConversation(name);
		if (conversation != null) {
			final List<EMMessage> allMessages = conversation.getAllMessages();
			if (allMessages == null || allMessages.isEmpty()) {
				// With no messages in memory an empty list is returned, and nothing is marked
				// read.
				return messages;
			}
			//从数据库再读取100条更早的消息
			List<EMMessage> moreList = conversation.loadMoreMsgFromDB(allMessages.get(0).getMsgId(), 100);
			for (EMMessage emMessage : moreList) {
				Logs.l("more message: " + emMessage.getBody().toString());
			}
			messages.addAll(moreList);
			messages.addAll(allMessages);
			conversation.markAllMessagesAsRead();
		}
		Logs.l(" get messages " + name +"  size:"+messages.size());
		return messages;
	}

	/*****************************************发送消息部分***********************************************/
	/**
	 * 发送文本消息
	 * 
	 * @param content
	 *            消息
	 * @param xmppAddr
	 *            聊天人
	 */
	public EMMessage sendText(String content, String xmppAddr) {
		// The text message is sent, then saved locally, and returned so the caller can show it and
		// follow its status.
		EMMessage message = EMMessage.createTxtSendMessage(content, xmppAddr);
		sendMessage(message);
    	EMClient.getInstance().chatManager().saveMessage(message);
		return message;
	}

	/**
	 * 发送图片
	 * 
	 * @param imagePath
	 *            本地图片路径
	 * @param sendOriginalImage
	 *            是否是原图
	 * @param toChatUsername
	 *            聊天人
	 */
	public void sendImage(String imagePath, boolean sendOriginalImage, String toChatUsername) {
		// An empty path or a missing file returns silently, without creating a message.
		if (TextUtils.isEmpty(imagePath)) {
			return;
		}
		File imageFile = new File(imagePath);
		if (!imageFile.exists()) {
			// 不存在的情况
			return;
		}
		EMMessage message = EMMessage.createImageSendMessage(imagePath, sendOriginalImage, toChatUsername);
		sendMessage(message);
	}

	/**
	 * 发送语音
	 * 
	 * @param filePath
	 *            文件路径
	 * @param length
	 *            时长
	 * @param toChatUsername
	 *            聊天人
	 */
	public void sendVoice(String filePath, int length, String toChatUsername) {
		// The length is passed as the voice duration. Unlike sendImage, the file is not checked.
		EMMessage message = EMMessage.createVoiceSendMessage(filePath, length, toChatUsername);
		sendMessage(message);
	}

	/**
	 * 发送地址
	 * 
	 * @param latitude
	 *            纬度
	 * @param longitude
	 *            经度
	 * @param address
	 *            地址
	 * @param toChatUsername
	 *            聊天人
	 */
	public void sendPosition(double latitude, double longitude, String address, String toChatUsername) {
		EMMessage message = EMMessage.createLocationSendMessage(latitude, longitude, address, toChatUsername);
		sendMessage(message);
	}

	/**
	 * 自定义消息
	 * 
	 * @param event
	 *            自定义事件
	 * @param params
	 *            消息参数
	 * @param xmppAddr
	 *            聊天人
	 */
	public void sendCustemMessage(String event, Map<String, String> params, String xmppAddr) {
		// The event name becomes the custom body's event and the params map is attached as its
		// parameters before the recipient is set.
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CUSTOM);
		EMCustomMessageBody body = new EMCustomMessageBody(event);
		body.setParams(params);
		message.addBody(body);
		message.setTo(xmppAddr);
		sendMessage(message);
	}

	/**
	 * 发送自定义cmd消息
	 * 
	 * @param address
	 */
	public void sendCmdMessage(String address, String xmppAddr) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
		// The address argument becomes the command action, the value handleCmdMessage compares on
		// the receiving side.
		EMCmdMessageBody cmdBody = new EMCmdMessageBody(address);
		// 设置透传消息的接收方和action
		message.setTo(xmppAddr);
		message.addBody(cmdBody);
		sendMessage(message);
	}

	/**
	 * Every send method routes through here.
	 */
	private void sendMessage(EMMessage message) {
		EMClient.getInstance().chatManager().sendMessage(message);
	}

	/*****************************************接收消息部分***********************************************/

	public void addMessageListener(OnMessageReceiveListener listener) {
		// Adding a listener that is already present, as judged by equals, is ignored.
		synchronized (listeners) {
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	public void removeMessageListener(OnMessageReceiveListener listener) {
		synchronized (listeners) {
			if (listeners.contains(listener)) {
				listeners.remove(listener);
			}
		}
	}

	/**
	 * Copies the list under the lock so callbacks run outside it. A callback can then add or
	 * remove listeners without disturbing the loop that called it.
	 */
	private ArrayList<OnMessageReceiveListener> snapshotListeners() {
		synchronized (listeners) {
			return new ArrayList<OnMessageReceiveListener>(listeners);
		}
	}

	private EMMessageListener messageListener = new EMMessageListener() {

		@Override
		public void onMessageReceived(List<EMMessage> messages) {
			// Listeners run in registration order, before IMEvent 1 is posted. The iteration runs
			// over a copy, so listeners added or removed during this callback take effect next time.
			for (OnMessageReceiveListener listener : snapshotListeners()) {
				listener.onMessageReceived(messages);
			}
			new IMEvent(1).post();
			handleCustomMessage(messages);
		}

		@Override
		public void onCmdMessageReceived(List<EMMessage> messages) {
			// 处理cmd透传消息
			handleCmdMessage(messages);
		}

		@Override
		public void onMessageRead(List<EMMessage> messages) {

		}

		@Override
		public void onMessageDelivered(List<EMMessage> messages) {

		}

		@Override
		public void onMessageChanged(EMMessage message, Object change) {
			// Message changes go to each listener in the snapshot, and no IMEvent is posted.
			for (OnMessageReceiveListener listener : snapshotListeners()) {
				listener.onMessageChanged(message, change);
			}
		}

		@Override
		public void onMessageRecalled(List<EMMessage> messages) {

		}

	};

	/**
	 * 处理cmd消息
	 * 
	 * @param messages
	 */
	private void handleCmdMessage(List<EMMessage> messages) {
		// A null batch is ignored. Each CMD message whose action is "GROUPON_CHANGE_NOTICE" posts
		// its own GroupActivitiesEvent 903, so a batch with two such messages posts two events.
		// Other actions are dropped.
		if (messages != null) {
			for (EMMessage message : messages) {
				if (message.getType() == EMMessage.Type.CMD) {
					EMCmdMessageBody body = (EMCmdMessageBody) message.getBody();
					String action = body.action();
					if ("GROUPON_CHANGE_NOTICE".equals(action)) {
						new GroupActivitiesEvent(903).post();
					}
				}
			}
		}
	}

	/**
	 * 处理自定义消息
	 * 
	 * @param messages
	 */
	private void handleCustomMessage(List<EMMessage> messages) {
		if (messages != null && messages.isEmpty()) {
		}
	}

	/*****************************************推送语音******************************************/

	/**
	 * 推送语音
	 * 
	 * @param voiceSpeech
	 */
	private void voiceSpeech(Map<String, Object> voiceSpeech) {
		if (voiceSpeech == null || voiceSpeech.isEmpty())
			return;
		String voiceContent = (String) voiceSpeech.get("voiceContent");
		boolean isExpireTime = false;// 过期时间
		try {
			Object voiceExpireAt = voiceSpeech.get("voiceExpireAt");
			if (voiceExpireAt != null) {
				long expireAt = (Long) voiceExpireAt;
				if (expireAt < System.currentTimeMillis()) {
					isExpireTime = true;
					Logs.i(TAG, "voiceSpeech is Expire time==" + expireAt);
				}
			}
		} catch (Exception e) {
			Logs.e(e);
		}

		if (!isExpireTime) {
			SpeechManager.getInstance().startSpeech(voiceContent);
		}
	}

	/**
	 * 添加群成员/添加的名片
	 * 
	 * @param context
	 * @param mUserInfo
	 * @param groupId
	 */
	public void toAddUserOrUserCard(final Context context, final UserInfo mUserInfo, final String groupId) {
	}
}
