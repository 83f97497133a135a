/*
 * Builds the request bodies and URLs for the bank directory and the auth token. Query values are
 * URL-encoded as UTF-8, and a null value is sent as an empty parameter.
 */
package com.easemob.luckymoneysdk.utils;

import com.easemob.luckymoneysdk.bean.RawInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the auth-token body and the bank list URLs.
 */
public class RequestEncoder {

    /**
     * Every bank directory URL is this base plus an endpoint name and its query.
     */
    private static final String BANK_URL = "https://api.redpacket.example/api/hongbao/payment/";
    private static RequestEncoder sInstance = new RequestEncoder();

    public static RequestEncoder getInstance() {
        return sInstance;
    }

    /**
     * The five RawInfo fields go into a JSON object under the keys "first" through "fifth", and
     * its string form is the request body.
     */
    public String encodeAuthToken(RawInfo rawInfo) {
        JSONObject json = new JSONObject();
        try {
            json.put("first", rawInfo.first);
            json.put("second", rawInfo.second);
            json.put("third", rawInfo.third);
            json.put("fourth", rawInfo.fourth);
            json.put("fifth", rawInfo.fifth);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public String encodeBankList() {
        return BANK_URL + "bank-list";
    }

    public String encodeBankCities(String bankName) {
        // The bankName argument is sent as the "Province" parameter.
        return BANK_URL + "bank-cities?Province=" + encode(bankName);
    }

    public String encodeBankBranches(String bankName, String province, String city) {
        // For example, "Bank Of A" is encoded as "Bank+Of+A", because URLEncoder turns spaces into
        // plus signs.
        return BANK_URL + "bank-branches?BankName=" + encode(bankName) + "&Province=" + encode(province)
                + "&City=" + encode(city);
    }

    public String encodeBankDetail(String bankCode) {
        return BANK_URL + "bank-detail?BankCode=" + encode(bankCode);
    }

    /**
     * A null value becomes an empty string, and the catch returns "" too. UTF-8 is always
     * supported, so that catch should never run in practice.
     */
    private String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
