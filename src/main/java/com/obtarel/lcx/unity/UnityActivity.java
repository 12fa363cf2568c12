/*
 * A Unity player activity that passes its lifecycle, intent, configuration, activity-result and
 * permission-result callbacks to LCXSDK. Each override except onBackPressed calls the superclass
 * first and then the matching static LCXSDK method. Because of that order, the Unity player has
 * handled the event before the SDK sees it.
 */
package com.obtarel.lcx.unity;

import android.content.Intent;
import android.content.res.Configuration;

import com.obtarel.lcx.sdk.LCXSDK;
import com.obtarel.lcx.sdk.common.LCXLog;
import com.unity3d.player.UnityPlayerActivity;

public class UnityActivity extends UnityPlayerActivity {
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the activity's default back behaviour never runs
        // here, and back handling rests entirely with LCXSDK.
        LCXSDK.onBackPressed(this);
    }

    @Override
    protected void onRestart() {
        // Calls only the superclass; nothing is passed to LCXSDK for a restart.
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LCXLog.d("UnityActivity:onResume");
        // mUnityPlayer is inherited from UnityPlayerActivity; on resume the player is told that
        // the window has focus before the SDK is notified.
        mUnityPlayer.windowFocusChanged(true);
        LCXSDK.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LCXLog.d("UnityActivity:onPause");
        LCXSDK.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LCXLog.d("UnityActivity:onDestroy");
        LCXSDK.onDestroy(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LCXLog.d("UnityActivity:onStop");
        LCXSDK.onStop(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LCXLog.d("UnityActivity:onNewIntent");
        LCXSDK.onNewIntent(this, intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LCXLog.d("UnityActivity:onConfigurationChanged");
        LCXSDK.onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The request and result codes are passed on unchanged, so the SDK can match results to
        // the requests it started.
        super.onActivityResult(requestCode, resultCode, intent);
        LCXLog.d("onActivityResult: ");
        LCXSDK.onActivityResult(this, requestCode, resultCode, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LCXLog.d("onRequestPermissionsResult: ");
        // Grant results reach the SDK only through this override; if it is removed, anything
        // waiting for a permission answer through LCXSDK gets no reply.
        LCXSDK.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
