/*
 * Starts MainActivity under Robolectric with a launcher intent and prints its screen as text.
 * print walks the view tree depth first and prints each text field as "hint: text", each spinner
 * as its selection in brackets and each checkable button with [x] or [ ]. Clickable text appears
 * in brackets and other text as it is.
 */
package com.dormedor.thunderbotfree;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: does the launcher's part, here under Robolectric, starting MainActivity with the launcher's intent,
 * and prints what its screen shows. Run with: mvn test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() takes the activity through creation, start and resume, so the views hold what a
        // user would see first.
        print(Robolectric.buildActivity(MainActivity.class, intent).setup().get().findViewById(android.R.id.content));
    }

    static void print(View view) {
        // The order of checks matters. TextInputLayout and Spinner are ViewGroups, so testing them
        // first prints each as one line instead of walking its children. A CompoundButton is a
        // TextView, so it must come before the plain TextView case.
        if (view instanceof TextInputLayout) {
            System.out.println(((TextInputLayout) view).getHint() + ": " + ((TextInputLayout) view).getEditText().getText());
        } else if (view instanceof Spinner) {
            System.out.println("[" + ((Spinner) view).getSelectedItem() + " v]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        } else if (view instanceof CompoundButton) {
            System.out.println((((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") + ((TextView) view).getText());
        } else if (view instanceof TextView) {
            System.out.println(view.isClickable() ? "[" + ((TextView) view).getText() + "]" : ((TextView) view).getText());
        }
    }
}
