package com.easemob.luckymoneyui.netstatus;

/**
 * Hears connectivity changes from NetStateReceiver; subclasses override what they need.
 */
public class NetStateListener {
	/**
	 * Called after onNetStateChanged, and only when connected.
	 */
	public void onNetConnected() {
	}

	public void onNetStateChanged(NetStatusUtils.NetState netState) {
	}
}
