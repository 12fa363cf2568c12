/*
 * Stand-in for ML Kit's code scanner (the library is outside the project). The camera is the
 * stand-in's input: pointCameraAt sets the text of the code in front of it (the start runner and
 * tests do this); a scan reads that code, and with no code in view it ends as the user's cancel.
 */
package com.google.mlkit.vision.codescanner;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.barcode.common.Barcode;

public class GmsBarcodeScanner {
    private static volatile String inView;

    GmsBarcodeScanner() {
    }

    /** Puts a code with this text in front of the camera (null: nothing). */
    public static void pointCameraAt(String text) {
        inView = text;
    }

    public Task<Barcode> startScan() {
        String text = inView;
        if (text == null) {
            return Tasks.forException(new IllegalStateException("The scan was canceled."));
        }
        return Tasks.forResult(new Barcode(text));
    }
}
