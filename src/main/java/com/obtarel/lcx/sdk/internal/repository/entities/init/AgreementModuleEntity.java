/*
 * The module config's agreement block: title, text and version of the agreement, whether it is shown
 * natively, and its documents (type 0 privacy policy, 1 user agreement).
 */
package com.obtarel.lcx.sdk.internal.repository.entities.init;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AgreementModuleEntity {
    private String title;
    private String content;
    private String version;
    /**
     * The JSON key "native" is a Java reserved word, so Gson maps it onto isNative through this
     * annotation; the getter isNative() reads the same field.
     */
    @SerializedName("native")
    private boolean isNative;
    private List<Agreement> agreement;

    /**
     * Builds the block directly instead of parsing JSON; the list is stored as the same reference
     * that was passed in, not copied.
     */
    public AgreementModuleEntity(String title, String content, String version, boolean isNative, List<Agreement> agreement) {
        this.title = title;
        this.content = content;
        this.version = version;
        this.isNative = isNative;
        this.agreement = agreement;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getVersion() {
        return version;
    }

    public boolean isNative() {
        return isNative;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this object; it is
     * null when the JSON had no agreement key.
     */
    public List<Agreement> getAgreement() {
        return agreement;
    }

    public static class Agreement {
        /**
         * Gson fills this field from the JSON key "text", so getTitle() returns that value.
         */
        @SerializedName("text")
        private String title;
        private String url;
        private int type;

        public Agreement(String title, String url, int type) {
            this.title = title;
            this.url = url;
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        /**
         * Returns the raw number as parsed; nothing here checks it against the known document
         * types.
         */
        public int getType() {
            return type;
        }
    }
}
