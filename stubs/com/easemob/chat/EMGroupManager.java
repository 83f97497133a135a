// Stand-in for the IM SDK's group manager (in-process IM).
package com.easemob.chat;

public class EMGroupManager {
	private static EMGroupManager instance;

	public static synchronized EMGroupManager getInstance() {
		if (instance == null)
			instance = new EMGroupManager();
		return instance;
	}

	/** Groups live in this process's memory: there is nothing to load from disk. */
	public void loadAllGroups() {
	}
}
