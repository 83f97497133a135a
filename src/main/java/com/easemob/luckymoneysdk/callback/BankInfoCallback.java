/*
 * Receives bank lookup results: separate methods deliver province, city and branch lists of
 * BankInfo, the branch list with an extra result string, and one method reports errors.
 */
package com.easemob.luckymoneysdk.callback;

import com.easemob.luckymoneysdk.bean.BankInfo;

import java.util.ArrayList;

public interface BankInfoCallback {
    void showProvinceList(ArrayList<BankInfo> provinceList);

    void showCityList(ArrayList<BankInfo> cityList);

    void showBankBranchList(ArrayList<BankInfo> branchList, String result);

    void onBankInfoError(String errorFrom, String errorMsg);
}
