/*
 * Sets up the trade ticks: run() stores a new Timer and its TimerTask on the activity, where they
 * can later be cancelled. Each firing posts to the activity's handler, so a fresh TradeTask starts
 * on the UI thread rather than on the timer's thread.
 */
package app.ui.tasks;

import com.chaquo.python.PyObject;
import com.dormedor.thunderbotfree.MainActivity;

import java.util.Timer;
import java.util.TimerTask;

/** Starts the trade tick: a TradeTask at once and then every minute, the length of the broker's candles. */
public class TradeThread extends Thread {

    /**
     * 60 × 1000 = 60000 ms between ticks; the schedule below uses no initial delay, so the first
     * tick comes at once.
     */
    public static final long TICK_MILLIS = 60 * 1000;

    public final MainActivity activity;
    public final PyObject module;

    public TradeThread(MainActivity activity, PyObject module) {
        this.activity = activity;
        this.module = module;
    }

    @Override
    public void run() {
        activity.timer = new Timer();
        activity.tradeTimerTask = new TimerTask() {
            @Override
            public void run() {
                activity.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A new TradeTask is made on each tick, since an AsyncTask instance can be
                        // executed only once.
                        activity.new TradeTask().execute(module);
                    }
                });
            }
        };
        activity.timer.schedule(activity.tradeTimerTask, 0, TICK_MILLIS);
    }
}
