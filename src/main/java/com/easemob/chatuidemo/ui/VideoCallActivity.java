/*
 * Runs one video call screen: onCreate shows the peer's nickname, or the raw username when no user
 * info is found, registers for call state changes, and then either shows the answer and refuse
 * controls or places the call. State changes update the status text on the UI thread and close the
 * screen on disconnect, and onDestroy unregisters and ends the call.
 */
package com.easemob.chatuidemo.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMCallStateChangeListener;
import com.easemob.chat.EMChatManager;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.utils.EaseUserUtils;
import com.pribera.hanliao.R;

/** 视频通话：extra "username" 为对方，"isComingCall" 为 true 时是来电 */
public class VideoCallActivity extends Activity implements EMCallStateChangeListener {
	private TextView callState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_activity_video_call);
		String username = getIntent().getStringExtra("username");
		boolean isComingCall = getIntent().getBooleanExtra("isComingCall", false);
		callState = (TextView) findViewById(R.id.tv_call_state);
		EaseUser user = EaseUserUtils.getUserInfo(username);
		((TextView) findViewById(R.id.tv_nick)).setText(user == null ? username : user.getNick());
		// Registered before the call is placed so that its early states are seen; onDestroy
		// removes it again.
		EMChatManager.getInstance().addCallStateChangeListener(this);
		// An incoming call only swaps the controls and then waits for onAnswer or onRefuse; no
		// outgoing call is made.
		if (isComingCall) {
			findViewById(R.id.ll_coming_call).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_hangup_call).setVisibility(View.GONE);
			callState.setText("视频来电");
			return;
		}
		try {
			EMChatManager.getInstance().makeVideoCall(username);
		} catch (Exception e) {
			// The hang-up button is hidden because no call was placed.
			callState.setText("呼叫失败：" + e.getMessage());
			findViewById(R.id.btn_hangup_call).setVisibility(View.GONE);
		}
	}

	/** 离开通话界面即结束通话 */
	@Override
	protected void onDestroy() {
		EMChatManager.getInstance().removeCallStateChangeListener(this);
		// Runs on every exit, including finish() after a disconnect, so leaving the screen always
		// ends the call.
		EMChatManager.getInstance().endCall();
		super.onDestroy();
	}

	@Override
	public void onCallStateChanged(final CallState state, final CallError error) {
		// Views must be changed on the UI thread, so each update is posted there; states other
		// than these three leave the text as it is.
		runOnUiThread(new Runnable() {
			public void run() {
				switch (state) {
				case CONNECTING:
					callState.setText(R.string.Are_connected_to_each_other);
					break;
				case RINGING:
					callState.setText("等待对方接听...");
					break;
				case DISCONNECTED:
					if (error == CallError.REJECTED)
						callState.setText(R.string.The_other_party_has_refused_to);
					else if (error == CallError.NO_CAMERA)
						callState.setText(R.string.Open_the_equipment_failure);
					else
						callState.setText(R.string.Has_been_cancelled);
					// finish() leads to onDestroy, which ends the call and removes the listener.
					finish();
					break;
				}
			}
		});
	}

	/** 挂断 */
	public void onHangup(View v) {
		// Only ends the call; closing the screen is left to the DISCONNECTED branch of
		// onCallStateChanged.
		EMChatManager.getInstance().endCall();
	}

	/** 接听 */
	public void onAnswer(View v) {
		try {
			EMChatManager.getInstance().answerCall();
		} catch (Exception e) {
			callState.setText(R.string.Open_the_equipment_failure);
			finish();
		}
	}

	/** 拒接 */
	public void onRefuse(View v) {
		EMChatManager.getInstance().rejectCall();
		finish();
	}
}
