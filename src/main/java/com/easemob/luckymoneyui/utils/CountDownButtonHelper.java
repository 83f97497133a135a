/*
 * Holds the state a ButtonCountDownTimer reads and writes; run() starts a countdown with
 * one-second ticks from duration, and cancelTimer stops it while keeping the last remaining time,
 * so a later run() resumes from there.
 */
package com.easemob.luckymoneyui.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

public class CountDownButtonHelper implements Runnable {
    Context context;
    String defaultText;
    /**
     * Milliseconds left; reset to 60000 when the countdown ends.
     */
    long duration = 60000;
    private CountDownTimer timer;
    TextView textView;

    public CountDownButtonHelper(Context c, TextView btn, String defaultText) {
        this.context = c;
        this.textView = btn;
        this.defaultText = defaultText;
    }

    public void cancelTimer() {
        if (this.timer != null) {
            this.timer.cancel();
        }
    }

    public long getRemainingTime() {
        return this.duration;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.timer = new ButtonCountDownTimer(this, this.duration + 1, 1000).start();
    }
}
