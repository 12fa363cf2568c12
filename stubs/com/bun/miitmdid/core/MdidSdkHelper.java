/*
 * Stand-in for the MSA OAID SDK's entry point (the device-identifier service is outside the
 * project): a PEM certificate must be handed in first (InitCert), then InitSdk answers the listener
 * with this device's OAID, derived from its Android id; without a certificate it answers nothing.
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class MdidSdkHelper {
    private static volatile boolean certAccepted;

    public static void InitCert(Context context, String cert) {
        certAccepted = cert != null && cert.contains("-----BEGIN CERTIFICATE-----") && cert.contains("-----END CERTIFICATE-----");
    }

    public static void InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        if (!certAccepted) {
            return;
        }
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = context.getPackageName() + ":" + (device == null ? "" : device);
        listener.onSupport(new IdSupplier(UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString()));
    }
}
