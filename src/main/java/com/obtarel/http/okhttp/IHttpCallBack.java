package com.obtarel.http.okhttp;

import com.obtarel.http.okhttp.exception.HttpError;

/**
 * Result of one store server request: the body text of a 2xx answer, or the error.
 */
public interface IHttpCallBack {
    void onSuccess(String result);

    void onFailure(HttpError error);
}
