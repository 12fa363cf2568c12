/*
 * Base Application of the SDK's hosts; LCXApplication runs the SDK's process setup on top of it.
 */
package com.obtarel.lcx.sdk.common;

import android.app.Application;

public class CommonApplication extends Application {
}
