/*
 * Lists the logged-in user's conversations that have at least one message, newest first, and opens
 * ChatActivity for a tapped one with the partner's id as "userId". The list is rebuilt from the
 * SDK on each onResume and whenever DemoHelper reports a contact sync, so names are re-read from
 * profiles. The fragment registers as a sync listener when its view is created and removes itself
 * when the view is destroyed, so the helper holds it only while the view exists.
 */
package com.easemob.chatuidemo.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chatuidemo.DemoHelper;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.utils.EaseUserUtils;
import com.pribera.hanliao.R;

/** 会话列表：当前用户的会话，最新的在前，点击进入聊天 */
public class ConversationListFragment extends Fragment implements DemoHelper.DataSyncListener {
	private final List<EMConversation> conversations = new ArrayList<EMConversation>();
	private BaseAdapter adapter;
	private TextView noChat;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.em_fragment_conversation_list, container, false);
		noChat = (TextView) view.findViewById(R.id.txt_nochat);
		ListView list = (ListView) view.findViewById(R.id.list);
		adapter = new ConversationAdapter();
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				startActivity(new Intent(getActivity(), ChatActivity.class).putExtra("userId",
						conversations.get(position).getUserName()));
			}
		});
		DemoHelper.getInstance().addSyncContactListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	public void onDestroyView() {
		DemoHelper.getInstance().removeSyncContactListener(this);
		super.onDestroyView();
	}

	/** 联系人资料更新后刷新昵称 */
	@Override
	public void onSyncComplete(boolean success) {
		refresh();
	}

	private void refresh() {
		conversations.clear();
		// Conversations without a last message are left out, which also keeps the comparator from
		// reading a null message.
		for (EMConversation c : EMChatManager.getInstance().getAllConversations().values())
			if (c.getLastMessage() != null)
				conversations.add(c);
		Collections.sort(conversations, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation a, EMConversation b) {
				// b is compared to a, which sorts descending by last-message time: times 200 and
				// 100 put the 200 conversation first. The sort is stable, so equal times keep the
				// order they came in from the SDK's map.
				return Long.valueOf(b.getLastMessage().getMsgTime()).compareTo(a.getLastMessage().getMsgTime());
			}
		});
		// The empty-state text shows only when no conversation qualifies.
		noChat.setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
		adapter.notifyDataSetChanged();
	}

	private class ConversationAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return conversations.size();
		}

		@Override
		public Object getItem(int position) {
			return conversations.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null)
				view = LayoutInflater.from(getActivity()).inflate(R.layout.ease_conversation_item, parent, false);
			EMConversation c = conversations.get(position);
			// The name falls back to the raw id when no profile is found.
			EaseUser user = EaseUserUtils.getUserInfo(c.getUserName());
			((TextView) view.findViewById(R.id.name)).setText(user == null ? c.getUserName() : user.getNick());
			((TextView) view.findViewById(R.id.message)).setText(c.getLastMessage().getBody().getMessage());
			TextView unread = (TextView) view.findViewById(R.id.unread_msg_number);
			unread.setText(String.valueOf(c.getUnreadMsgCount()));
			// INVISIBLE, rather than GONE, keeps the badge's space, so rows with and without
			// unread messages lay out alike.
			unread.setVisibility(c.getUnreadMsgCount() > 0 ? View.VISIBLE : View.INVISIBLE);
			return view;
		}
	}
}
