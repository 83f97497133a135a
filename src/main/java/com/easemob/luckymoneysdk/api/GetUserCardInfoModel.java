/*
 * Declares a parameterless request for the user's card information.
 */
package com.easemob.luckymoneysdk.api;

public interface GetUserCardInfoModel
{
    public void requestUserCardInfo();
}
