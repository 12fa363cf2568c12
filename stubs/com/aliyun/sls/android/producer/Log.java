/*
 * Stand-in for the Aliyun SLS producer's log record (the SLS SDK is outside the project): the
 * key/value contents of one log.
 */
package com.aliyun.sls.android.producer;

import java.util.LinkedHashMap;
import java.util.Map;

public class Log {
    private final Map<String, String> content = new LinkedHashMap<>();

    public Log() {
    }

    public void putContent(String key, String value) {
        if (key != null) {
            content.put(key, value);
        }
    }

    public void putContents(Map<String, String> contents) {
        if (contents != null) {
            for (Map.Entry<String, String> e : contents.entrySet()) {
                putContent(e.getKey(), e.getValue());
            }
        }
    }

    public Map<String, String> getContent() {
        return content;
    }
}
