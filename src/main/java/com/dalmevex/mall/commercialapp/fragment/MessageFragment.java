/*
 * Builds the message tab: a swipe-refreshable screen with three summary rows (trade notices,
 * system notices, interaction) above a list of recent chat sessions from the NIM SDK. initDate
 * binds the adapter to a shared conversationList, loads the recent contacts asynchronously, and
 * registers an observer that merges pushed session updates into that list and refreshes the
 * interaction row. updateMessage sends two server requests, type 1 and type 2, whose callbacks
 * fill the system and trade rows and stop the refresh spinner. It runs on pull-to-refresh, at the
 * end of initDate, on every resume and whenever the fragment is shown again, and onDestroy
 * unregisters the observers that initDate registered.
 */
package com.dalmevex.mall.commercialapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.dalmevex.mall.commercialapp.NurseApp;
import com.dalmevex.mall.commercialapp.R;
import com.dalmevex.mall.commercialapp.activity.HelpInfoActivity;
import com.dalmevex.mall.commercialapp.activity.KefuActivity;
import com.dalmevex.mall.commercialapp.activity.MessageSettingActivity;
import com.dalmevex.mall.commercialapp.adapter.ConvListAdapter;
import com.dalmevex.mall.commercialapp.business.imple.BusinessManager;
import com.dalmevex.mall.commercialapp.liuniukeji.http.LazyResponse;
import com.dalmevex.mall.commercialapp.liuniukeji.message.JIaoyiNoticeActivity;
import com.dalmevex.mall.commercialapp.liuniukeji.message.SystemNoticeActivity;
import com.dalmevex.mall.commercialapp.utils.TimeUtils;
import com.dalmevex.mall.commercialapp.model.MessageListModel;
import com.dalmevex.mall.commercialapp.model.MessageModel;
import org.xutils.common.util.LogUtil;
import com.dalmevex.mall.commercialapp.utils.StringUtils;
import com.dalmevex.mall.commercialapp.view.SlideDragView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ViewInject;

/**
 * Serves as its own click listener, both for the header's more icon and for the views inside the
 * settings popup, because showPopupwindow is handed this fragment.
 */
public class MessageFragment extends NurseFragment implements View.OnClickListener {

	private ConvListAdapter convListAdapter;  //显示会话列表的adapter
	/**
	 * Backing list shared with convListAdapter through setData; the initial query, the observer
	 * and the swipe-delete menu all change it in place and then call notifyDataSetChanged, so
	 * assigning a new list without calling setData again would leave the adapter showing the old
	 * one.
	 */
	private List<RecentContact> conversationList;
	private SlideDragView conversation_list_online;

	/*聊天消息view Start*/
	private ImageView message_mail;
	private TextView message_title;
	private ImageView message_more_icon;
	/*聊天消息view End*/

private static final byte SYSTEMMSG = 1;
/**
 * Type codes sent to messageList: 1 asks for system notices and 2 for trade notices, the same
 * strings the row clicks pass as the "type" extra.
 */
private static final byte JIAOYIMSG = 2;
	/*聊天空间View Start*/
	@ViewInject(R.id.shRefreashLayout)
	SwipeRefreshLayout shRefreashLayout;

	private TextView jiaoyi_time;     	                //交易消息View
	private TextView jiaoyi_content;
	private TextView jiaoyi_count;
	TextView sys_time;		                //系统消息View
	TextView sys_content;
	TextView sys_count;
	private TextView interaction_time;	                //互动消息View
	private TextView interaction_content;
	private TextView interaction_count;

	@Override
	protected int getLayout() {
		return R.layout.fragment_main_message;
	}

