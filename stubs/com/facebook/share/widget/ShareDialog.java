/*
 * Stand-in for the Facebook SDK's share dialog (the SDK is outside the project): the user posts the
 * link as shown; each post is recorded in SHARED (the link) and answered on the main thread with its
 * post id. A link that is not http(s) is refused.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class ShareDialog {
    public static final List<String> SHARED = new CopyOnWriteArrayList<>();
    private static final AtomicLong POST_SEQ = new AtomicLong(7000);

    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(ShareLinkContent content) {
        final Uri url = content == null ? null : content.getContentUrl();
        final boolean valid = url != null && ("http".equals(url.getScheme()) || "https".equals(url.getScheme()));
        if (valid) {
            SHARED.add(url.toString());
        }
        final FacebookCallback<Sharer.Result> cb = callback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (cb == null) {
                    return;
                }
                if (valid) {
                    cb.onSuccess(new Sharer.Result(String.valueOf(POST_SEQ.incrementAndGet())));
                } else {
                    cb.onError(new FacebookException("The link to share is not valid: " + url));
                }
            }
        });
    }
}
