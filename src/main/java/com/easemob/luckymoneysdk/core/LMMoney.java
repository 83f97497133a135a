/*
 * A single shared LMMoney object holds the application context, builds one Volley request queue on
 * demand and runs the wallet token sign-in flows. initContext must run first: it stores the
 * context, prepares the preference and file helpers and saves the device id. After that, one of
 * three token paths runs: initLMAuthToken, initLMToken, or initToken, which first exchanges an IM
 * credential and then runs initLMToken. On success each path stores the token in the static sToken
 * and in preferences, reports success through the LMCallback and then starts the settings request.
 * Errors go only to the LMCallback.
 */
package com.easemob.luckymoneysdk.core;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.easemob.luckymoneysdk.LMCallback;
import com.easemob.luckymoneysdk.LMValueCallback;
import com.easemob.luckymoneysdk.bean.RawInfo;
import com.easemob.luckymoneysdk.bean.TokenData;
import com.easemob.luckymoneysdk.callback.SettingCallback;
import com.easemob.luckymoneysdk.presenter.impl.EMTokenPresenter;
import com.easemob.luckymoneysdk.presenter.impl.LMAuthTokenPresenter;
import com.easemob.luckymoneysdk.presenter.impl.LMTokenPresenter;
import com.easemob.luckymoneysdk.presenter.impl.SettingPresenter;
import com.easemob.luckymoneysdk.utils.AppInfoUtil;
import com.easemob.luckymoneysdk.utils.DebugLog;
import com.easemob.luckymoneysdk.utils.FileUtil;
import com.easemob.luckymoneysdk.utils.LMPreferenceManager;

/**
 * LMMoney 提供初始化配置
 */
public final class LMMoney {

    /**
     * Created on the first getInstance call and returned on every later call.
     */
    private static LMMoney sInstance;
    /**
     * Null until initContext runs. Before that, getRequestQueue throws, and every presenter
     * created below receives a null context.
     */
    private Context appContext;
    private RequestQueue mRequestQueue;

    //零钱包token
    public static String sToken = "";
    /**
     * Empty until initContext fills it from the telephony service; the same value is also written
     * to preferences.
     */
    public static String sDeviceId = "";

    /**
     * 获取唯一实例
     */
    public synchronized static LMMoney getInstance() {
        // The method is synchronized, so two threads that call it at the same time still get one
        // instance.
        if (sInstance == null) {
            sInstance = new LMMoney();
        }
        return sInstance;

    }

    /**
     * Returns a RequestQueue for the application context.
     *
     * @return Request Queue
     */
    public RequestQueue getRequestQueue() {
        // The queue is built once, on the first call, and the same queue is returned afterwards.
        if (mRequestQueue == null) {
            if (appContext != null) {
                mRequestQueue = Volley.newRequestQueue(appContext);
            } else {
                // Calling this before initContext fails here rather than creating a queue without
                // a context.
                throw new NullPointerException("application context is null");
            }
        }
        return mRequestQueue;
    }

    /**
     * Initialization method when SDK loading,To complete the program configuration
     */
    public synchronized void initContext(Context context) {
        //配置相关初始化
        appContext = context;
        LMPreferenceManager.init(appContext);
        FileUtil.init(appContext);
        // TelephonyManager.getDeviceId needs the phone-state permission; without it the platform
        // throws a SecurityException.
        sDeviceId = ((TelephonyManager) appContext.getSystemService(
                Context.TELEPHONY_SERVICE)).getDeviceId();
        LMPreferenceManager.getInstance().setDeviceId(sDeviceId);
    }

    /**
     * 零钱包动态token初始化
     */
    public void initLMAuthToken(String stringOne, String stringTwo, String stringThree,
            String stringFour, String stringFive, final LMCallback lmCallback) {
        // The null check runs before any request starts, so a missing callback never starts a
        // network call.
        if (lmCallback == null) {
            throw new IllegalArgumentException("callback is null!");
        }
        // The five strings go into RawInfo in argument order, first to fifth, and are passed on
        // unchanged.
        RawInfo rawInfo = new RawInfo();
        rawInfo.first = stringOne;
        rawInfo.second = stringTwo;
        rawInfo.third = stringThree;
        rawInfo.fourth = stringFour;
        rawInfo.fifth = stringFive;
        new LMAuthTokenPresenter(appContext, new LMValueCallback<String>() {
            @Override
            public void onSuccess(String token) {
                // The token is stored in sToken and in preferences before lmCallback is told, so
                // code in onSuccess can already read sToken.
                sToken = token;
                LMPreferenceManager.getInstance().setLMToken(sToken);
                // Settings are requested only after the caller has been notified of success.
                lmCallback.onSuccess();
                //初始化token之后要去获取用户的配置信息
                initSettings();
            }

            @Override
            public void onError(String code, String message) {
                lmCallback.onError(code, message);
            }
        }).initAuthToken(rawInfo);
    }

