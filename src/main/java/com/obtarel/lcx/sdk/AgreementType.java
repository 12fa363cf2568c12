/*
 * Lists the agreement kinds, each paired with a fixed integer that getType returns.
 */
package com.obtarel.lcx.sdk;

public enum AgreementType {
    /**
     * プライバシーポリシー
     */
    PRIVACY(0),
    /**
     * 利用規約
     */
    USER(1),
    /**
     * 子どもに関する規約
     */
    CHILD(2),
    PERSONAL(3);

    private final int type;

    AgreementType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
