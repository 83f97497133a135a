/*
 * Declares two recharge steps: a request from bank details, then verification from pay
 * information.
 */
package com.easemob.luckymoneysdk.api;

import com.easemob.luckymoneysdk.bean.BankInfo;
import com.easemob.luckymoneysdk.bean.PayInfo;

public interface ApplyPayModel
{
    public void rechargeRequest(BankInfo bankInfo, String rechargeAmount);

    public void rechargeVerify(PayInfo payInfo, String rechargeAmount);
}
