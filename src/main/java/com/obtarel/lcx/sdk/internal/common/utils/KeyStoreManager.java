/*
 * Holds the SDK's device key pair (EC P-256) in the Android key store, created once per install.
 */
package com.obtarel.lcx.sdk.internal.common.utils;

import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import com.obtarel.lcx.sdk.common.LCXLog;

import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.spec.ECGenParameterSpec;

/**
 * One process-wide instance whose createKeyPair can be called repeatedly: it generates the EC pair
 * only on the first call of an install and later calls return without touching the stored key.
 */
public class KeyStoreManager {
    private static final String KEY_STORE = "AndroidKeyStore";
    private static final String KEY_ALIAS = "lcx_sdk_key_pair";

    private static KeyStoreManager instance = null;

    /**
     * Synchronized so that two threads making the first call cannot each build their own instance.
     */
    public static synchronized KeyStoreManager getInstance() {
        if (instance == null) {
            instance = new KeyStoreManager();
        }
        return instance;
    }

    /**
     * Creates the key pair unless the key store already holds it; key store failures are thrown.
     */
    public void createKeyPair() throws Exception {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            throw new UnsupportedOperationException("Key store key pairs need Android 6.0");
        }
        KeyStore keyStore = KeyStore.getInstance(KEY_STORE);
        // A KeyStore must be loaded before it can be queried; without this, containsAlias throws.
        // The null argument is what the AndroidKeyStore type takes.
        keyStore.load(null);
        // Generating under an alias that is already present would replace the stored pair, so an
        // existing pair is kept as is.
        if (keyStore.containsAlias(KEY_ALIAS)) {
            return;
        }
        // Passing the key store's name as the provider means the private key is created inside the
        // Android key store. The pair is looked up later by KEY_ALIAS.
        KeyPairGenerator generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, KEY_STORE);
        // The key may only sign and verify, on curve secp256r1 with SHA-256 as its only digest;
        // uses outside these are refused by the key store.
        generator.initialize(new KeyGenParameterSpec.Builder(KEY_ALIAS,
                KeyProperties.PURPOSE_SIGN | KeyProperties.PURPOSE_VERIFY)
                .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                .setDigests(KeyProperties.DIGEST_SHA256)
                .build());
        // The returned pair is discarded because the key store already holds it under KEY_ALIAS.
        generator.generateKeyPair();
        LCXLog.i("Key pair created.");
    }
}
