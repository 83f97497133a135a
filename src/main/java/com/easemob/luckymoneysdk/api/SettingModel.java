/*
 * Declares one parameterless request that loads settings.
 */
package com.easemob.luckymoneysdk.api;

public interface SettingModel
{
    public void loadSettings();
}
