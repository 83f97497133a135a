/*
 * Picks the detail screen from the intent extras. A one-to-one chat, or an evenly split group
 * envelope seen on the receiving side, shows MoneyDetailFragment with a single MoneyInfo. Every
 * other group case shows DetailListFragment with the whole map. detailInfo is read as holding a
 * MoneyInfo under "head" and, for one-to-one chats, a list under "list".
 */
package com.easemob.luckymoneyui.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.easemob.luckymoneysdk.bean.MoneyInfo;
import com.easemob.luckymoneyui.R;
import com.easemob.luckymoneyui.base.BaseActivity;
import com.easemob.luckymoneyui.netstatus.NetStatusUtils;
import com.easemob.luckymoneyui.ui.fragment.DetailListFragment;
import com.easemob.luckymoneyui.ui.fragment.MoneyDetailFragment;
import com.easemob.luckymoneyui.ui.base.MoneyBaseActivity;
import com.easemob.luckymoneyui.widget.LMTitleBar;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 拆红包列表的页面
 */
public class LMDetailActivity extends MoneyBaseActivity {

	private HashMap<String, Object> detailInfo;
	private int chatType = 1;
	private String msgDirect;
	private String toUserId;
	private String toAvatarUrl;
	private String groupMoneyType;

	@Override
	protected void readExtras(Bundle savedInstanceState) {
		Intent intent = getIntent();
		detailInfo = (HashMap<String, Object>) intent
				.getSerializableExtra("money_detail_info");
		// A missing chat_type yields 0, which is not 1, so the group extras are read and the group
		// branches are taken.
		chatType = intent.getIntExtra("chat_type", 0);
		msgDirect = intent.getStringExtra("message_direct");
		// Group extras, read for every chat type that takes the group branches. They stay null for
		// one-to-one chats.
		if (chatType != 1) {
			toUserId = intent.getStringExtra("to_user_id");
			toAvatarUrl = intent
					.getStringExtra("user_to_avatar");
			groupMoneyType = intent.getStringExtra("group_money_type");
		}
	}

	@Override
	protected void onNetStatus(NetStatusUtils.NetState netState) {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.lm_activity_lucky_money_detail;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		LMTitleBar titleBar = (LMTitleBar) findViewById(R.id.title_bar);
		titleBar.setLeftClickListener(new DetailCloseListener(this));
		if (chatType == 1) {
			MoneyInfo head = (MoneyInfo) detailInfo.get("head");
			ArrayList<MoneyInfo> list = (ArrayList<MoneyInfo>) detailInfo
					.get("list");
			// Each entry's receiver fields are copied onto head in turn, so head ends with the
			// last entry's values. With an empty list, head keeps its own fields.
			for (int i = 0; i < list.size(); i++) {
				MoneyInfo info = list.get(i);
				head.toUserId = info.toUserId;
				head.toNickName = info.toNickName;
				head.moneyAmount = info.moneyAmount;
				head.date = info.date;
				head.toAvatarUrl = info.toAvatarUrl;
			}
			head.moneyMsgDirect = msgDirect;
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.detail_fragment_container,
							MoneyDetailFragment.newInstance(head)).commit();
		} else if (groupMoneyType.equals("avg") && msgDirect
				.equals("RECEIVE")) {
			MoneyInfo head = (MoneyInfo) detailInfo.get("head");
			head.moneyMsgDirect = msgDirect;
			// The nickname field is filled from the to_user_id extra.
			head.toNickName = toUserId;
			head.toAvatarUrl = toAvatarUrl;
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.detail_fragment_container,
							MoneyDetailFragment.newInstance(head)).commit();
		} else {
			// Every remaining group case, such as a sent message or another money type, shows the
			// list built from the raw map.
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.detail_fragment_container,
							DetailListFragment.newInstance(detailInfo,
									msgDirect, toUserId, toAvatarUrl)).commit();
		}

	}

	@Override
	protected View getTargetView() {
		return findViewById(R.id.detail_loading_target);
	}

	@Override
	protected void onRetry() {

	}

	@Override
	protected boolean isLoadingEnabled() {
		return false;
	}

	@Override
	protected boolean isNetworkCheckEnabled() {
		return false;
	}

	@Override
	protected BaseActivity.TransitionType getTransitionType() {
		return null;
	}

	/**
	 * Adds nothing to the base class's onCreate.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