	@Override
	protected void initView(View v) {
		//聊天消息View
		conversation_list_online = v.findViewById(R.id.conversation_list_online);
		message_title = v.findViewById(R.id.message_title);
		message_mail = v.findViewById(R.id.message_mail);
		message_more_icon = v.findViewById(R.id.message_more_icon);
		//聊天空间View   交易 系统消息 互动消息
		//交易消息
		jiaoyi_time = v.findViewById(R.id.conversation_time_transaction);
		jiaoyi_content = v.findViewById(R.id.conversation_text_transaction);
		jiaoyi_count = v.findViewById(R.id.conversation_number_transaction);
		//系统消息
		sys_time = v.findViewById(R.id.conversation_time_system);
		sys_content = v.findViewById(R.id.conversation_text_system);
		sys_count = v.findViewById(R.id.conversation_number_system);
		//互动消息
		interaction_time = v.findViewById(R.id.conversation_time_interaction);
		interaction_content = v.findViewById(R.id.conversation_text_interaction);
		interaction_count = v.findViewById(R.id.conversation_number_interaction);
		View rl_content_transaction = v.findViewById(R.id.rl_content_transaction);
		//交易消息点击跳转
		rl_content_transaction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), JIaoyiNoticeActivity.class);
				// "2" matches JIAOYIMSG, so the opened list shows the same kind of notices as the
				// trade row.
				intent.putExtra("type", "2");
				startActivity(intent);
			}
		});
		//系统消息点击跳转
		View rl_content_system = v.findViewById(R.id.rl_content_system);
		rl_content_system.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), SystemNoticeActivity.class);
				intent.putExtra("type", "1");
				startActivity(intent);
			}
		});
		//互动消息点击跳转
		View rl_content_interaction = v.findViewById(R.id.rl_content_interaction);
		// Tapping the interaction row has no action; chats are opened from the session list
		// instead.
		rl_content_interaction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//未定义
			}
		});
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	protected void bindLisner() {
		// Only the more icon is bound here; the popup's item views reach onClick through the
		// listener passed in showPopupwindow.
		message_more_icon.setOnClickListener(this);

		shRefreashLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				updateMessage();
			}
		});
		shRefreashLayout.setColorSchemeColors(getResources().getColor(R.color.blue_photo_bg));
	}


	/**
	 * Merges a pushed batch of changed sessions into conversationList: old entries with a matching
	 * contact id are dropped and the batch is put in front. Example: list [A, B, C] and update [C,
	 * D] give hasList [C], then [C, D, A, B]. The interaction row then shows the first session's
	 * time and content, with a count equal to the list size, here 4.
	 */
	Observer<List<RecentContact>> messageObserver = new Observer<List<RecentContact>>() {
		@Override
		public void onEvent(List<RecentContact> messages) {
			// An old entry is added once for each matching id in the batch; removeAll takes out
			// every copy either way.
			List<RecentContact> hasList = new ArrayList<>();
			for (RecentContact oldMessage : conversationList){
					for (RecentContact newMessage :messages){
						if (oldMessage.getContactId().equals(newMessage.getContactId())){
							hasList.add(oldMessage);
						}
					}
			}
			conversationList.removeAll(hasList);
			// Inserting at index 0 keeps the updated sessions at the top, in the order the SDK
			// delivered them.
			conversationList.addAll(0,messages);
			convListAdapter.notifyDataSetChanged();
			if (conversationList != null && conversationList.size() > 0){
				int count = conversationList.size();
				if (count>0){
					// The preview text and time come from the head of the list, the newest session.
					RecentContact recentContact = conversationList.get(0);
					interaction_time.setText(TimeUtils.millis2String(recentContact.getTime()));
					// This count is the number of sessions in the list, not the number of unread
					// messages.
					interaction_count.setText(""+count);
					interaction_count.setVisibility(View.VISIBLE);
					interaction_time.setVisibility(View.VISIBLE);
					interaction_content.setText(recentContact.getContent());
				}else {
					interaction_content.setText("暂无消息");
					interaction_time.setVisibility(View.GONE);
					interaction_count.setVisibility(View.GONE);
				}
			}
			// When the SDK reports no unread messages at all, the row is reset to the empty text
			// even if sessions exist, overriding what was set just above.
			int unreadNum = NIMClient.getService(MsgService.class).getTotalUnreadCount();
			if (unreadNum == 0) {
				interaction_content.setText("暂无消息");
				interaction_time.setVisibility(View.GONE);
				interaction_count.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Created in initDate and unregistered in onDestroy, so onDestroy relies on initDate having
	 * run first.
	 */
	private Observer<SystemMessage> systemMessageObserver;

	@Override
	protected void initDate() {




		// The adapter is given the app's UI handler along with the context.
		convListAdapter = new ConvListAdapter(mContext, NurseApp.getInstance().getUiHandler());
		conversationList = new ArrayList<>();
		convListAdapter.setData(conversationList);
		conversation_list_online.setAdapter(convListAdapter);


		//观察者，订阅系统通知数据。
		NIMClient.getService(SystemMessageService.class).querySystemMessages(10,10).setCallback(new RequestCallback<List<SystemMessage>>() {

			@Override
			public void onSuccess(List<SystemMessage> param) {

			}
			@Override
			public void onFailed(int code) {
			}
			@Override
			public void onException(Throwable exception) {

			}
		});
		// Each incoming system message only shows a toast; the notice rows are refreshed by
		// updateMessage, not by this observer.
		systemMessageObserver = new Observer<SystemMessage>() {
			@Override
			public void onEvent(SystemMessage systemMessage) {
				showToast("系统推送到达");
			}
		};
		NIMClient.getService(SystemMessageObserver.class).observeReceiveSystemMsg(systemMessageObserver, true);
		//===== 在线会话消息================
		conversationList = new ArrayList<>();
		convListAdapter.setData(conversationList);
		conversation_list_online.setAdapter(convListAdapter);
		/**
		 * 查询最近联系人列表数据,用于初始化最近联系人列表。此方法为异步方法
		 */
		NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
			@Override
			public void onResult(int code, List<RecentContact> recents, Throwable exception) {
				// A null result resets the interaction row to its empty state and leaves the list
				// untouched.
				if (MessageFragment.this == null || recents == null || conversationList == null || convListAdapter == null) {
					interaction_content.setText("暂无消息");
					interaction_time.setVisibility(View.GONE);
					interaction_count.setVisibility(View.GONE);
				} else { //初始化联系人
					conversationList.clear();
					conversationList.addAll(recents);
					convListAdapter.notifyDataSetChanged();
				}
			}
		});
		//设置点击事件
		conversation_list_online.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions count header views, so the header count is subtracted to get the list
				// index; with one header, position 1 maps to index 0. Taps on a header, taps while
				// logged out, and sessions with an empty contact id open nothing.
				if (position < conversation_list_online.getHeaderViewsCount() || (!NurseApp.getInstance().isLogin()) || (StringUtils.isEmpty(conversationList.get(position - conversation_list_online.getHeaderViewsCount()).getContactId()))) {
					return;
				}
				NimUIKit.startP2PSession(mContext, conversationList.get(position - conversation_list_online.getHeaderViewsCount()).getContactId());
			}
		});
		// 侧滑菜单点击删除会话
		conversation_list_online.setOnMenuItemClickListener(new SlideDragView.OnMenuItemClickListener() {
			@Override
			public int onMenuItemClick(View v, int itemPosition, int buttonPosition) {
				// itemPosition is used directly as the list index. The P2P recent contact is
				// deleted through the SDK first and then removed from the local list, so both show
				// the same sessions.
				NIMClient.getService(MsgService.class).deleteRecentContact2(conversationList.get(itemPosition).getContactId(), SessionTypeEnum.P2P);
				conversationList.remove(itemPosition);
				convListAdapter.notifyDataSetChanged();
				return 0;
			}
		});


		// Registered only after the list and adapter exist, because onEvent dereferences both;
		// updateMessage then fills the two notice rows.
		NIMClient.getService(MsgServiceObserve.class).observeRecentContact(messageObserver, true);
		updateMessage();
	}

	@Override
	public void onDestroy() {
		// The observers registered in initDate go with the fragment.
		NIMClient.getService(MsgServiceObserve.class).observeRecentContact(messageObserver, false);
		NIMClient.getService(SystemMessageObserver.class).observeReceiveSystemMsg(systemMessageObserver, false);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Any click, including one on a popup item, first closes an open popup before acting.
		if (isShowPopupWindow()) {
			dismisPopupwindow();
		}
		switch (v.getId()) {
			case R.id.message_fankui_icon:
			case R.id.message_fankui_tv:
			case R.id.message_fankui:
				startActivity(HelpInfoActivity.class);
				break;
			case R.id.message_kefu_icon:
			case R.id.message_kefu:
			case R.id.message_kefu_tv:
				keFu();
				break;
			case R.id.message_more_icon:   //点击加号 出现弹窗
				// Negative offsets move the popup left by x154 and up by x10, measured from the
				// more icon.
				int x = getResources().getDimensionPixelSize(R.dimen.x154);
				int y = getResources().getDimensionPixelSize(R.dimen.x10);
				showPopupwindow(R.layout.pop_message_setting, this, message_more_icon, -x, -y);
				// Dims the window behind the popup to half opacity.
				setBackgroundAlpha(0.5f);
				break;
			case R.id.setting_tv:
			case R.id.setting:
			case R.id.setting_icon:   //点击设置
				startActivity(MessageSettingActivity.class);
				break;
		}
	}

	private void keFu() {
		startActivity(KefuActivity.class);

	}

	@Override
	public void onResume() {
		super.onResume();
		updateMessage();
		LogUtil.d("onResume updateMessage");

		// Applies the same zero-unread reset as the observer on every resume, after updateMessage
		// has been started.
		int unreadNum = NIMClient.getService(MsgService.class).getTotalUnreadCount();
		if (unreadNum == 0) {
			interaction_content.setText("暂无消息");
			interaction_time.setVisibility(View.GONE);
			interaction_count.setVisibility(View.GONE);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Refreshes only when the fragment becomes visible, not when it is hidden.
		if (!hidden){
			updateMessage();
			LogUtil.d("onHiddenChanged updateMessage");
		}
	}

	//从服务器获取消息列表
	private void updateMessage() {
		// Both requests run independently, and each onFinished stops the spinner, so it stops as
		// soon as the first one finishes.
		BusinessManager.getInstance().getUserBussiness().messageList(NurseApp.getTOKEN(), SYSTEMMSG, new Callback.CommonCallback<LazyResponse<MessageListModel>>() {
			//type 1 系统消息 2交易消息

			@Override
			public void onSuccess(LazyResponse<MessageListModel> result) {
				// A code of 1 means success; any other code puts the server's message in the
				// content text, hides the time while keeping its space (INVISIBLE), and hides the
				// count.
				if (result.getCode() == 1) {
					MessageListModel model = result.getData();
					List<MessageModel> list = model.getList();
					// The newest notice is shown whenever there is one, the count badge only while
					// the count is above zero.
					if (list.size() > 0) {
						sys_time.setText(list.get(0).getAdd_time());
						sys_content.setText(list.get(0).getContent());
						sys_time.setVisibility(View.VISIBLE);
						sys_count.setVisibility(View.VISIBLE);
						sys_count.setText(model.getCount() + "");
						if ("0".equals(model.getCount()) || model.getCount() == 0) {
							sys_count.setVisibility(View.GONE);
						} else {
							sys_count.setVisibility(View.VISIBLE);
						}
					}
				} else {

					sys_content.setText(result.getMsg());
					sys_time.setVisibility(View.INVISIBLE);
					sys_count.setVisibility(View.GONE);

				}
			}

			// On error or cancellation the row keeps its previous text; onFinished still ends the
			// refresh.
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
				shRefreashLayout.setRefreshing(false);
			}
		});

		BusinessManager.getInstance().getUserBussiness().messageList(NurseApp.getTOKEN(), JIAOYIMSG, new Callback.CommonCallback<LazyResponse<MessageListModel>>() {
			//type 1 系统消息 2交易消息

			@Override
			public void onSuccess(LazyResponse<MessageListModel> result) {
				if (result.getCode() == 1) {
					MessageListModel model = result.getData();
					List<MessageModel> list = model.getList();
					// An empty list leaves the row exactly as it was from the last successful
					// response.
					if (list.size() > 0) {
						jiaoyi_time.setText(list.get(0).getAdd_time());
						jiaoyi_content.setText(list.get(0).getContent());
						// The badge appears only for a positive count: a count of 3 shows "3", and
						// 0 hides it.
						jiaoyi_count.setVisibility(model.getCount() > 0 ? View.VISIBLE : View.GONE);
						jiaoyi_count.setText(model.getCount() + "");
					}
				} else {
					jiaoyi_content.setText(result.getMsg());
					jiaoyi_time.setVisibility(View.INVISIBLE);
					jiaoyi_count.setVisibility(View.GONE);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
				shRefreashLayout.setRefreshing(false);
			}
		});
	}
}
