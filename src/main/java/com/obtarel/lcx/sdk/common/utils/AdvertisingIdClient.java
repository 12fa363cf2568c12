/*
 * Reads the Google advertising ID by binding to the Google Play services' advertising-ID service
 * directly, so no Play services library is needed. Off the main thread only.
 */
package com.obtarel.lcx.sdk.common.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.obtarel.lcx.sdk.common.LCXLog;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The static entry points are isAvailable and getAdvertisingIdInfo, and GetAdInfoAsyncTask wraps
 * the latter for use from the main thread.
 */
public class AdvertisingIdClient {
    private static final String GMS_PACKAGE = "com.google.android.gms";
    private static final String SERVICE_ACTION = "com.google.android.gms.ads.identifier.service.START";
    private static final String SERVICE_DESCRIPTOR =
            "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    /**
     * How long getAdvertisingIdInfo blocks waiting for the service connection before giving up.
     */
    private static final long BIND_TIMEOUT_SECONDS = 10;

    /**
     * Holds the two values read from the service: the advertising ID string and the
     * limit-ad-tracking flag.
     */
    public static final class AdInfo {
        private final String id;
        private final boolean limitAdTrackingEnabled;

        AdInfo(String id, boolean limitAdTrackingEnabled) {
            this.id = id;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTrackingEnabled;
        }
    }

    /**
     * Looks the ID up in the background; subclasses take the result (null on failure) in
     * onPostExecute.
     */
    public static class GetAdInfoAsyncTask extends AsyncTask<Void, Void, AdInfo> {
        private final Context context;

        public GetAdInfoAsyncTask(Context context) {
            // Keeping the application context rather than the caller's keeps an activity from
            // being retained while the task runs.
            this.context = context.getApplicationContext();
        }

        @Override
        protected AdInfo doInBackground(Void... voids) {
            try {
                // Any failure, including the timeout, a missing service or a remote error, is
                // logged and returned as null instead of reaching the caller.
                return getAdvertisingIdInfo(context);
            } catch (Exception e) {
                LCXLog.w("Getting advertising ID failed: " + e.getMessage());
                return null;
            }
        }
    }

    /**
     * True when Google Play services is installed on the device.
     */
    public static boolean isAvailable(Context context) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, and any
            // exception counts as not available.
            context.getPackageManager().getPackageInfo(GMS_PACKAGE, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static AdInfo getAdvertisingIdInfo(Context context) throws Exception {
        // onServiceConnected is delivered on the main thread, so blocking that thread in getBinder
        // would wait out the full timeout for a connection that cannot arrive.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }
        AdServiceConnection connection = new AdServiceConnection();
        Intent intent = new Intent(SERVICE_ACTION);
        intent.setPackage(GMS_PACKAGE);
        // bindService returns false when no service answers the intent, for example when Play
        // services is missing or disabled.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw new IllegalStateException("Advertising ID service not bound");
        }
        // Both values are read over the same binder before the finally block unbinds, and the
        // binder is not used after unbindService.
        try {
            IBinder binder = connection.getBinder();
            return new AdInfo(getId(binder), isLimitAdTrackingEnabled(binder));
        } finally {
            context.unbindService(connection);
        }
    }

    /**
     * Hand-written binder call. The interface token must be written first, transaction 1 is sent
     * synchronously (flags 0), and readException rethrows any exception the service wrote before
     * the string is read.
     */
    private static String getId(IBinder binder) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(SERVICE_DESCRIPTOR);
            binder.transact(1, data, reply, 0);
            reply.readException();
            return reply.readString();
        } finally {
            // Parcels come from a pool and go back through recycle here, even when transact or
            // readException throws.
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Follows the same pattern as getId, with transaction 2 and an extra int argument; any
     * non-zero int in the reply means true.
     */
    private static boolean isLimitAdTrackingEnabled(IBinder binder) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(SERVICE_DESCRIPTOR);
            data.writeInt(1);
            binder.transact(2, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    private static final class AdServiceConnection implements ServiceConnection {
        /**
         * Capacity 1 holds the single binder passed from the main thread to the waiting worker
         * thread. offer drops any later connection instead of blocking the main thread.
         */
        private final LinkedBlockingQueue<IBinder> queue = new LinkedBlockingQueue<>(1);

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            queue.offer(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        IBinder getBinder() throws InterruptedException {
            // Waits up to BIND_TIMEOUT_SECONDS. poll returns null on timeout, which becomes an
            // IllegalStateException, and an interrupt of the waiting thread surfaces as
            // InterruptedException.
            IBinder binder = queue.poll(BIND_TIMEOUT_SECONDS, TimeUnit.SECONDS);
            if (binder == null) {
                throw new IllegalStateException("Advertising ID service timed out");
            }
            return binder;
        }
    }
}
