/*
 * Rebuilds a TokenData by passing each Parcel to a TokenData constructor, and makes TokenData
 * arrays of the requested size.
 */
package com.easemob.luckymoneysdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class TokenDataCreator implements Parcelable.Creator<TokenData> {

    @Override
    public TokenData createFromParcel(Parcel source) {
        return new TokenData(source);
    }

    @Override
    public TokenData[] newArray(int size) {
        return new TokenData[size];
    }

}
