/*
 * Drives a fixed-interval repeat on a main-thread Handler. startRepeatCall schedules the first run
 * one interval ahead, each run reschedules itself before calling back, and stopRepeatCall removes
 * the pending run and reports the stop. The running flag makes repeated starts harmless and makes
 * setTimerForRepeat do nothing while stopped.
 */
package com.beltato.hireme_partner.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls onRepeatPerfrom every interval (on the main thread) between startRepeatCall and
 * stopRepeatCall; setTimerForRepeat starts the interval again from now.
 */
public class RepeatTimerManager {
    private final RepeatTimerManagerCallBack callBack;
    private final long interval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running = false;

    private final Runnable repeat = new Runnable() {
        @Override
        public void run() {
            // Rescheduled before the callback runs, so a callback that calls stopRepeatCall or
            // setTimerForRepeat removes or replaces this next run.
            handler.postDelayed(this, interval);
            callBack.onRepeatPerfrom();
        }
    };

    public RepeatTimerManager(RepeatTimerManagerCallBack callBack, long interval) {
        this.callBack = callBack;
        this.interval = interval;
    }

    public void startRepeatCall() {
        if (!running) {
            running = true;
            handler.postDelayed(repeat, interval);
        }
    }

    public void setTimerForRepeat() {
        if (running) {
            handler.removeCallbacks(repeat);
            handler.postDelayed(repeat, interval);
        }
    }

    public void stopRepeatCall() {
        running = false;
        handler.removeCallbacks(repeat);
        // Reported even when the timer was not running.
        callBack.onStopRepeatPerfrom();
    }

    public boolean isRunning() {
        return running;
    }

    public interface RepeatTimerManagerCallBack {
        void onRepeatPerfrom();

        void onStopRepeatPerfrom();
    }
}
