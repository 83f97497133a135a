/*
 * Rebuilds a PayInfo from a Parcel through its protected constructor, and makes PayInfo arrays of
 * the requested size.
 */
package com.easemob.luckymoneysdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class PayInfoCreator implements Parcelable.Creator<PayInfo> {

    @Override
    public PayInfo createFromParcel(Parcel source) {
        return new PayInfo(source);
    }

    @Override
    public PayInfo[] newArray(int size) {
        return new PayInfo[size];
    }

}
