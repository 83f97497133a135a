package com.calbenor.util;

import java.util.HashMap;

/**
 * Callbacks for login and registration; each returns a boolean to the caller.
 */
public interface OnLoginListener {
	/**
	 * 登录回调接口
	 * @param ID	账号
	 * @param map	回调数据
	 * @return
	 */
	boolean onLogin(String ID,HashMap<String, Object>map);
	/**
	 * 注册回调接口
	 * @param userinfo
	 * @return
	 */
	boolean onRegister(UserInfo userinfo);

}
