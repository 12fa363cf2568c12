/*
 * One plug-in block of the module config (payment, log, ad, antifraud, push): the plug-in's type,
 * the class that implements it, and its settings as JSON.
 */
package com.obtarel.lcx.sdk.internal.repository.entities.init;

import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginModuleEntity {
    private String type;
    private String className;
    private JsonObject params;

    public String getType() {
        return type;
    }

    public String getClassName() {
        return className;
    }

    /** The settings as org.json (what the plug-ins' init takes); empty when the block has none. */
    public JSONObject getParams() {
        try {
            return params == null ? new JSONObject() : new JSONObject(params.toString());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
