/*
 * Stand-in for the anti-fraud vendor SDK's callback (the vendor SDK is outside the project): told
 * the device black box once it is ready.
 */
package cn.zenbedex.mobrisk;

public interface TDRiskCallback {
    void onEvent(String blackBox);
}
