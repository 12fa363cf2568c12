/*
 * Adapts the TDRisk SDK to AntiFraudInterface. init reads the partner code, app name and country
 * from the config JSON, builds options that turn off GPS, phone, sensor and installed-app
 * collection, and starts the SDK. The black box string arrives later through an SDK callback,
 * which is forwarded to the listener on the main thread. getData returns the SDK's current black
 * box, but only once init has got far enough to start the SDK.
 */
package com.obtarel.lcx.antifraud.zenbedex;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.zenbedex.mobrisk.TDRisk;
import cn.zenbedex.mobrisk.TDRiskCallback;
import cn.zenbedex.mobrisk.TDRiskOption;

import com.obtarel.lcx.sdk.common.LCXLog;
import com.obtarel.lcx.sdk.common.domain.interfaces.AntiFraudInterface;

import org.json.JSONObject;

public class TDAntiFraudProvider implements AntiFraudInterface {
    /**
     * Set only after initWithOptions returns. It stays false when partnerCode or appName is
     * missing, so getData then returns null.
     */
    private boolean mSdkInitialized;

    @Override
    public void init(final Activity activity, JSONObject config, final EventListener listener) {
        final String partnerCode = getPartnerCode(activity, config);
        final String appName = getAppName(activity, config);
        // Both values are required. A null config yields "" for each, and optString returns "" for
        // a missing key, so either case takes the else branch.
        if (!TextUtils.isEmpty(partnerCode) && !TextUtils.isEmpty(appName)) {
            LCXLog.i("Init TD anti-fraud: " + config);
            // 步骤1，初始化SDK
            TDRiskOption tdRiskOption = new TDRiskOption();
            tdRiskOption.setPartnerCode(partnerCode);
            tdRiskOption.setAppName(appName);
            tdRiskOption.setCountry(getCountry(config));
            tdRiskOption.setHttpTimeOut(3000);//3秒
            tdRiskOption.disableGPS();//禁用GPS
            tdRiskOption.disableReadPhone();//禁止读取手机号，电话号码和imei, imsi等
            tdRiskOption.disableSensor();//禁用传感器
            tdRiskOption.disableInstallPackageList();//禁止上传应用列表
            //黑匣子初始化完成回调
            tdRiskOption.setCallback(new TDRiskCallback() {
                @Override
                public void onEvent(final String blackBox) {
                    // 切换到主线程执行
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onEvent(blackBox);
                            }
                        }
                    });
                }
            });
            // Given the application context rather than the activity, so the SDK does not hold on
            // to the activity.
            TDRisk.initWithOptions(activity.getApplication(), tdRiskOption);
            mSdkInitialized = true;
            LCXLog.i("TD anti-fraud init done.");
        } else if (listener != null) {
            listener.onEvent(null);
        }
    }

    @Override
    public String getData(Activity context) {
        return mSdkInitialized ? TDRisk.getBlackBox() : null;
    }

    private String getPartnerCode(Activity activity, JSONObject config) {
        return config == null ? "" : config.optString("partnerCode");
    }

    private String getAppName(Activity activity, JSONObject config) {
        return config == null ? "" : config.optString("appName");
    }

    /**
     * Matching ignores case, so "US" maps to COUNTRY_US and "idna" to COUNTRY_IDNA. Any other
     * value, such as "jp", falls back to COUNTRY_SG. A missing key gives "" from optString and
     * also yields COUNTRY_SG.
     */
    private String getCountry(JSONObject config) {
        String country = config == null ? null : config.optString("country");
        if (!TextUtils.isEmpty(country)) {
            if ("cn".equalsIgnoreCase(country)) {
                return TDRisk.COUNTRY_CN;
            } else if ("us".equalsIgnoreCase(country)) {
                return TDRisk.COUNTRY_US;
            } else if ("fra".equalsIgnoreCase(country)) {
                return TDRisk.COUNTRY_FRA;
            } else if ("idna".equalsIgnoreCase(country)) {
                return TDRisk.COUNTRY_IDNA;
            } else {
                return TDRisk.COUNTRY_SG;
            }
        } else {
            return TDRisk.COUNTRY_SG;
        }
    }
}
