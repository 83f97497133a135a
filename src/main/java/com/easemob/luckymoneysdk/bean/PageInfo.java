/*
 * Carries paging values as three ints: offset, length and total. writeToParcel writes them in that
 * order, and the Parcel constructor, reached through PageInfoCreator, reads them back in that
 * order.
 */
package com.easemob.luckymoneysdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PageInfo implements Parcelable {

    public static final Creator<PageInfo> CREATOR = new PageInfoCreator();
    public int offset;
    public int length;
    public int total; //分页的总数

    /**
     * All three ints start at 0 by Java default.
     */
    public PageInfo() {
    }

    protected PageInfo(Parcel in) {
        offset = in.readInt();
        length = in.readInt();
        total = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(offset);
        dest.writeInt(length);
        dest.writeInt(total);
    }

    @Override
    public String toString() {
        return "MoneyRecordInfo{" +
                ", offset=" + offset +
                ", length=" + length +
                '}';
    }
}
