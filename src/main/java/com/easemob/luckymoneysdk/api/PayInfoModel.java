/*
 * Declares one parameterless request for payment information.
 */
package com.easemob.luckymoneysdk.api;

public interface PayInfoModel
{
    public void loadPayInfo();
}
