/*
 * Drives the countdown for a CountDownButtonHelper, writing the remaining time back into the
 * helper and switching its text view between a disabled countdown label and its clickable default
 * text.
 */
package com.easemob.luckymoneyui.utils;

import android.os.CountDownTimer;

import com.easemob.luckymoneyui.R;

class ButtonCountDownTimer extends CountDownTimer {
    final CountDownButtonHelper helper;

    ButtonCountDownTimer(CountDownButtonHelper countDownButtonHelper, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.helper = countDownButtonHelper;
    }

    @Override // android.os.CountDownTimer
    public void onFinish() {
        this.helper.textView.setClickable(true);
        this.helper.textView.setText(this.helper.defaultText);
        this.helper.duration = 60000;
    }

    @Override // android.os.CountDownTimer
    public void onTick(long millisUntilFinished) {
        this.helper.duration = millisUntilFinished;
        // The label shows one less than the whole seconds left: a first tick near 60001 ms gives
        // 60 - 1 = 59, and below 2000 ms count falls to 0 or less, so the button resets before
        // onFinish.
        int count = (int) ((millisUntilFinished / 1000) - 1);
        if (count > 0) {
            this.helper.textView.setClickable(false);
            this.helper.textView.setText(String.format(this.helper.context.getString(R.string.retry_str), Integer.valueOf(count)));
            return;
        }
        this.helper.textView.setClickable(true);
        this.helper.textView.setText(this.helper.defaultText);
        this.helper.duration = 60000;
    }
}
