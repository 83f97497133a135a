/*
 * Declares resetting the pay password from bank card details.
 */
package com.easemob.luckymoneysdk.api;

import com.easemob.luckymoneysdk.bean.BankInfo;

public interface PayPasswordResetter
{
    public void resetPayPassword(BankInfo bankInfo);
}
