/*
 * Drives MainActivity under Robolectric against the app's Python modules. Each test gets a new
 * activity, an empty set of closed assets and the broker module's FROZEN_TIME fixed at
 * SIGNAL_TIME. Work done off the UI thread is awaited by polling while the main looper runs. The
 * helpers build on one another: login fills in the fields, clicks and waits for the connect
 * result, and startTrading logs in, clicks Start and waits for a tick to change the balance.
 */
package com.dormedor.thunderbotfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.InputFilter;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.chaquo.python.PyObject;
import com.chaquo.python.Python;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** A minute at which the broker stand-in's best asset at the default settings gives a signal. */
    static final int SIGNAL_TIME = 1800000060;

    MainActivity activity;
    /**
     * broker and trader are the Python modules; closed is the broker's CLOSED set, which tests
     * fill to make assets unavailable.
     */
    PyObject broker, trader, closed;

    /**
     * Python.getInstance() is first called only after the activity has been set up. Clearing
     * CLOSED reopens any asset that an earlier test closed.
     */
    @Before
    public void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        broker = Python.getInstance().getModule("iqoptionapi.stable_api");
        trader = Python.getInstance().getModule("OptionsTrader");
        closed = broker.callAttr("__getattribute__", "CLOSED");
        closed.callAttr("clear");
        broker.callAttr("__setattr__", "FROZEN_TIME", SIGNAL_TIME);
    }

    @After
    public void stopTicks() {
        // Cancels the tick timer so that no TradeTask is posted after the test has ended.
        activity.timer.cancel();
    }

    /**
     * Polls up to 500 times, 20 ms apart (about 10 s), running the main looper's queued messages
     * each round so that results posted to the UI thread are delivered. The final assert fails the
     * test if the condition never held.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Only the latest toast is checked; before any toast its text is null, which counts as not
     * toasted.
     */
    static boolean toasted(String part) {
        String text = ShadowToast.getTextOfLatestToast();
        return text != null && text.contains(part);
    }

    void type(TextInputLayout field, String text) {
        field.getEditText().setText(text);
    }

    String balance() {
        return activity.balanceText.getText().toString();
    }

    /**
     * Waits for either outcome: ConnectResultRunnable re-enables the login button on a refusal and
     * sets isConnected on success.
     */
    void login(String email, String password) throws InterruptedException {
        type(activity.emailLayout, email);
        type(activity.passwordLayout, password);
        activity.loginButton.performClick();
        waitFor(() -> activity.loginButton.isEnabled() || activity.isConnected);
    }

    void startTrading() throws InterruptedException {
        // The filter keeps text set on the main thread unchanged by returning null, but replaces
        // text set from any other thread with "off the UI thread". A balance written off the UI
        // thread therefore never starts with "$ ", and the wait below fails.
        activity.balanceText.setFilters(new InputFilter[] {(text, start, end, dest, from, to) ->
                Looper.myLooper() == Looper.getMainLooper() ? null : "off the UI thread"});
        login("user@example.com", "secret");
        activity.startButton.performClick();
        // "$ 10000.0" is the balance right after login, so a different "$ " balance shows that a
        // tick has traded.
        waitFor(() -> balance().startsWith("$ ") && !balance().equals("$ 10000.0"));
    }

    @Test
    public void opensWithDefaultsAndKeepsSavedPreferences() {
        assertEquals("3", activity.levelText.getText().toString());
        assertEquals("2.0", activity.stopLossLayout.getEditText().getText().toString());
        assertEquals("200", activity.emaLongLayout.getEditText().getText().toString());

        type(activity.emailLayout, "user@example.com");
        type(activity.rsiLayout, "9");
        activity.assetsCheckBox.setChecked(true);
        activity.savePrefsButton.performClick();
        assertEquals("Saved Preferences", ShadowToast.getTextOfLatestToast());

        // A second activity reads back the saved values, showing that they outlast the first
        // instance.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("user@example.com", again.emailLayout.getEditText().getText().toString());
        assertEquals("9", again.rsiLayout.getEditText().getText().toString());
        assertTrue(again.assetsCheckBox.isChecked());
    }

    @Test
    public void seekBarSetsTheLevel() {
        ((SeekBar) activity.findViewById(R.id.sb_levelprocessing)).setProgress(7);
        // The shown level equals the seek bar's progress: progress 7 gives "7".
        assertEquals("7", activity.levelText.getText().toString());
    }

    @Test
    public void infoIconOpensItsDialog() {
        activity.findViewById(R.id.info).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message.contains("Stop loss") && message.contains("PRACTICE"));
    }

    @Test
    public void emptyLoginIsRefusedAtOnce() {
        activity.loginButton.performClick();
        // Asserted right after the click with no wait, so empty fields are refused before any
        // connect call is made.
        assertEquals("Invalid login!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void acceptedLoginShowsTheBalance() throws InterruptedException {
        login("user@example.com", "secret");
        assertTrue(activity.isConnected);
        assertEquals("Connected", activity.loginButton.getText().toString());
        assertEquals("$ 10000.0", balance());
    }

    @Test
    public void refusedLoginRestoresTheButtonAndSaysWhy() throws InterruptedException {
        login("no-at-sign", "secret");
        assertFalse(activity.isConnected);
        assertTrue(activity.loginButton.isEnabled());
        assertEquals("Login", activity.loginButton.getText().toString());
        // The module's refusal message reaches the toast through the else branch of
        // ConnectResultRunnable.
        assertEquals("Invalid email address", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void realAccountOffersTheUpgrade() throws InterruptedException {
        login("user@example.com", "secret");
        // Choosing position 1 is undone back to 0, and a dialog offers the upgrade; its positive
        // button starts an intent for the market link.
        activity.accountTypeSpinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, activity.accountTypeSpinner.getSelectedItemPosition());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.example.proapp", intent.getDataString());
    }

    @Test
    public void startNeedsALogin() {
        activity.startButton.performClick();
        assertEquals("Disconnected from IQ Option", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startFindsAnAssetAndATickTrades() throws InterruptedException {
        startTrading();
        // At SIGNAL_TIME the asset chosen is GBPUSD, and the button reads Stop while trading.
        assertEquals("GBPUSD", activity.bestAsset);
        assertEquals("Stop", activity.startButton.getText().toString());
    }

    @Test
    public void noOpenAssetSendsTheButtonBackToStart() throws InterruptedException {
        login("user@example.com", "secret");
        // With these five assets closed, the test expects best_pair to find nothing, so
        // NoPairRunnable's toast appears and the button returns to Start.
        closed.callAttr("update", List.of("EURUSD", "GBPUSD", "USDJPY", "AUDUSD", "EURGBP"));
        activity.startButton.performClick();
        waitFor(() -> toasted("No asset"));
        assertEquals("Start", activity.startButton.getText().toString());
    }

    @Test
    public void stopLossEndsTradingAndResetsTheTrader() throws InterruptedException {
        // A stop loss of 0 is met by the first result, so trading ends and the module's trader
        // attribute is awaited until it becomes None.
        type(activity.stopLossLayout, "0");
        login("user@example.com", "secret");
        activity.startButton.performClick();
        waitFor(() -> toasted("Stop loss reached"));
        assertEquals("Start", activity.startButton.getText().toString());
        waitFor(() -> trader.callAttr("__getattribute__", "trader").toString().equals("None"));
    }

    @Test
    public void closedAssetWhileTradingAsksForANewOne() throws InterruptedException {
        startTrading();
        // Closes the asset being traded, then runs the tick body directly rather than waiting a
        // minute. The TradeTask it posts should report with a toast containing "finding" and end
        // trading.
        closed.callAttr("add", activity.bestAsset);
        activity.tradeTimerTask.run();
        waitFor(() -> toasted("finding"));
        assertFalse(activity.isTrading);
    }

    @Test
    public void stopEndsTheTicksAndRefreshesTheBalance() throws InterruptedException {
        startTrading();
        String traded = balance();
        // Clearing the text lets the wait below detect the balance being rewritten when Stop is
        // clicked.
        activity.balanceText.setText("");
        activity.startButton.performClick();
        waitFor(() -> balance().equals(traded));
        // For a repeating task, TimerTask.cancel() returns false only if the task was already
        // cancelled, so this shows that Stop cancelled the ticks.
        assertFalse(activity.tradeTimerTask.cancel());
    }
}
