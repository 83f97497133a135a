/*
 * Declares a request for the wallet token built from TokenData.
 */
package com.easemob.luckymoneysdk.api;

import com.easemob.luckymoneysdk.bean.TokenData;

public interface LMTokenModel
{
    public void requestLMToken(TokenData data);
}
