package com.easemob.luckymoneysdk.api;

import com.easemob.luckymoneysdk.bean.RawInfo;

/**
 * this interface is used for getting authentication meta info from backend
 * 
 */
public interface AuthTokenApi
{
    /**
     * the method requesting auth token
     * 
     * @param accountInfo
     *            a value object contained user's authentication info
     */
    public void requestAuthToken(RawInfo accountInfo);
}
