/*
 * Base activity that subclasses configure through abstract hooks for layout, loading target,
 * transitions, status bar and network events. onCreate plays the enter transition and passes
 * intent extras to handleIntent. It then sets the status bar, registers the activity with
 * ActivityCollector and records screen metrics. Next it inflates getLayoutId, registers a
 * BaseNetStateListener and finally calls initViews. setContentView wraps getLoadingTarget in a
 * LoadingHelper, which setLoading and setError need. finish unregisters the activity from the
 * collector and replays the transition, and onDestroy unregisters the network listener.
 */
package com.easemob.luckymoneyui.base;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.easemob.luckymoneyui.ActivityCollector;
import com.easemob.luckymoneyui.R;
import com.easemob.luckymoneyui.view.LoadingHelper;
import com.easemob.luckymoneyui.netstatus.NetStateListener;
import com.easemob.luckymoneyui.netstatus.NetStateReceiver;
import com.easemob.luckymoneyui.netstatus.NetStatusUtils;

/**
 *
 * This is the base class for all Activities, it provides some built-in defines,
 * includes loading indicator, toast msg and network status, etc.
 */
public abstract class BaseActivity extends FragmentActivity {
    /**
     * get activity specific layout id.
     *
     * @return id of layout related to specific activity
     */
    protected abstract int getLayoutId();

    /**
     * handle the parameters which passed by explicit intent.
     */
    protected abstract void handleIntent(Bundle bundle);

    /**
     * initialize the views of the activity.
     */
    protected abstract void initViews(Bundle savedInstanceState);

    /**
     * get the target view for the loading indicator.
     */
    protected abstract View getLoadingTarget();

    /**
     * get current net change.
     */
    protected abstract void onNetStateChanged(NetStatusUtils.NetState netState);

    /**
     * call back when net connected.
     */
    protected abstract void onNetConnected();

    /**
     * judge if it has transition animation when starting and finishing activity.
     */
    protected abstract boolean hasTransition();

    /**
     * specify animation type.
     */
    protected abstract TransitionType getTransitionType();

