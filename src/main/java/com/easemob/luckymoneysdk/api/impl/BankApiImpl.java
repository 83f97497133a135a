/*
 * Loads bank reference data: the bank list, the cities for a bank, the branches for a bank,
 * province and city, and the detail for a bank code. Every load builds a fresh request of its own
 * type, hands it the one callback given at construction, and sends a body produced by the
 * RequestEncoder singleton, with no address passed from here.
 */
package com.easemob.luckymoneysdk.api.impl;

import android.content.Context;

import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.api.BankApi;
import com.easemob.luckymoneysdk.bean.BankInfo;
import com.easemob.luckymoneysdk.helper.BankBranchesRequest;
import com.easemob.luckymoneysdk.helper.BankCitiesRequest;
import com.easemob.luckymoneysdk.helper.BankDetailRequest;
import com.easemob.luckymoneysdk.helper.BankListRequest;
import com.easemob.luckymoneysdk.utils.RequestEncoder;

import java.util.ArrayList;

public class BankApiImpl implements BankApi
{

    /**
     * All four loads share this callback, so city, branch and detail results reach the same
     * callback typed as a list of BankInfo; when loads overlap, the callback alone does not say
     * which one answered.
     */
    private LMValueCallback<ArrayList<BankInfo>> callback;
    private Context context;

    public BankApiImpl(Context context, LMValueCallback<ArrayList<BankInfo>> callback)
    {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void loadBanks()
    {
        BankListRequest bankListRequest = new BankListRequest(this.context);
        bankListRequest.setCallback(callback);
        bankListRequest.sendRequest(RequestEncoder.getInstance().encodeBankList());
    }

    @Override
    public void loadBankCities(String bankName)
    {
        BankCitiesRequest bankCitiesRequest = new BankCitiesRequest(this.context);
        bankCitiesRequest.setCallback(callback);
        bankCitiesRequest.sendRequest(RequestEncoder.getInstance().encodeBankCities(bankName));
    }

    @Override
    public void loadBankBranches(String bankName, String bankProvince, String bankCity)
    {
        BankBranchesRequest bankBranchesRequest = new BankBranchesRequest(this.context);
        bankBranchesRequest.setCallback(callback);
        bankBranchesRequest.sendRequest(RequestEncoder.getInstance().encodeBankBranches(bankName,
                bankProvince, bankCity));
    }

    @Override
    public void loadBankDetail(String bankCode)
    {
        BankDetailRequest bankDetailRequest = new BankDetailRequest(this.context);
        bankDetailRequest.setCallback(callback);
        bankDetailRequest.sendRequest(RequestEncoder.getInstance().encodeBankDetail(bankCode));
    }

}
