/*
 * Wraps a single TextView and drives it with an Android CountDownTimer that ticks every second.
 * setTime cancels any running timer first. A moment already past shows 00:00:00 and reports
 * onFinish at once, with no ticks.
 */
package ir.samanjafari.easycountdowntimer;

import android.content.Context;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

/**
 * Stand-in for the easycountdowntimer library's view (the library is not served): shows the time
 * left until a set moment as HH:MM:SS and reports each second and the end.
 */
public class EasyCountDownTextview extends LinearLayout {

    private final TextView textView;
    private CountDownTimer timer;
    private CountDownInterface countDownInterface;

    public EasyCountDownTextview(Context context) {
        this(context, null);
    }

    public EasyCountDownTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        textView.setTextSize(18);
        addView(textView);
    }

    public void setOnTick(CountDownInterface countDownInterface) {
        this.countDownInterface = countDownInterface;
    }

    public void setTypeFace(Typeface typeface) {
        textView.setTypeface(typeface);
    }

    /** Starts counting down to the given moment. */
    public void setTime(Calendar until) {
        stopTimer();
        long left = until.getTimeInMillis() - System.currentTimeMillis();
        showTime(Math.max(left, 0));
        if (left <= 0) {
            if (countDownInterface != null) countDownInterface.onFinish();
            return;
        }
        timer = new CountDownTimer(left, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                showTime(millisUntilFinished);
                if (countDownInterface != null) countDownInterface.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                showTime(0);
                if (countDownInterface != null) countDownInterface.onFinish();
            }
        }.start();
    }

    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopTimer();
        super.onDetachedFromWindow();
    }

    private void showTime(long millis) {
        long seconds = millis / 1000;
        textView.setText(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
    }
}
