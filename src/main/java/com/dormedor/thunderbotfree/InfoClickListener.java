/*
 * Opens a dialog explaining the main screen's settings when the info icon is clicked. The text is
 * fixed, and the OK button has no listener, so it only closes the dialog.
 */
package com.dormedor.thunderbotfree;

import android.view.View;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/** The info icon's click: what the settings on the main screen mean. */
public class InfoClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public InfoClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A new dialog is built on each click. MainActivityTest checks this message for "Stop
        // loss" and "PRACTICE", so rewording those parts breaks that test.
        new MaterialAlertDialogBuilder(activity)
                .setTitle("How it works")
                .setMessage("Processing level (1-10): how much candle history is processed to choose the asset "
                        + "and to trade it; higher is slower and weighs more history.\n\n"
                        + "Include OTC assets: also trade the over-the-counter assets.\n\n"
                        + "Stop loss / Stop gain (%): trading stops when the balance has fallen or risen by that "
                        + "share of the balance at the start.\n\n"
                        + "Bet: the amount of each trade, for one minute.\n\n"
                        + "RSI, ROC, stochastic oscillator, Williams %R and the short, medium and long EMAs: "
                        + "the periods, in one-minute candles, of the indicators that make the signals.\n\n"
                        + "This free edition trades the PRACTICE account only.")
                .setPositiveButton("OK", null)
                .show();
    }
}
