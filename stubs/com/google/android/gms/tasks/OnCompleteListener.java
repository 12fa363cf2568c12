/*
 * Stand-in for Google Play services' task completion listener (the library is outside the project).
 */
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
