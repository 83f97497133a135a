/*
 * Holds two sync flags; only contactSynced has a setter, so groupsSynced stays false.
 */
package com.easemob.chatuidemo;

/** 同步状态 */
public class DemoModel {
	private boolean contactSynced;
	private boolean groupsSynced;

	public void setContactSynced(boolean synced) {
		contactSynced = synced;
	}

	public boolean isGroupsSynced() {
		return groupsSynced;
	}
}
