/*
 * Bridge that BaseActivity registers with NetStateReceiver: each callback first runs the
 * superclass behaviour, then forwards the same event to the owning activity's abstract hook.
 */
package com.easemob.luckymoneyui.base;

import com.easemob.luckymoneyui.netstatus.NetStateListener;
import com.easemob.luckymoneyui.netstatus.NetStatusUtils;

class BaseNetStateListener extends NetStateListener {
    /**
     * Strong reference to the activity, held until BaseActivity.onDestroy unregisters this
     * listener.
     */
    final BaseActivity activity;

    @Override
    public void onNetConnected() {
        super.onNetConnected();
        activity.onNetConnected();
    }

    @Override
    public void onNetStateChanged(NetStatusUtils.NetState netstate) {
        super.onNetStateChanged(netstate);
        activity.onNetStateChanged(netstate);
    }

    BaseNetStateListener(BaseActivity baseactivity) {
        super();
        activity = baseactivity;
    }
}