    /**
     * Read once in onCreate and passed to setTranslucentStatus, so it only has an effect on API 19
     * and above.
     */
    protected abstract boolean isStatusBarTranslucent();
    public enum TransitionType {
        LEFT, RIGHT, TOP, BOTTOM, SCALE, FADE
    }
    /**
     * Static, so all instances share it; each onCreate overwrites it with the class name of the
     * most recently created activity.
     */
    protected static String simpleName = null;
    public Context context;
    protected int screenWidth = 0;
    protected int screenHeight = 0;
    /**
     * Placeholder until onCreate copies metrics.density; screenWidth and screenHeight likewise
     * stay 0 until then.
     */
    protected float density = 0.5f;
    protected NetStateListener netStateListener = null;
    /**
     * Stays null unless getLoadingTarget returned a view when setContentView ran; setLoading and
     * setError throw while it is null.
     */
    private LoadingHelper loadingHelper = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Each of the six TransitionType values maps to its own in/out animation pair; finish
        // repeats the same mapping.
        if (hasTransition()) {
            switch (getTransitionType()) {
                case LEFT:
                    overridePendingTransition(R.anim.lm_left_in, R.anim.lm_left_out);
                    break;
                case RIGHT:
                    overridePendingTransition(R.anim.lm_right_in, R.anim.lm_right_out);
                    break;
                case TOP:
                    overridePendingTransition(R.anim.lm_top_in, R.anim.lm_top_out);
                    break;
                case BOTTOM:
                    overridePendingTransition(R.anim.lm_bottom_in, R.anim.lm_bottom_out);
                    break;
                case SCALE:
                    overridePendingTransition(R.anim.lm_scale_in, R.anim.lm_scale_out);
                    break;
                case FADE:
                    overridePendingTransition(R.anim.lm_fade_in, R.anim.lm_fade_out);
                    break;
            }
        }
        super.onCreate(savedInstanceState);
        context = this;
        // handle intent for this activity.
        Bundle bundle = getIntent().getExtras();
        // handleIntent runs only when extras exist, and before setContentView and initViews, so
        // parsed values are ready when views are built.
        if (null != bundle) {
            handleIntent(bundle);
        }
        setTranslucentStatus(isStatusBarTranslucent());
        simpleName = getClass().getSimpleName();
        ActivityCollector.getInstance().addActivity(this);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(
                metrics);
        density = metrics.density;
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // A layout id of 0 aborts onCreate with an exception, before the layout, the loading
        // helper or the network listener are set up.
        if (0 == getLayoutId()) {
            throw new IllegalArgumentException(
                    "You must return a right contentView layout resource Id");
        } else {
            setContentView(getLayoutId());
            // The listener forwards network events to onNetConnected and onNetStateChanged and is
            // unregistered in onDestroy.
            netStateListener = new BaseNetStateListener(this);
            NetStateReceiver.registerListener(netStateListener);
            initViews(savedInstanceState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetStateReceiver.unregisterListener(netStateListener);
    }

    @Override
    public void setContentView(int layoutId) {
        super.setContentView(layoutId);
        // getLoadingTarget is queried after super.setContentView so it can look up views in the
        // new layout. In onCreate this happens before initViews, so the target must be available
        // without initViews. Each call replaces the helper.
        if (getLoadingTarget() != null) {
            loadingHelper = new LoadingHelper(getLoadingTarget());
        }
    }

    /**
     * hide keyBoard().
     */
    public void hideKeyboard() {
        // peekDecorView gives null while no decor view exists yet; in that case there is no window
        // token and nothing is hidden.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    protected void showToast(String msg) {
        // Null or empty messages are silently ignored.
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * set loading indicator, it has default way to handle loading.
     */
    protected void setLoading(boolean on) {
        if (null == loadingHelper) {
            throw new IllegalArgumentException("You must return a right target view for loading");
        }

        // true shows the loading state; false calls restoreView, the same call that
        // setError(false) uses, so either one clears the other's state.
        if (on) {
            loadingHelper.showLoading();
        } else {
            loadingHelper.restoreView();
        }
    }

    protected void setError(boolean on, String text, View.OnClickListener onClickListener) {
        if (null == loadingHelper) {
            throw new IllegalArgumentException("You must return a right target view for loading");
        }
        if (on) {
            loadingHelper.showError(text, onClickListener);
        } else {
            loadingHelper.restoreView();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // removeActivity is reached only through finish(); an activity destroyed without finish()
        // does not pass here.
        ActivityCollector.getInstance().removeActivity(this);
        // Applied after super.finish(), so the pair chosen here replaces the default exit
        // animation.
        if (hasTransition()) {
            switch (getTransitionType()) {
                case LEFT:
                    overridePendingTransition(R.anim.lm_left_in, R.anim.lm_left_out);
                    break;
                case RIGHT:
                    overridePendingTransition(R.anim.lm_right_in, R.anim.lm_right_out);
                    break;
                case TOP:
                    overridePendingTransition(R.anim.lm_top_in, R.anim.lm_top_out);
                    break;
                case BOTTOM:
                    overridePendingTransition(R.anim.lm_bottom_in, R.anim.lm_bottom_out);
                    break;
                case SCALE:
                    overridePendingTransition(R.anim.lm_scale_in, R.anim.lm_scale_out);
                    break;
                case FADE:
                    overridePendingTransition(R.anim.lm_fade_in, R.anim.lm_fade_out);
                    break;
            }
        }
    }

    protected void setTranslucentStatus(boolean on) {
        // FLAG_TRANSLUCENT_STATUS exists from API 19; on older devices the call does nothing.
        // Setting uses |= and clearing uses &= ~flag, so only this bit changes and other window
        // flags are kept before setAttributes applies them.
        if (Build.VERSION.SDK_INT >= 19) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            if (on) {
                winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            } else {
                winParams.flags &= (~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            win.setAttributes(winParams);
        }
    }
}
