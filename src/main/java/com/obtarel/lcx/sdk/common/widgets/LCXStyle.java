/*
 * Styles the SDK's common widgets offer to callers, each tied to the skin style it is drawn with.
 */
package com.obtarel.lcx.sdk.common.widgets;

import com.obtarel.lcx.sdk.common.utils.LCXSkin;

public class LCXStyle {

    public enum ButtonStyle {
        LONG(LCXSkin.Style.BUTTON_LONG);

        public final LCXSkin.Style skinStyle;

        ButtonStyle(LCXSkin.Style skinStyle) {
            this.skinStyle = skinStyle;
        }
    }
}
