/*
 * Declares uploading a log given as text.
 */
package com.easemob.luckymoneysdk.api;

public interface UploadLogModel
{
    public void uploadLog(String content);
}
