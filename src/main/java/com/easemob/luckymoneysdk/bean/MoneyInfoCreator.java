/*
 * Rebuilds a MoneyInfo from a Parcel through its protected constructor, and makes MoneyInfo arrays
 * of the requested size.
 */
package com.easemob.luckymoneysdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class MoneyInfoCreator implements Parcelable.Creator<MoneyInfo> {

    @Override
    public MoneyInfo createFromParcel(Parcel source) {
        return new MoneyInfo(source);
    }

    @Override
    public MoneyInfo[] newArray(int size) {
        return new MoneyInfo[size];
    }

}
