package com.easemob.luckymoneysdk.api;

/**
 * Each load method starts a request and returns at once; results come back through whatever
 * callback the implementation holds.
 */
public interface BankApi
{
    /**
     * to get bank list, in order to let user choose bank info
     */
    public void loadBanks();

    /**
     * to get bank city list
     * 
     * @param bankName
     *            bank name
     */
    public void loadBankCities(String bankName);

    /**
     * to get bank branch list
     * 
     * @param bankName
     *            bank name
     * @param bankProvince
     *            bank province
     * @param bankCity
     *            bank city
     */
    public void loadBankBranches(String bankName, String bankProvince, String bankCity);

    /**
     * to get bank detail info
     * 
     * @param bankCode
     *            bank code
     */
    public void loadBankDetail(String bankCode);
}
