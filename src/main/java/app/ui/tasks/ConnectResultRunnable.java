/*
 * Runs on the UI thread with the result of a connect call: a result whose text is "True" marks the
 * activity connected, relabels the login button and fills in the balance from the module's
 * get_balance. Any other result re-enables the login button and is shown as a toast giving the
 * reason.
 */
package app.ui.tasks;

import android.graphics.Color;
import android.widget.Toast;

import com.chaquo.python.PyObject;
import com.dormedor.thunderbotfree.MainActivity;
import com.dormedor.thunderbotfree.R;

/** On the UI thread after connect_api: shows the session and its balance, or the broker's refusal. */
public class ConnectResultRunnable implements Runnable {

    public final MainActivity activity;
    public final PyObject result, module;

    public ConnectResultRunnable(MainActivity activity, PyObject result, PyObject module) {
        this.activity = activity;
        this.result = result;
        this.module = module;
    }

    @Override
    public void run() {
        int accent = activity.getResources().getColor(R.color.colorAccent);
        activity.linearLayout.setBackgroundColor(Color.TRANSPARENT);
        activity.loginButton.setBackgroundColor(accent);
        // Compares Python's str() of the result, so only a Python True counts as connected; a
        // message string from the broker is treated as a refusal.
        activity.isConnected = result.toString().equals("True");
        if (activity.isConnected) {
            activity.loginButton.setText("Connected");
            PyObject py_balance = module.callAttr("get_balance");
            // Mode 0 shows the balance with a "$ " prefix, for example "$ 10000.0"; other modes
            // show the bare value.
            if (activity.balanceCurrencyMode == 0) {
                activity.balanceText.setText("$ " + py_balance);
                activity.balanceText.setTextColor(Color.parseColor("#EC7200"));
            } else {
                activity.balanceText.setText(py_balance.toString());
            }
        } else {
            activity.loginButton.setText("Login");
            activity.loginButton.setEnabled(true);
            Toast.makeText(activity, result.toString(), Toast.LENGTH_LONG).show();
        }
    }
}
