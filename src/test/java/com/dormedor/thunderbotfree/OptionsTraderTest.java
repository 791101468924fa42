/*
 * Tests OptionsTrader's Python functions directly, without the activity. Each test starts Python
 * if nothing has yet, reopens every asset, fixes the broker time at SIGNAL_TIME and connects to
 * the PRACTICE account. The indicator expectations are worked by hand on short series, signal is
 * given the seven indicator values directly, and the stop bounds are probed by setting the
 * starting balance around the current one.
 */
package com.dormedor.thunderbotfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.chaquo.python.PyObject;
import com.chaquo.python.Python;
import com.chaquo.python.android.AndroidPlatform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The rules that the trading jobs rest on, in OptionsTrader as the app's Python runs it. */
@RunWith(RobolectricTestRunner.class)
public class OptionsTraderTest {
    PyObject trader, broker;

    @Before
    public void connect() {
        // Python is started here only when it is not running yet, for example when this class runs
        // on its own.
        if (!Python.isStarted()) {
            Python.start(new AndroidPlatform(RuntimeEnvironment.getApplication()));
        }
        trader = Python.getInstance().getModule("OptionsTrader");
        broker = Python.getInstance().getModule("iqoptionapi.stable_api");
        broker.callAttr("__getattribute__", "CLOSED").callAttr("clear");
        broker.callAttr("__setattr__", "FROZEN_TIME", MainActivityTest.SIGNAL_TIME);
        trader.callAttr("connect_api", "user@example.com", "secret", "PRACTICE");
    }

    /**
     * Candles go to Python as dicts with the keys min, max and close, which are what osc_stoc and
     * williams_r receive here.
     */
    static Map<String, Double> candle(double low, double high, double close) {
        return Map.of("min", low, "max", high, "close", close);
    }

    @Test
    public void indicatorsMatchHandWorkedValues() {
        List<Double> closes = new ArrayList<>(Arrays.asList(1.0, 2.0, 3.0, 2.0, 4.0));
        // RSI 2, the gains' share of the last two moves: 2/2, 1/2, 2/3
        assertEquals("[None, None, 100.0, 50.0, 66.66666666666667]", trader.callAttr("rsi", closes, 2).toString());
        // ROC 2: (3-1)/1, (2-2)/2, (4-3)/3
        assertEquals("[None, None, 200.0, 0.0, 33.333333333333336]", trader.callAttr("roc", closes, 2).toString());
        // EMA 2: starts at (1+2)/2, then 2/3 of the close and 1/3 of the EMA before
        assertEquals("[None, 1.5, 2.5, 2.166666666666667, 3.388888888888889]",
                trader.callAttr("ema", closes, 2).toString());
        // %K and %R 2 over (low, high, close): (4-1)/(5-1), then (1-0)/(5-0)
        List<Map<String, Double>> candles = new ArrayList<>(List.of(candle(1, 3, 2), candle(2, 5, 4), candle(0, 4, 1)));
        assertEquals("[None, 75.0, 20.0]", trader.callAttr("osc_stoc", candles, 2).toString());
        // %R over the same windows: (4-5)/(5-1)×100 = -25, then (1-5)/(5-0)×100 = -80.
        assertEquals("[None, -25.0, -80.0]", trader.callAttr("williams_r", candles, 2).toString());
        // flat prices sit in the middle
        assertEquals("[None, 50.0]", trader.callAttr("rsi", List.of(1.0, 1.0), 1).toString());
        // A window with no range between low and high gives 50 rather than a division error.
        assertEquals("[50.0]", trader.callAttr("osc_stoc", new ArrayList<>(List.of(candle(1, 1, 1))), 1).toString());
    }

    /**
     * Arguments in order: RSI, ROC, %K, %R, then the short, medium and long EMAs. A Java null is
     * passed as Python None.
     */
    String signal(Double... rsiRocKRShortMediumLong) {
        return trader.callAttr("signal", Arrays.asList(rsiRocKRShortMediumLong)).toString();
    }

    @Test
    public void signalNeedsThreeVotesMoreForOneSide() {
        assertEquals("call", signal(25.0, 1.0, 10.0, -90.0, 3.0, 2.0, 1.0));
        assertEquals("call", signal(25.0, 1.0, 10.0, -50.0, 2.0, 2.0, 2.0));
        // With %K also at 50, only RSI and ROC lean to call, and that gives no signal; the line
        // above, with %K at 10, still gives call.
        assertEquals("None", signal(25.0, 1.0, 50.0, -50.0, 2.0, 2.0, 2.0));
        assertEquals("put", signal(80.0, -1.0, 90.0, -10.0, 1.0, 2.0, 3.0));
        // A single None indicator gives no signal, even though the other six values match the put
        // case above.
        assertEquals("None", signal(null, -1.0, 90.0, -10.0, 1.0, 2.0, 3.0));
    }

    @Test
    public void otcAssetsOnlyWhenAskedAndClosedOnesNever() {
        broker.callAttr("__getattribute__", "CLOSED").callAttr("add", "GBPUSD");
        String regular = trader.callAttr("open_assets", false).toString();
        String all = trader.callAttr("open_assets", true).toString();
        // The quote in "GBPUSD'" matches the plain name in the printed list but not 'GBPUSD-OTC'.
        // So closing GBPUSD drops only the plain asset, while its OTC variant stays open.
        assertTrue(regular.contains("EURUSD") && !regular.contains("-OTC") && !regular.contains("GBPUSD'"));
        assertTrue(all.contains("EURUSD-OTC") && all.contains("GBPUSD-OTC") && !all.contains("GBPUSD'"));
    }

    /**
     * Sets the module's starting balance, then prepares and runs one trade on EURUSD with the same
     * settings each time, and returns the trader's message.
     */
    String tradeFrom(double initialBalance) {
        trader.callAttr("__setattr__", "initial_balance", initialBalance);
        trader.callAttr("setup_trader", "EURUSD", 3);
        return trader.callAttr("execute_trader", "EURUSD", 3, 0.5f, 1f, 2f, 14, 12, 14, 14, 10, 20, 200).toString();
    }

    @Test
    public void stopLossAndStopGainHoldAtTheirBounds() {
        // the balance is 10000.00; stop loss 50 %, stop gain 100 %
        assertTrue(tradeFrom(20000).startsWith("Stop loss reached"));
        // From 20000 down to 10000 is exactly a 50 % loss, so the bound itself stops trading; from
        // 19999 the loss is 49.9975 %, just short.
        assertFalse(tradeFrom(19999).contains("Stop"));
        // Reconnecting before the gain checks measures them from a fresh connection's balance
        // rather than one the trades above may have moved.
        trader.callAttr("connect_api", "user@example.com", "secret", "PRACTICE");
        assertTrue(tradeFrom(5000).startsWith("Stop gain reached"));
        // From 5000 up to 10000 is exactly a 100 % gain; from 5001 it is about 99.96 %, so trading
        // does not stop.
        assertFalse(tradeFrom(5001).contains("Stop"));
    }
}
