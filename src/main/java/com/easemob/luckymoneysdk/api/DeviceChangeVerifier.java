/*
 * Declares confirming a device change from an SMS code and bill reference.
 */
package com.easemob.luckymoneysdk.api;

public interface DeviceChangeVerifier
{
    public void verifyDeviceChange(String smsCode, String billRef);
}
