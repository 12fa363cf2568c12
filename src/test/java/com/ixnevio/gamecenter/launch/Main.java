/*
 * Runs GameRun through JUnitCore from a plain main method, prints each failure's trace to standard
 * error with a one-line verdict, and exits with 0 on success and 1 otherwise.
 */
package com.ixnevio.gamecenter.launch;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** The start: runs GameRun (the app under Robolectric, driven from standard input) outside surefire. */
public final class Main {
    public static void main(String[] args) {
        // Set only when absent, so a value given on the command line still wins.
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        Result result = JUnitCore.runClasses(GameRun.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTestHeader() + ": " + f.getTrace());
        }
        System.out.println(result.wasSuccessful() ? "run ok" : "run failed");
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
