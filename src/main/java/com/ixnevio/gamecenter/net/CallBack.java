package com.ixnevio.gamecenter.net;

/**
 * Receives the text result of a request or a receiver (on the thread that produced it).
 */
public interface CallBack {
    void callBack(String result);
}
