/*
 * Stand-in for the anti-fraud vendor SDK's options (the vendor SDK is outside the project): the
 * partner, app and country the black box is made for, the collection switches, the HTTP timeout and
 * the callback.
 */
package cn.zenbedex.mobrisk;

public class TDRiskOption {
    private String partnerCode;
    private String appName;
    private String country;
    private int httpTimeOut;
    private boolean gps = true;
    private boolean readPhone = true;
    private boolean sensor = true;
    private boolean installPackageList = true;
    private TDRiskCallback callback;

    public void setPartnerCode(String partnerCode) {
        this.partnerCode = partnerCode;
    }

    public String getPartnerCode() {
        return partnerCode;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountry() {
        return country;
    }

    public void setHttpTimeOut(int httpTimeOut) {
        this.httpTimeOut = httpTimeOut;
    }

    public int getHttpTimeOut() {
        return httpTimeOut;
    }

    public void disableGPS() {
        gps = false;
    }

    public boolean getGPS() {
        return gps;
    }

    public void disableReadPhone() {
        readPhone = false;
    }

    public boolean getReadPhone() {
        return readPhone;
    }

    public void disableSensor() {
        sensor = false;
    }

    public boolean getSensor() {
        return sensor;
    }

    public void disableInstallPackageList() {
        installPackageList = false;
    }

    public boolean getInstallPackageList() {
        return installPackageList;
    }

    public void setCallback(TDRiskCallback callback) {
        this.callback = callback;
    }

    public TDRiskCallback getCallback() {
        return callback;
    }
}
