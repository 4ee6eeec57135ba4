/*
 * Runs the launcher screen from a plain main method and prints what it shows. main hands this
 * class to JUnitCore so that the Robolectric runner sets up Android. The single test starts the
 * stub servers, creates VerifyActivity through its lifecycle, then prints the title and every
 * visible text in its window.
 */
package com.daltafen.wifichoupal;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.StubServer;

/**
 * The start, not a test: brings the stub servers up, starts the launcher (VerifyActivity) under
 * Robolectric as Android would, and prints the texts that its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    public static void main(String[] args) {
        // Failure traces go to standard error, and the exit code is 0 only when the run succeeded.
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launcher() throws Exception {
        StubServer.start();
        VerifyActivity activity = Robolectric.buildActivity(VerifyActivity.class).setup().get();
        System.out.println("== " + activity.getTitle() + " ==");
        print(activity.getWindow().getDecorView());
    }

    /**
     * Depth-first walk: a view that is not VISIBLE is skipped along with all its children. A
     * TextView prints its class name and its text, or its hint marked (hint) when the text is
     * empty, and an empty one with no hint prints nothing.
     */
    static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            boolean empty = textView.getText().length() == 0;
            if (!empty || textView.getHint() != null) {
                System.out.println("[" + view.getClass().getSimpleName() + "] "
                        + (empty ? "(hint) " + textView.getHint() : textView.getText()));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
