/*
 * Declares a request for an IM token built from TokenData.
 */
package com.easemob.luckymoneysdk.api;

import com.easemob.luckymoneysdk.bean.TokenData;

public interface EMTokenModel
{
    public void requestEMToken(TokenData data);
}
