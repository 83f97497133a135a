/*
 * Declares one parameterless request that sends an SMS.
 */
package com.easemob.luckymoneysdk.api;

public interface SendSmsModel
{
    public void sendSms();
}
