/*
 * One saved login of the history: method, account (and its masked form), SSO token, time.
 */
package com.sydelix.lcm.store.dena.auth.history;

/**
 * Holds fields only and has no logic. Gson maps the fields by name through HistoryList, so
 * renaming a field, timeStap included, changes the stored JSON keys and old entries would no
 * longer fill it.
 */
public class HistoryBean {
    private String loginMethod;
    private String account;
    /**
     * The masked form shown in the list, kept apart from the real account.
     */
    private String showedAccount;
    private String ssoToken;
    /**
     * The login time as a long. It stays 0 if never set.
     */
    private long timeStap;

    public String getLoginMethod() {
        return loginMethod;
    }

    public void setLoginMethod(String loginMethod) {
        this.loginMethod = loginMethod;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getShowedAccount() {
        return showedAccount;
    }

    public void setShowedAccount(String showedAccount) {
        this.showedAccount = showedAccount;
    }

    public String getSsoToken() {
        return ssoToken;
    }

    public void setSsoToken(String ssoToken) {
        this.ssoToken = ssoToken;
    }

    public long getTimeStap() {
        return timeStap;
    }

    public void setTimeStap(long timeStap) {
        this.timeStap = timeStap;
    }
}
