/*
 * What AgreementProvider needs from an agreement dialog, native or web: show it, report the
 * user's choice, and follow the activity's lifecycle.
 */
package com.obtarel.lcx.sdk.internal.core.extras.agreement;

import android.content.res.Configuration;

public interface AgreementInterface {
    void setListener(Listener listener);

    void show();

    void dismiss();

    void onConfigurationChanged(Configuration newConfig);

    void onResume();

    void onPause();

    void onDestroy();

    interface Listener {
        /**
         * @param accepted true when the user accepted the agreement, false when declined.
         */
        void onChecked(boolean accepted);
    }
}
