package app.ui.tasks;

import android.widget.Toast;

import com.dormedor.thunderbotfree.MainActivity;
import com.dormedor.thunderbotfree.R;

/** On the UI thread when best_pair found no asset: the start button back to Start. */
public class NoPairRunnable implements Runnable {

    public final MainActivity activity;

    public NoPairRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startButton.setBackgroundColor(activity.getResources().getColor(R.color.colorAccent));
        activity.startButton.setText("Start");
        Toast.makeText(activity, "No asset fits the strategy now, try again later", Toast.LENGTH_LONG).show();
    }
}
