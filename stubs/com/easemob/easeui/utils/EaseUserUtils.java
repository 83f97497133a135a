// Stand-in for EaseUI's user lookup: asks the profile provider that the app sets.
package com.easemob.easeui.utils;

import com.easemob.easeui.domain.EaseUser;

public class EaseUserUtils {
	/** Gives the user of a name, or null for someone the app does not know. */
	public interface EaseUserProfileProvider {
		EaseUser getUser(String username);
	}

	private static EaseUserProfileProvider provider;

	public static void setUserProfileProvider(EaseUserProfileProvider p) {
		provider = p;
	}

	public static EaseUser getUserInfo(String username) {
		return provider == null ? null : provider.getUser(username);
	}
}
