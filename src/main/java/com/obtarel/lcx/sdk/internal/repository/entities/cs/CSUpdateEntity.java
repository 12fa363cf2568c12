/*
 * The customer-service poll answer: how many of the user's tickets are open and how many have
 * unread replies.
 */
package com.obtarel.lcx.sdk.internal.repository.entities.cs;

public class CSUpdateEntity {
    private int openSum;
    private int newSum;

    public int getOpenSum() {
        return openSum;
    }

    public int getNewSum() {
        return newSum;
    }
}
