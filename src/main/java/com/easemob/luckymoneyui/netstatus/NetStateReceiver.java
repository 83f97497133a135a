/*
 * Passes each connectivity broadcast to every registered listener. Each listener first gets the
 * new state, then also gets onNetConnected when a network is up.
 */
package com.easemob.luckymoneyui.netstatus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the system's connectivity changes and passes them on to the registered listeners.
 */
public class NetStateReceiver extends BroadcastReceiver {
	/**
	 * Static, so registrations are shared by every receiver instance and last until unregistered.
	 */
	private static final List<NetStateListener> listeners = new ArrayList<NetStateListener>();

	public static void registerListener(NetStateListener listener) {
		listeners.add(listener);
	}

	public static void unregisterListener(NetStateListener listener) {
		listeners.remove(listener);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean connected = NetStatusUtils.isNetworkAvailable(context);
		// Iterating over a copy lets a listener register or unregister during the callback without
		// a ConcurrentModificationException.
		for (NetStateListener listener : new ArrayList<NetStateListener>(listeners)) {
			listener.onNetStateChanged(connected ? NetStatusUtils.NetState.CONNECTED : NetStatusUtils.NetState.NONE);
			if (connected) {
				listener.onNetConnected();
			}
		}
	}
}
