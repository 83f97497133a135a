/*
 * Loads bank provinces, cities, branches or card details through one BankApi and routes each list
 * reply to a view callback, choosing the callback by the event tag stored at request time. Branch
 * lists are also stripped of a shared name prefix. Errors always go to onBankInfoError.
 */
package com.easemob.luckymoneysdk.presenter.impl;

import android.content.Context;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.api.BankApi;
import com.easemob.luckymoneysdk.api.impl.BankApiImpl;
import com.easemob.luckymoneysdk.bean.BankInfo;
import com.easemob.luckymoneysdk.callback.BankInfoCallback;

import java.util.ArrayList;

/**
 * Presenter 负责的是将各种回调进行分发
 */
public class BankCardInfoPresenter implements LMValueCallback<ArrayList<BankInfo>> {

    private BankApi mBankCardInfoModel;
    private BankInfoCallback mCallback;
    /**
     * Only one tag is held, so a reply is routed by the tag of whichever load call ran last.
     */
    private int mEventTag;

    public BankCardInfoPresenter(Context context, BankInfoCallback callback) {
        mCallback = callback;
        mBankCardInfoModel = new BankApiImpl(context, this);
    }

    /**
     * Get Bank Province
     */
    public void loadBankProvince(int eventTag) {
        mBankCardInfoModel.loadBanks();
        mEventTag = eventTag;
    }

    /**
     * Get Bank City
     */
    public void loadBankCity(String province, int eventTag) {
        mBankCardInfoModel.loadBankCities(province);
        mEventTag = eventTag;
    }

    /**
     * Get Bank Branch
     */
    public void loadBankBranch(String code, String province, String city, int eventTag) {
        mBankCardInfoModel.loadBankBranches(code, province, city);
        mEventTag = eventTag;
    }

    /**
     * Get Bank Card Bin
     */
    public void loadBankCardBin(String bankCode, int eventTag) {
        mBankCardInfoModel.loadBankDetail(bankCode);
        mEventTag = eventTag;
    }

    @Override
    public void onSuccess(ArrayList<BankInfo> successInfo) {
        // An empty list, tag 0x10a, or any tag other than 0x114, 0x11e or 0x128 produces no
        // callback at all.
        if (successInfo.size() > 0 && mEventTag != 0x10a) {
            if (mEventTag == 0x114) {
                mCallback.showProvinceList(successInfo);
            } else if (mEventTag == 0x11e) {
                mCallback.showCityList(successInfo);
            } else if (mEventTag == 0x128) {
                String name = successInfo.get(0).branchName;
                // Stays empty when no prefix is cut, and is passed to showBankBranchList so the
                // view gets the removed prefix.
                String del = "";

                // Strip the common prefix up to "公司" from every branch name
                if (name.contains("公司")) {
                    // The cut point is the end of "公司" in the first name only. For "甲银行有限公司东区支行",
                    // indexOf gives 5 and length is 7, so del is "甲银行有限公司" and that entry becomes
                    // "东区支行". If the name ends exactly at "公司", del stays "" and the names are not
                    // changed.
                    int length = name.indexOf("公司") + 2;
                    if (name.length() > length) {
                        del = name.substring(0, length);
                    }
                    for (int i = 0; i < successInfo.size(); i++) {
                        String branchName = successInfo.get(i).branchName;
                        // replace removes every occurrence of del in each name. Names with a
                        // different prefix keep their text.
                        branchName = branchName.replace(del, "");
                        successInfo.get(i).branchName = branchName;
                    }
                }
                mCallback.showBankBranchList(successInfo, del);
            }
        }
    }

    @Override
    public void onError(String code, String message) {
        mCallback.onBankInfoError(code, message);
    }
}
