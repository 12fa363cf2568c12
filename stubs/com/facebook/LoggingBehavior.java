/*
 * Stand-in for the Facebook SDK's logging categories (the SDK is outside the project): the one the
 * ad plug-in turns on.
 */
package com.facebook;

public enum LoggingBehavior {
    APP_EVENTS
}
