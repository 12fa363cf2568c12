/*
 * Where the store's floating menu bar is placed on the screen.
 */
package com.obtarel.lcx.sdk;

public enum MenuBarPosition {
    TOP_LEFT,
    CENTER_LEFT,
    BOTTOM_LEFT,
    TOP_RIGHT,
    CENTER_RIGHT,
    BOTTOM_RIGHT
}
