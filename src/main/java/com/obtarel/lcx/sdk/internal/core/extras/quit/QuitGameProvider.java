/*
 * A singleton that runs the quit flow: it first hands the decision to PluginDataStore.quit and
 * exits the app through AppUtil if that reports true. Otherwise a caller-supplied callback
 * receives false. With no callback, the SDK's own QuitGameDialog is shown instead, and it exits
 * only when its quit button is pressed.
 */
package com.obtarel.lcx.sdk.internal.core.extras.quit;

import android.app.Activity;

import com.obtarel.lcx.sdk.common.domain.callback.FunctionalCallback;
import com.obtarel.lcx.sdk.common.utils.AppUtil;
import com.obtarel.lcx.sdk.internal.repository.plugin.PluginDataStore;

public class QuitGameProvider {
	private static final QuitGameProvider provider = new QuitGameProvider();
	private QuitGameProvider() {  }
	public static QuitGameProvider getInstance() { return provider; }
	
	/**
	 * Show the game quit dialog.
	 */
	public void quit(final Activity activity) {
        showQuitGameDialog(activity, null);
	}

    /**
     * Show the game quit dialog.
     * @param callback called with false when the game is not quit
     */
    public void quit(final Activity activity, final FunctionalCallback<Boolean> callback) {
        showQuitGameDialog(activity, callback);
    }

	//quit game
    private void showQuitGameDialog(final Activity activity, final FunctionalCallback<Boolean> callback) {
        // When a callback is supplied, the built-in dialog is never shown on this path; the caller
        // owns what happens after a false result.
        PluginDataStore.getInstance().quit(activity, new FunctionalCallback<Boolean>() {
            @Override
            public void onComplete(Boolean isQuit) {
                if (isQuit) {
                    AppUtil.exitApp(activity);
                } else {
                    if (callback != null) callback.onComplete(false);
                    else showQuitGameDialog(activity);
                }
            }
        });
    }

    //quit game
    private void showQuitGameDialog(final Activity activity) {
        // Only a true result acts here; pressing back just closes the dialog and nothing else
        // happens.
        new QuitGameDialog(activity, new FunctionalCallback<Boolean>() {
            @Override
            public void onComplete(Boolean isQuit) {
                if (isQuit) AppUtil.exitApp(activity);
            }
        }).show();
    }
}