    /**
     * 零钱包静态token初始化
     *
     * @param imUserId    用户IM的ID
     * @param appUserId   APP用户的ID
     * @param imToken     IM的Token
     */
    public void initLMToken(final String imUserId, final String appUserId, final String imToken,
            final LMCallback lmCallback) {
        // The request data is built before the callback check, but a null callback still throws
        // before any request is sent.
        TokenData data = new TokenData();
        data.appInfo = AppInfoUtil.getInstance().getAppInfo(appContext);
        data.appExtraInfo = AppInfoUtil.getInstance().getAppExtraInfo(appContext);
        data.imUserId = imUserId;
        data.appUserId = appUserId;
        data.imToken = imToken;
        if (lmCallback == null) {
            throw new IllegalArgumentException("callback is null!");
        }
        new LMTokenPresenter(appContext, new LMValueCallback<String>() {
            @Override
            public void onSuccess(String token) {
                DebugLog.log("LMMoney", "init LMToken success");
                sToken = token;
                // The token and the three ids are saved only on success; a failed request leaves
                // the stored values as they were.
                LMPreferenceManager.getInstance().setLMToken(sToken);
                LMPreferenceManager.getInstance().setIMUserId(imUserId);
                LMPreferenceManager.getInstance().setAppUserId(appUserId);
                LMPreferenceManager.getInstance().setIMToken(imToken);
                lmCallback.onSuccess();
                initSettings();
            }

            @Override
            public void onError(String code, String message) {
                DebugLog.log("LMMoney", "init LMToken error :" + message);
                lmCallback.onError(code, message);
            }
        }).initLMToken(data);
    }

    /**
     * The IM token is passed as imCredential and appId fills appUserId; initEMToken() exchanges it
     * for an IM token and then signs in with initLMToken().
     */
    public void initToken(final String imUserId, String imToken, String appId,
            final LMCallback lmCallback) {
        TokenData data = new TokenData();
        data.appInfo = AppInfoUtil.getInstance().getAppInfo(appContext);
        data.appExtraInfo = AppInfoUtil.getInstance().getAppExtraInfo(appContext);
        data.imUserId = imUserId;
        // The IM token goes into imCredential and appId fills appUserId; data.imToken stays unset
        // until the exchange in initEMToken returns a token.
        data.imCredential = imToken;
        data.appUserId = appId;
        initEMToken(data, lmCallback);
    }

    /**
     * On success data.imToken is set and the wallet token is requested with it, which tells
     * lmCallback and fetches the settings; errors reach lmCallback.
     */
    private void initEMToken(final TokenData data, final LMCallback lmCallback) {
        if (lmCallback == null) {
            throw new IllegalArgumentException("callback is null!");
        }
        // Two stages share one lmCallback: an error from either stage reaches onError, and
        // onSuccess is called only once the second stage, initLMToken, succeeds.
        new EMTokenPresenter(appContext, new LMValueCallback<String>() {
            @Override
            public void onSuccess(String token) {
                DebugLog.log("LMMoney", "init EMToken success");
                data.imToken = token;
                // The exchanged token becomes the imToken for initLMToken, which persists it along
                // with the two ids.
                initLMToken(data.imUserId, data.appUserId, token, lmCallback);
            }

            @Override
            public void onError(String code, String message) {
                DebugLog.log("LMMoney", "init EMToken error :" + message);
                lmCallback.onError(code, message);
            }
        }).initEMToken(data);
    }

    /**
     * 初始化token之后去获取用户的配置信息
     */
    final void initSettings() {
        // Runs after every successful token init, from each of the three paths.
        new SettingPresenter(appContext, new SettingCallback() {
            @Override
            public void initSetting(String[] configs) {

            }
        }).initSetting();
    }

    public void setDebugMode(boolean isDebug) {
        // A static flag, so it switches debug logging for the whole process.
        DebugLog.debugMode = isDebug;
    }
}
