/*
 * Declares loading one page of records by page number and size.
 */
package com.easemob.luckymoneysdk.api;

public interface RecordModel
{
    public void loadRecords(int pageNo, int pageSize);
}
