/*
 * The LCX server's module config: announcement, update, age limit, minority texts, agreement, the
 * Google data-collection flag, customer service, web pages, wallet and government-UI switches, and
 * the plug-in blocks.
 */
package com.obtarel.lcx.sdk.internal.repository.entities.init;

import java.util.List;

/**
 * Gson fills each field from the JSON key of the same name. A block missing from the answer stays
 * null, and a missing flag stays false, so nested getters need a null check before use.
 */
public class ModuleConfigEntity {
    private AnnouncementModuleEntity announcement;
    private UpdateModuleEntity update;
    private AgeLimitModuleEntity ageLimit;
    /**
     * The entries are told apart only by their position in this list, since MinorityTextEntity has
     * no kind field; a shorter list leaves the later dialogs without text.
     */
    private List<MinorityTextEntity> minorityText;
    private AgreementModuleEntity agreement;
    /**
     * Stays false when the server omits it, so collection is off by default.
     */
    private boolean googleCollection;
    private CSModuleEntity cs;
    private WebUrlEntity h5Urls;
    private boolean walletEnabled;
    private boolean nativeGovUI;
    /**
     * All five plug-in blocks share one type, so the field they were read from is the only thing
     * that tells payment, log, ad, antifraud and push apart.
     */
    private PluginModuleEntity payment;
    private PluginModuleEntity log;
    private PluginModuleEntity ad;
    private PluginModuleEntity antifraud;
    private PluginModuleEntity push;

    public AnnouncementModuleEntity getAnnouncement() {
        return announcement;
    }

    public UpdateModuleEntity getUpdate() {
        return update;
    }

    public AgeLimitModuleEntity getAgeLimit() {
        return ageLimit;
    }

    public List<MinorityTextEntity> getMinorityText() {
        return minorityText;
    }

    public AgreementModuleEntity getAgreement() {
        return agreement;
    }

    public boolean isGoogleCollection() {
        return googleCollection;
    }

    public CSModuleEntity getCs() {
        return cs;
    }

    public WebUrlEntity getH5Urls() {
        return h5Urls;
    }

    public boolean isWalletEnabled() {
        return walletEnabled;
    }

    public boolean isNativeGovUI() {
        return nativeGovUI;
    }

    public PluginModuleEntity getPayment() {
        return payment;
    }

    public PluginModuleEntity getLog() {
        return log;
    }

    public PluginModuleEntity getAd() {
        return ad;
    }

    public PluginModuleEntity getAntifraud() {
        return antifraud;
    }

    public PluginModuleEntity getPush() {
        return push;
    }
}
