/*
 * Runs a single-screen trading bot whose market analysis and order logic live in a Python module
 * loaded through Chaquopy, and ties the form widgets to that module. onCreate restores saved
 * settings into the form, attaches text watchers that keep the numeric fields in sync, and
 * registers handlers for saving, logging in and starting or stopping. Login runs ConnectTask off
 * the UI thread; Start runs BestPairTask, which on success sets up the trader and starts a
 * TradeThread given this activity and the module. Tasks, watchers and helper runnables share
 * public fields such as isTrading, bestAsset, the periods and the progress dialog, touched from
 * both the UI thread and background threads.
 */
package com.dormedor.thunderbotfree;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.tasks.BalanceUpdateRunnable;
import app.ui.tasks.ConnectResultRunnable;
import app.ui.tasks.NoPairRunnable;
import app.ui.tasks.TradeThread;

import com.chaquo.python.PyObject;
import com.chaquo.python.Python;
import com.chaquo.python.android.AndroidPlatform;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputLayout;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity {

    /**
     * Set true by BestPairTask once a pair is found, and cleared when the user taps Stop or when
     * execute_trader returns text containing "Stop" or "finding"; the Start button and TradeTask
     * both branch on it.
     */
    public boolean isTrading = false;
    /**
     * Only read in this class, to decide whether Start may search; nothing here assigns it.
     */
    public boolean isConnected = false;
    /**
     * Cancelled together with timer whenever a trading run ends; this class never assigns it.
     */
    public TimerTask tradeTimerTask;
    /**
     * A cancelled java.util.Timer rejects any further scheduling, so a later run needs a new Timer
     * stored here.
     */
    public Timer timer = new Timer();
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the activity, the main thread.
     */
    public final Handler handler = new Handler();
    /**
     * Shared slot for the modal spinner: login and Start each overwrite it, and the background
     * tasks dismiss whatever dialog it holds when they finish.
     */
    public ProgressDialog progressDialog;
    public int retryCount;
    /**
     * Zero formats the balance as a dollar amount in a fixed color; any other value shows the
     * Python value's plain string.
     */
    public int balanceCurrencyMode;
    /**
     * Mirrors the OTC checkbox, is passed to best_pair, and is persisted under the key
     * "includeOTC".
     */
    public boolean includeOtc = false;
    public String unityGameId = "YOUR_UNITY_GAME_ID";
    public Boolean unityTestMode = false;
    /**
     * Placement checked and shown by showAd.
     */
    public String interstitialPlacement = "Interstitial_Android";
    /**
     * Both banners load this same placement.
     */
    public String bannerPlacement = "Banner_Android";
    public BannerView bottomBannerView, middleBannerView;
    public RelativeLayout bottomBannerContainer, middleBannerContainer;
    public BannerListener bannerListener = new BannerListener();
    public LinearLayout linearLayout;
    public TextInputLayout emailLayout, passwordLayout, stopLossLayout, stopGainLayout,
            betLayout, rsiLayout, rocLayout, oscStocLayout, williamsRLayout,
            emaShortLayout, emaMediumLayout, emaLongLayout;
    public TextView levelText, balanceText;
    /**
     * Seek bar value, limited by the bar to 1..10 and defaulting to 3; passed to best_pair,
     * setup_trader and execute_trader.
     */
    public int processingLevel;
    public Button loginButton, startButton, savePrefsButton;
    public Spinner accountTypeSpinner;
    /**
     * String form of the best_pair result; any text containing "None" is treated as no pair found.
     */
    public String bestAsset;
    /**
     * stopLoss and stopGain hold fractions, so a field showing 2 means 0.02, while betAmount holds
     * the typed amount unscaled.
     */
    public float stopLoss, stopGain, betAmount;
    /**
     * Indicator periods passed to the Python calls; each has a fixed default shared by
     * preferences, watchers and the Start button.
     */
    public int rsiPeriod, rocPeriod, oscStocPeriod, williamsRPeriod, emaShortPeriod,
            emaMediumPeriod, emaLongPeriod;
    public CheckBox assetsCheckBox;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Registers the ad listener, whose callbacks are all empty, and starts the ad SDK; showAd
        // later checks readiness directly instead of relying on callbacks.
        UnityAds.addListener(new UnityAdsListener());
        UnityAds.initialize(this, unityGameId, unityTestMode);

        // Each 320x50 banner is added to its layout container and then loaded; both share
        // bannerListener.
        bottomBannerView = new BannerView(this, bannerPlacement,
                new UnityBannerSize(320, 50));
        bottomBannerView.setListener(bannerListener);
        bottomBannerContainer = findViewById(R.id.bottomBanner);
        bottomBannerContainer.addView(bottomBannerView);
        bottomBannerView.load();

        middleBannerView = new BannerView(this, bannerPlacement,
                new UnityBannerSize(320, 50));
        middleBannerView.setListener(bannerListener);
        middleBannerContainer = findViewById(R.id.middleBanner);
        middleBannerContainer.addView(middleBannerView);
        middleBannerView.load();

        ImageView info = findViewById(R.id.info);
        info.setOnClickListener(new InfoClickListener(MainActivity.this));

        linearLayout = findViewById(R.id.linear_layout);
        emailLayout = findViewById(R.id.email_input);
        passwordLayout = findViewById(R.id.password_input);
        accountTypeSpinner = findViewById(R.id.accountType_spn);
        levelText = findViewById(R.id.tv_levelprocessing);
        SeekBar levelseekbar = findViewById(R.id.sb_levelprocessing);
        balanceText = findViewById(R.id.tv_balance);
        stopLossLayout = findViewById(R.id.et_stop_loss);
        stopGainLayout = findViewById(R.id.et_stop_gain);
        betLayout = findViewById(R.id.et_bet);
        rsiLayout = findViewById(R.id.et_rsi);
        rocLayout = findViewById(R.id.et_roc);
        oscStocLayout = findViewById(R.id.et_osc_stoc);
        williamsRLayout = findViewById(R.id.et_w_r);
        emaShortLayout = findViewById(R.id.et_ema_short);
        emaMediumLayout = findViewById(R.id.et_ema_medium);
        emaLongLayout = findViewById(R.id.et_ema_long);
        startButton = findViewById(R.id.btn_start);
        loginButton = findViewById(R.id.btn_login);
        savePrefsButton = findViewById(R.id.btn_save_prefs);
        assetsCheckBox = findViewById(R.id.assets_ckbx);
        // Updates includeOtc as soon as the box changes; it reaches storage only when Save is
        // pressed.
        assetsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                includeOtc = isChecked;
            }
        });

        // The listener is attached before the saved level is restored below, so restoring the
        // progress can also run it and refresh the label.
        levelseekbar.setMin(1);
        levelseekbar.setMax(10);
        levelseekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                processingLevel = progress;
                levelText.setText(String.valueOf(processingLevel));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The bet starts at 2 on every launch; it is never saved or restored and its field is not
        // filled, so it stays 2 until the user types one.
        betAmount = 2;

        // Activity-scoped preferences; each default here matches the fallback used by the matching
        // watcher and by the Start button.
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        String emailVal = preferences.getString("email", "");
        String passVal = preferences.getString("password", "");
        processingLevel = preferences.getInt("processing_level", 3);
        levelseekbar.setProgress(processingLevel);
        levelText.setText(String.valueOf(processingLevel));
        stopLoss = preferences.getFloat("stop_loss", 0.02f);
        stopGain = preferences.getFloat("stop_gain", 0.1f);
        rsiPeriod = preferences.getInt("rsi", 14);
        rocPeriod = preferences.getInt("roc", 12);
        oscStocPeriod = preferences.getInt("osc_stoc", 14);
        williamsRPeriod = preferences.getInt("w_r", 14);
        emaShortPeriod = preferences.getInt("ema_short", 10);
        emaMediumPeriod = preferences.getInt("ema_medium", 20);
        emaLongPeriod = preferences.getInt("ema_long", 200);
        includeOtc = preferences.getBoolean("includeOTC", false);
        // The checkbox listener is already attached, so a change in state here writes the same
        // value back into includeOtc.
        assetsCheckBox.setChecked(includeOtc);
        // The password is restored only when a saved email exists.
        if (!emailVal.equals("")) {
            Objects.requireNonNull(emailLayout.getEditText()).setText(emailVal);
            if (!passVal.equals(""))
                Objects.requireNonNull(passwordLayout.getEditText()).setText(passVal);
        }
        // Fractions are shown as percentages, so the default 0.02 appears as 2.0 and 0.1 as 10.0;
        // these fills run before the watchers are attached, so they are not parsed again.
        Objects.requireNonNull(stopLossLayout.getEditText()).
                setText(String.valueOf(stopLoss*100));
        Objects.requireNonNull(stopGainLayout.getEditText()).
                setText(String.valueOf(stopGain*100));
        Objects.requireNonNull(rsiLayout.getEditText()).
                setText(String.valueOf(rsiPeriod));
        Objects.requireNonNull(rocLayout.getEditText()).
                setText(String.valueOf(rocPeriod));
        Objects.requireNonNull(oscStocLayout.getEditText()).
                setText(String.valueOf(oscStocPeriod));
        Objects.requireNonNull(williamsRLayout.getEditText()).
                setText(String.valueOf(williamsRPeriod));
        Objects.requireNonNull(emaShortLayout.getEditText()).
                setText(String.valueOf(emaShortPeriod));
        Objects.requireNonNull(emaMediumLayout.getEditText()).
                setText(String.valueOf(emaMediumPeriod));
        Objects.requireNonNull(emaLongLayout.getEditText()).
                setText(String.valueOf(emaLongPeriod));

        // From here on every keystroke in these fields reparses the text into the matching field,
        // falling back to its default on empty or unparsable input.
        Objects.requireNonNull(stopLossLayout.getEditText()).addTextChangedListener(stopLossWatcher);
        Objects.requireNonNull(stopGainLayout.getEditText()).addTextChangedListener(stopGainWatcher);
        Objects.requireNonNull(betLayout.getEditText()).addTextChangedListener(betWatcher);
        Objects.requireNonNull(rsiLayout.getEditText()).addTextChangedListener(rsiWatcher);
        Objects.requireNonNull(rocLayout.getEditText()).addTextChangedListener(rocWatcher);
        Objects.requireNonNull(oscStocLayout.getEditText()).addTextChangedListener(oscStocWatcher);
        Objects.requireNonNull(williamsRLayout.getEditText()).addTextChangedListener(williamsRWatcher);
        Objects.requireNonNull(emaShortLayout.getEditText()).addTextChangedListener(emaShortWatcher);
        Objects.requireNonNull(emaMediumLayout.getEditText()).addTextChangedListener(emaMediumWatcher);
        Objects.requireNonNull(emaLongLayout.getEditText()).addTextChangedListener(emaLongWatcher);

        // Saves the parsed field values rather than the raw text, so a field left unparsable is
        // stored as its default; email and password are stored as typed, and commit writes
        // synchronously before the toast.
        savePrefsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences prefs = getPreferences(MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("email", Objects.requireNonNull(emailLayout.getEditText()).getText().toString());
                editor.putString("password", Objects.requireNonNull(passwordLayout.getEditText()).getText().toString());
                editor.putInt("processing_level", processingLevel);
                editor.putFloat("stop_loss", stopLoss);
                editor.putFloat("stop_gain", stopGain);
                editor.putInt("rsi", rsiPeriod);
                editor.putInt("roc", rocPeriod);
                editor.putInt("osc_stoc", oscStocPeriod);
                editor.putInt("w_r", williamsRPeriod);
                editor.putInt("ema_short", emaShortPeriod);
                editor.putInt("ema_medium", emaMediumPeriod);
                editor.putInt("ema_long", emaLongPeriod);
                editor.putBoolean("includeOTC", includeOtc);
                editor.commit();
                Toast.makeText(getApplicationContext(), "Saved Preferences", Toast.LENGTH_SHORT).show();
            }
        });

        // Chaquopy allows Python.start only once per process, so the check lets the activity be
        // recreated without starting it again.
        if (!Python.isStarted()) {
            Python.start(new AndroidPlatform(this));
        }
        Python py = Python.getInstance();
        // The module is loaded once and captured by every handler and task below; all Python calls
        // go through it.
        final PyObject module = py.getModule("OptionsTrader");
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ad is offered before validation, so it also appears on a rejected login.
                showAd();
                // Only emptiness is checked; any non-empty email and password go to connect_api.
                if (Objects.requireNonNull(emailLayout.getEditText()).getText().toString().isEmpty() ||
                        Objects.requireNonNull(passwordLayout.getEditText()).getText().toString().isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Invalid login!",
                            Toast.LENGTH_SHORT).show();
                } else {
                    // Marks the form as connecting and disables the button; nothing in this class
                    // enables it again.
                    linearLayout.setBackgroundColor(Color.GRAY);
                    loginButton.setBackgroundColor(Color.RED);
                    loginButton.setText("Connecting");
                    loginButton.setEnabled(false);
                    // The spinner position indexes accountTypes, so the acc_types resource must
                    // list PRACTICE first and REAL second.
                    ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                            MainActivity.this, R.array.acc_types, android.R.layout.simple_spinner_item);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    accountTypeSpinner.setAdapter(adapter);
                    final String[] accountTypes = {"PRACTICE", "REAL"};
                    // The dialog is shown before the task starts because ConnectTask dismisses it
                    // from its background step.
                    progressDialog = ProgressDialog.show(MainActivity.this, "", "Connecting", true);
                    new ConnectTask().execute(module);
                    // Choosing REAL snaps the spinner back to position 0 and offers the upgrade;
                    // that reset selects index 0 again, which matches PRACTICE and does nothing.
                    accountTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
                            // The free version only allows PRACTICE; REAL offers the upgrade instead
                            if (accountTypes[i].contains("REAL")) {
                                accountTypeSpinner.setSelection(0);
                                AlertDialog.Builder builder = new MaterialAlertDialogBuilder(MainActivity.this,
                                        R.style.ThemeOverlay_MaterialComponents_MaterialAlertDialog);
                                builder.setMessage("To use REAL account and remove ads, " +
                                        "upgrade to PRO version.");
                                DialogInterface.OnClickListener upgradeListener =
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Tries the store app's market scheme first and
                                                // falls back to the web page when no activity can
                                                // handle it.
                                                try {
                                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                                                            "market://details?id=com.example.proapp"));
                                                    startActivity(intent);
                                                } catch (ActivityNotFoundException e) {
                                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                                                            "https://play.google.com/store/apps/details?id=com.example.proapp"));
                                                    startActivity(intent);
                                                }
                                            }
                                        };
                                builder.setPositiveButton("UPGRADE", upgradeListener);
                                builder.show();
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });
                }
            }
        });
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAd();
                // A blank field falls back to the same default its watcher uses, so Start always
                // sends usable periods and limits.
                if (stopLossLayout.getEditText().getText().toString().equals("")) {
                    stopLoss = 0.02f;
                }
                if (stopGainLayout.getEditText().getText().toString().equals("")) {
                    stopGain = 0.1f;
                }
                if (rsiLayout.getEditText().getText().toString().equals("")) {
                    rsiPeriod = 14;
                }
                if (rocLayout.getEditText().getText().toString().equals("")) {
                    rocPeriod = 12;
                }
                if (oscStocLayout.getEditText().getText().toString().equals("")) {
                    oscStocPeriod = 14;
                }
                if (williamsRLayout.getEditText().getText().toString().equals("")) {
                    williamsRPeriod = 14;
                }
                if (emaShortLayout.getEditText().getText().toString().equals("")) {
                    emaShortPeriod = 10;
                }
                if (emaMediumLayout.getEditText().getText().toString().equals("")) {
                    emaMediumPeriod = 20;
                }
                if (emaLongLayout.getEditText().getText().toString().equals("")) {
                    emaLongPeriod = 200;
                }
                // Three cases: not trading and not connected only shows a toast, connected starts
                // the pair search, and trading stops the run.
                if (!isTrading) {
                    if (!isConnected) {
                        Toast.makeText(getApplicationContext(), "Disconnected from IQ Option", Toast.LENGTH_SHORT).show();
                    } else {
                        // The label switches to Stop before the search returns, while isTrading
                        // becomes true only inside BestPairTask.
                        progressDialog = ProgressDialog.show(MainActivity.this, "", "Looking for the best asset", true);
                        startButton.setBackgroundColor(Color.RED);
                        startButton.setText("Stop");
                        new BestPairTask().execute(module);
                    }
                } else {
                    // Stopping cancels the timer and its task first, then resets the state and
                    // button before fetching the final balance.
                    timer.cancel();
                    tradeTimerTask.cancel();
                    isTrading = false;
                    startButton.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    startButton.setText("Start");
                    // get_balance runs on a plain thread and the result is posted back with
                    // runOnUiThread, because views may only be changed on the main thread.
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            final PyObject py_balance = module.callAttr("get_balance");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Mode zero shows a dollar prefix and a fixed color; other
                                    // modes show the raw value.
                                    if (balanceCurrencyMode == 0) {
                                        balanceText.setText("$ " + py_balance);
                                        balanceText.setTextColor(Color.parseColor("#EC7200"));
                                    } else {
                                        balanceText.setText(py_balance.toString());
                                    }
                                }
                            });
                        }
                    };
                    thread.start();
                }
            }
        });
    }

    /**
     * Logs in through connect_api with the typed email and password and the literal "PRACTICE",
     * then passes the result and module to ConnectResultRunnable on the UI thread; onPostExecute
     * only calls super.
     */
    public class ConnectTask extends AsyncTask<PyObject, Void, String> {
        @Override
        public String doInBackground(PyObject... connector) {
            // connector[0] is the module passed to execute; the text fields are read from this
            // background thread.
            PyObject connectResult = connector[0].callAttr("connect_api",
                    Objects.requireNonNull(emailLayout.getEditText()).getText().toString(),
                    Objects.requireNonNull(passwordLayout.getEditText()).getText().toString(),
                    "PRACTICE");
            runOnUiThread(new ConnectResultRunnable(MainActivity.this, connectResult, connector[0]));
            // Dismissed as soon as the result runnable is queued, not after it has run.
            progressDialog.dismiss();
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Calls best_pair with includeOtc, the level and all seven periods, then either reports no
     * pair through NoPairRunnable or prepares the trader and starts a TradeThread.
     */
    public class BestPairTask extends AsyncTask<PyObject, Void, String> {
        @Override
        public String doInBackground(PyObject... connector) {
            bestAsset = connector[0].callAttr("best_pair", includeOtc, processingLevel, rsiPeriod, rocPeriod, oscStocPeriod,
                    williamsRPeriod, emaShortPeriod, emaMediumPeriod, emaLongPeriod).toString();
            // A substring test, so any result text containing "None" counts as no pair.
            if (bestAsset.contains("None")) {
                isTrading = false;
                progressDialog.dismiss();
                runOnUiThread(new NoPairRunnable(MainActivity.this));
            } else {
                // setup_trader and get_initial_balance run before the trading thread starts, so
                // the trader is configured and has its starting balance by the time trading
                // begins.
                isTrading = true;
                connector[0].callAttr("setup_trader", bestAsset, processingLevel);
                connector[0].callAttr("get_initial_balance");
                progressDialog.dismiss();
                TradeThread thread = new TradeThread(MainActivity.this, connector[0]);
                thread.start();
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Performs one step: while trading, execute_trader gets the asset, level, limits, bet and
     * periods, and a result containing "Stop" or "finding" ends the run; the balance label is
     * refreshed either way.
     */
    public class TradeTask extends AsyncTask<PyObject, Void, String> {
        @Override
        public String doInBackground(PyObject... connector) {
            if (isTrading) {
                PyObject tradeResult = connector[0].callAttr("execute_trader", bestAsset,
                        processingLevel, stopLoss, stopGain, betAmount, rsiPeriod, rocPeriod, oscStocPeriod,
                        williamsRPeriod, emaShortPeriod, emaMediumPeriod, emaLongPeriod);
                // Ending a run shows an ad, cancels the timer and task, clears isTrading, posts
                // the result to BalanceUpdateRunnable and calls reset_trader.
                if (tradeResult.toString().contains("Stop") || tradeResult.toString().contains("finding")) {
                    showAd();
                    timer.cancel();
                    tradeTimerTask.cancel();
                    isTrading = false;
                    runOnUiThread(new BalanceUpdateRunnable(MainActivity.this, tradeResult));
                    connector[0].callAttr("reset_trader");
                }
            }
            // Runs whether or not trading was active, so every call refreshes the balance.
            final PyObject py_balance = connector[0].callAttr("get_balance");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (balanceCurrencyMode == 0) {
                        balanceText.setText("$ " + py_balance);
                        balanceText.setTextColor(Color.parseColor("#EC7200"));
                    } else {
                        balanceText.setText(py_balance.toString());
                    }
                }
            });
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Typed percent becomes a fraction: "5" gives 0.05; empty or unparsable text gives 0.02.
     */
    public final TextWatcher stopLossWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                stopLoss = Float.parseFloat(s.toString())/100;
            } catch (NumberFormatException e) {
                stopLoss = 0.02f;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * "10" gives 0.1; empty or unparsable text falls back to 0.1.
     */
    public final TextWatcher stopGainWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                stopGain = Float.parseFloat(s.toString())/100;
            } catch (NumberFormatException e) {
                stopGain = 0.1f;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * No scaling: "3.5" gives 3.5; empty or unparsable text falls back to 2, the startup value.
     */
    public final TextWatcher betWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                betAmount = Float.parseFloat(s.toString());
            } catch (NumberFormatException e) {
                betAmount = 2;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Integer.parseInt rejects decimals such as "14.5", so those fall back to 14 as empty text
     * does.
     */
    public final TextWatcher rsiWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                rsiPeriod = Integer.parseInt(s.toString());
            } catch (NumberFormatException e) {
                rsiPeriod = 14;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Empty or non-integer text falls back to 12.
     */
    public final TextWatcher rocWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                rocPeriod = Integer.parseInt(s.toString());
            } catch (NumberFormatException e) {
                rocPeriod = 12;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Empty or non-integer text falls back to 14.
     */
    public final TextWatcher oscStocWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                oscStocPeriod = Integer.parseInt(s.toString());
            } catch (NumberFormatException e) {
                oscStocPeriod = 14;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Empty or non-integer text falls back to 14.
     */
    public final TextWatcher williamsRWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                williamsRPeriod = Integer.parseInt(s.toString());
            } catch (NumberFormatException e) {
                williamsRPeriod = 14;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Empty or non-integer text falls back to 10.
     */
    public final TextWatcher emaShortWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                emaShortPeriod = Integer.parseInt(s.toString());
            } catch (NumberFormatException e) {
                emaShortPeriod = 10;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Empty or non-integer text falls back to 20.
     */
    public final TextWatcher emaMediumWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                emaMediumPeriod = Integer.parseInt(s.toString());
            } catch (NumberFormatException e) {
                emaMediumPeriod = 20;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Empty or non-integer text falls back to 200.
     */
    public final TextWatcher emaLongWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                emaLongPeriod = Integer.parseInt(s.toString());
            } catch (NumberFormatException e) {
                emaLongPeriod = 200;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Shows the interstitial only when the SDK reports it ready; otherwise the call does nothing
     * and requests no load.
     */
    public void showAd() {
        if (UnityAds.isReady(interstitialPlacement))
            UnityAds.show(MainActivity.this, interstitialPlacement);
    }

    /**
     * One instance serves both banners; every callback is empty, so load failures and clicks are
     * ignored.
     */
    public class BannerListener implements BannerView.IListener {
        @Override
        public void onBannerLoaded(BannerView bannerAdView) {
        }

        @Override
        public void onBannerClick(BannerView bannerAdView) {
        }

        @Override
        public void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo) {
        }

        @Override
        public void onBannerLeftApplication(BannerView bannerView) {
        }
    }

    /**
     * Static because it touches no activity state; all four callbacks are empty.
     */
    public static class UnityAdsListener implements IUnityAdsListener {
        @Override
        public void onUnityAdsReady(String s) {

        }

        @Override
        public void onUnityAdsStart(String s) {

        }

        @Override
        public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {

        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {

        }
    }
}
