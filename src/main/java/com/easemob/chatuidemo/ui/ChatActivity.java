/*
 * One-to-one chat screen. onCreate binds the partner's id, the title and the SDK conversation, and
 * each onResume reloads the whole message list from that conversation. Text and red-packet
 * messages are built here and go through send, whose SDK callback returns to the UI thread to
 * refresh or show a toast. Red-packet messages carry a moneyId attribute, which the list click
 * handler reads to open that packet's detail screen. The adapter picks a received or a sent row
 * layout by comparing each sender with the chat partner.
 */
package com.easemob.chatuidemo.ui;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import a.com.zzp.activity.HongBaoDetailActivity;
import a.com.zzp.activity.SendGroupHongBaoActivity;
import a.com.zzp.activity.SendSimpleHongBaoActivity;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.utils.EaseUserUtils;
import com.pribera.hanliao.R;

/** 与一个用户的单聊：显示会话中的消息，发送文字（extra "userId" 为对方的环信id） */
public class ChatActivity extends Activity {
	private String toChatUsername;
	private EMConversation conversation;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private BaseAdapter adapter;
	private ListView list;
	private EditText input;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_activity_chat);
		toChatUsername = getIntent().getStringExtra("userId");
		// Without a profile for the partner, the title falls back to the raw id.
		EaseUser user = EaseUserUtils.getUserInfo(toChatUsername);
		((TextView) findViewById(R.id.dock_center_tv)).setText(user == null ? toChatUsername : user.getNick());
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		input = (EditText) findViewById(R.id.et_sendmessage);
		list = (ListView) findViewById(R.id.list);
		adapter = new MessageAdapter();
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only messages with a moneyId attribute react to clicks; plain text gives null
				// and does nothing.
				String moneyId = messages.get(position).getStringAttribute("moneyId", null);
				if (moneyId != null)
					startActivity(new Intent(ChatActivity.this, HongBaoDetailActivity.class).putExtra("moneyId", moneyId));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}

	private void refresh() {
		messages.clear();
		// The list is rebuilt from the conversation each time rather than appended to. The
		// conversation is marked read at once, so its unread count drops when the screen is shown.
		messages.addAll(conversation.getAllMessages());
		conversation.markAllMessagesAsRead();
		adapter.notifyDataSetChanged();
		// Scrolls to the newest message, which is the last in the list.
		list.setSelection(messages.size() - 1);
	}

	public void clickLeft(View v) {
		finish();
	}

	/** 发送 */
	public void onSend(View v) {
		String text = input.getText().toString().trim();
		// Whitespace-only input is dropped because of the trim above.
		if (text.length() == 0)
			return;
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(text));
		message.setReceipt(toChatUsername);
		// The input box is cleared before the send result is known.
		input.setText("");
		send(message);
	}

	/** 发红包 */
	public void onMoney(View v) {
		startActivityForResult(new Intent(this, SendSimpleHongBaoActivity.class), 1);
	}

	/** 发群红包 */
	public void onGroupMoney(View v) {
		startActivityForResult(new Intent(this, SendGroupHongBaoActivity.class), 2);
	}

	/** 红包发出后，发一条带红包id的消息 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both request codes, 1 and 2, are handled the same way, and a cancel or any other result
		// sends nothing.
		if (resultCode != RESULT_OK)
			return;
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody("[红包]" + data.getStringExtra("money_greeting")));
		message.setReceipt(toChatUsername);
		// The "ID" extra returned by the red-packet screen becomes the moneyId that the item click
		// handler opens.
		message.setAttribute("moneyId", data.getStringExtra("ID"));
		send(message);
	}

	private void send(EMMessage message) {
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				// runOnUiThread moves the refresh onto the UI thread if the callback arrives on
				// another thread, because the adapter and ListView may only be touched there.
				runOnUiThread(new Runnable() {
					public void run() {
						refresh();
					}
				});
			}

			@Override
			public void onError(int code, String error) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(ChatActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	private class MessageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Two view types make the ListView recycle a row only into a row of the same layout.
			// getView relies on this, since it inflates only when no recycled view is given.
			return 2;
		}

		/** 0 为收到的，1 为发出的 */
		@Override
		public int getItemViewType(int position) {
			// A message sent by the partner is type 0, received. Everything else, including the
			// user's own messages, is type 1.
			return toChatUsername.equals(messages.get(position).getFrom()) ? 0 : 1;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Both row layouts must contain tv_chatcontent, which is filled on every call, whether
			// the view is new or recycled.
			if (view == null)
				view = LayoutInflater.from(ChatActivity.this).inflate(getItemViewType(position) == 0
						? R.layout.ease_row_received_message : R.layout.ease_row_sent_message, parent, false);
			((TextView) view.findViewById(R.id.tv_chatcontent)).setText(messages.get(position).getBody().getMessage());
			return view;
		}
	}
}
