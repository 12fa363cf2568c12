/*
 * Builds the area-code choices for the mobile login UI from the app region. Region "cn" gets only
 * entry 0 of DenaStoreUtils.AREA_CODE_ARR, and every other region gets entries 1 to 3, each with a
 * "+" prefix. One method pairs each code with its localized label, one returns the bare prefixed
 * strings, and codeToUnsign removes the prefix again.
 */
package com.sydelix.lcm.store.dena.auth.login.account.utils;

import android.content.Context;

import com.obtarel.store.common.utils.DenaStoreUtils;
import com.obtarel.lcx.sdk.common.CommonCapabilities;
import com.obtarel.lcx.sdk.common.LCXResources;
import com.sydelix.lcm.store.dena.auth.login.account.ui.AreaCode;

import java.util.ArrayList;
import java.util.List;

public class AreaCodeUtils {
    public static List<AreaCode> getAreaCodeListData(Context context) {
        List<AreaCode> areaCodeList = new ArrayList<>();
        // Any region other than exactly "cn", including a null region, takes this three-entry
        // branch.
        if (!CommonCapabilities.getInstance().isRegionCN()) {
            areaCodeList.add(new AreaCode("+" + DenaStoreUtils.AREA_CODE_ARR[1], LCXResources.getInstance(context).getString("dena_store_tw_auth_mobile_text_spinner_item_TWN")));
            areaCodeList.add(new AreaCode("+" + DenaStoreUtils.AREA_CODE_ARR[2], LCXResources.getInstance(context).getString("dena_store_tw_auth_mobile_text_spinner_item_MAC")));
            areaCodeList.add(new AreaCode("+" + DenaStoreUtils.AREA_CODE_ARR[3], LCXResources.getInstance(context).getString("dena_store_tw_auth_mobile_text_spinner_item_HK")));
        } else {
            areaCodeList.add(new AreaCode("+" + DenaStoreUtils.AREA_CODE_ARR[0], LCXResources.getInstance(context).getString("dena_store_tw_auth_mobile_text_spinner_item_CN")));
        }
        return areaCodeList;
    }

    /**
     * Uses the same branches and order as getAreaCodeListData, so index i in both lists refers to
     * the same code.
     */
    public static List<String> getAreaCodeList(Context context) {
        List<String> areaCodeList = new ArrayList<>();
        if (!CommonCapabilities.getInstance().isRegionCN()) {
            areaCodeList.add("+" + DenaStoreUtils.AREA_CODE_ARR[1]);
            areaCodeList.add("+" + DenaStoreUtils.AREA_CODE_ARR[2]);
            areaCodeList.add("+" + DenaStoreUtils.AREA_CODE_ARR[3]);
        } else {
            areaCodeList.add("+" + DenaStoreUtils.AREA_CODE_ARR[0]);
        }
        return areaCodeList;
    }

    /**
     * Removes only one leading "+": "+12" becomes "12", "++1" becomes "+1", a string without "+"
     * is returned unchanged, and null returns null.
     */
    public static String codeToUnsign(String areaCode) {
        return areaCode == null ? null : areaCode.startsWith("+") ? areaCode.substring("+".length()) : areaCode;
    }
}
