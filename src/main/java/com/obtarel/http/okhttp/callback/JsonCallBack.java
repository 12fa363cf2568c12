package com.obtarel.http.okhttp.callback;

import com.obtarel.http.okhttp.IHttpCallBack;
import com.obtarel.http.okhttp.exception.HttpError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An IHttpCallBack that hands on the body as a JSON object; an empty body is an empty object, a
 * body that is no JSON object is a failure.
 */
public abstract class JsonCallBack implements IHttpCallBack {

    public abstract void onSuccess(JSONObject result);

    @Override
    public final void onSuccess(String result) {
        JSONObject json;
        try {
            json = result == null || result.trim().isEmpty() ? new JSONObject() : new JSONObject(result);
        } catch (JSONException e) {
            onFailure(new HttpError("Response is not a JSON object: " + result, e));
            return;
        }
        onSuccess(json);
    }
}
