package com.easemob.luckymoneyui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.easemob.luckymoneysdk.bean.MoneyInfo;
import com.easemob.luckymoneysdk.presenter.impl.OpenMoneyPresenter;
import com.easemob.luckymoneyui.ui.activity.LMBankCardActivity;
import com.easemob.luckymoneyui.ui.activity.LMChangeActivity;
import com.easemob.luckymoneyui.ui.activity.LMMoneyActivity;
import com.easemob.luckymoneyui.ui.activity.LMRecordActivity;

/**
 * Entry of the red-packet UI for a chat that embeds the red-packet SDK.
 */
public class LMMoneyManager {
	private static final LMMoneyManager instance = new LMMoneyManager();

	/**
	 * What the chat hears while a packet is opened; onSuccess names the packet's sender.
	 */
	public interface LMReceiveMoneyCallBack {
		void showLoading();

		void hideLoading();

		void onSuccess(String senderUserId, String senderNickname);

		void onError(String code, String message);
	}

	public static LMMoneyManager getInstance() {
		return instance;
	}

	/**
	 * Opens a packet message: info holds moneyID, chatType, moneyMsgDirect ("SEND" or "RECEIVE")
	 * and the current user as toNickName and toAvatarUrl.
	 */
	public void openMoney(FragmentActivity activity, MoneyInfo info, LMReceiveMoneyCallBack callback) {
		callback.showLoading();
		new OpenMoneyPresenter(activity, info, new OpenMoneyHandler(this, callback, activity)).openMoney(info.moneyID, info.chatType, 0);
	}

	/** Opens the user's change (balance, withdraw, records). */
	public void startChange(Context context, String userName, String avatarUrl) {
		start(context, LMChangeActivity.class, userName, avatarUrl);
	}

	/** Opens the user's red-packet records. */
	public void startRecords(Context context, String userName, String avatarUrl) {
		start(context, LMRecordActivity.class, userName, avatarUrl);
	}

	/**
	 * Opens the send screen for a result: info holds chatType (1 one-to-one, 2 group), fromUserId,
	 * fromNickName, fromAvatarUrl, and toUserId, or toGroupId and groupMemberCount. The result
	 * carries "ID" (the packet's id) and "money_greeting".
	 */
	public void startMoney(Activity activity, MoneyInfo info, int requestCode) {
		activity.startActivityForResult(new Intent(activity, LMMoneyActivity.class).putExtra("money_info", info), requestCode);
	}

	/** Opens the bank card screens: 1 adds a card, 3 sets the pay password, 4 recovers it. */
	public void startBankCard(Context context, int bindFrom) {
		context.startActivity(bankCardIntent(context, bindFrom, null));
	}

	/** The bank card screens; 2 adds a card to pay the charge amount with. */
	public static Intent bankCardIntent(Context context, int bindFrom, String chargeAmount) {
		return new Intent(context, LMBankCardActivity.class).putExtra("bind_from_tag", bindFrom).putExtra("extra_charge_amount", chargeAmount);
	}

	static void start(Context context, Class<?> screen, String userName, String avatarUrl) {
		Intent intent = new Intent(context, screen);
		intent.putExtra("user_name", userName);
		intent.putExtra("user_to_avatar", avatarUrl);
		context.startActivity(intent);
	}
}
