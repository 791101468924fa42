package app.ui.tasks;

import android.widget.Toast;

import com.chaquo.python.PyObject;
import com.dormedor.thunderbotfree.MainActivity;
import com.dormedor.thunderbotfree.R;

/** On the UI thread when the trader stopped trading: the start button back to Start and the trader's text. */
public class BalanceUpdateRunnable implements Runnable {

    public final MainActivity activity;
    public final PyObject tradeResult;

    public BalanceUpdateRunnable(MainActivity activity, PyObject tradeResult) {
        this.activity = activity;
        this.tradeResult = tradeResult;
    }

    @Override
    public void run() {
        activity.startButton.setBackgroundColor(activity.getResources().getColor(R.color.colorAccent));
        activity.startButton.setText("Start");
        Toast.makeText(activity, tradeResult.toString(), Toast.LENGTH_LONG).show();
    }
}
