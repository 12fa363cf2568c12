/*
 * Reads the device's OAID through the MSA OAID SDK when the app ships it (looked up by class
 * name; without it, sdkAvailable() is false and the OAID stays empty), and keeps the SDK's
 * certificate file, which the SDK's init reads, up to date in the app's files.
 */
package com.obtarel;

import android.content.Context;
import android.text.TextUtils;

import com.obtarel.lcx.sdk.common.LCXLog;
import com.obtarel.lcx.sdk.common.utils.MD5;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class OAIDHelper {
    private static final String SDK_HELPER_CLASS = "com.bun.miitmdid.core.MdidSdkHelper";
    private static final String CERT_DIR = "lcx_oaid_cert";

    private static volatile String oaid = "";

    public static boolean sdkAvailable() {
        try {
            Class.forName(SDK_HELPER_CLASS);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Hands the local certificate to the OAID SDK and asks it for the OAID, which arrives in its
     * listener and is kept for getOAId.
     */
    public static void init(Context context) {
        if (!sdkAvailable()) {
            return;
        }
        try {
            Class<?> helper = Class.forName(SDK_HELPER_CLASS);
            File certFile = getCertLocalFile(context);
            if (certFile != null) {
                String cert = readText(certFile);
                Method initCert = helper.getMethod("InitCert", Context.class, String.class);
                initCert.invoke(null, context, cert);
            }
            for (Method method : helper.getMethods()) {
                Class<?>[] types = method.getParameterTypes();
                if ("InitSdk".equals(method.getName()) && types.length == 3 && types[2].isInterface()) {
                    Object listener = Proxy.newProxyInstance(types[2].getClassLoader(),
                            new Class<?>[]{types[2]}, new InvocationHandler() {
                                @Override
                                public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
                                    if ("onSupport".equals(m.getName()) && args != null && args.length > 0
                                            && args[0] != null) {
                                        Object id = args[0].getClass().getMethod("getOAID").invoke(args[0]);
                                        if (id instanceof String && !TextUtils.isEmpty((String) id)) {
                                            oaid = (String) id;
                                        }
                                    }
                                    return null;
                                }
                            });
                    method.invoke(null, context, true, listener);
                    break;
                }
            }
        } catch (Exception e) {
            LCXLog.e("OAID init failed: " + e.getMessage());
        }
    }

    /**
     * The OAID the SDK reported, or "" before it has (or without the SDK).
     */
    public static String getOAId() {
        return oaid;
    }

    /**
     * The certificate file kept locally, or null when none has been downloaded.
     */
    public static File getCertLocalFile(Context context) {
        File[] files = getCertDir(context).listFiles();
        if (files == null || files.length == 0) {
            return null;
        }
        return files[0];
    }

    /**
     * True when there is no local certificate or it has another name than the server's.
     */
    public static boolean isUpdatable(Context context, String certFileName) {
        File certFile = getCertLocalFile(context);
        return certFile == null || !certFile.getName().equals(certFileName);
    }

    /**
     * Downloads the certificate in the background; a file whose MD5 differs from the given one is
     * deleted again.
     */
    public static void downloadCertFile(final Context context, final String url, final String fileName,
                                        final String md5) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File target = new File(getCertDir(context), fileName);
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        LCXLog.e("Downloading OAID cert failed: HTTP " + connection.getResponseCode());
                        return;
                    }
                    try (InputStream in = connection.getInputStream();
                         OutputStream out = new FileOutputStream(target)) {
                        byte[] buffer = new byte[4096];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                    }
                    if (!TextUtils.isEmpty(md5) && !md5.equalsIgnoreCase(MD5.fileCheckSum(target.getAbsolutePath()))) {
                        LCXLog.e("Downloaded OAID cert does not match its MD5.");
                        target.delete();
                    } else {
                        LCXLog.i("OAID cert downloaded: " + fileName);
                    }
                } catch (Exception e) {
                    LCXLog.e("Downloading OAID cert failed: " + e.getMessage());
                    target.delete();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    private static String readText(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static File getCertDir(Context context) {
        File dir = new File(context.getFilesDir(), CERT_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
