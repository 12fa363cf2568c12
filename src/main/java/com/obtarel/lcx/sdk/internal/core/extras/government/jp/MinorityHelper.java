/*
 * Keeps the jp minority texts of the module config for the three minority dialogs. The config's
 * minorityText list holds them in the order confirm, input, purchase limit.
 */
package com.obtarel.lcx.sdk.internal.core.extras.government.jp;

import com.obtarel.lcx.sdk.internal.repository.entities.init.MinorityTextEntity;

import java.util.List;

public class MinorityHelper {

    private static final int INDEX_CONFIRM = 0;
    private static final int INDEX_INPUT = 1;
    private static final int INDEX_LIMIT = 2;

    private static List<MinorityTextEntity> mMinorityEntityList;

    public static void setMinorityEntityList(List<MinorityTextEntity> minorityEntityList) {
        mMinorityEntityList = minorityEntityList;
    }

    public static MinorityTextEntity getMinorityConfirmEntity() {
        return getEntity(INDEX_CONFIRM);
    }

    public static MinorityTextEntity getMinorityInputEntity() {
        return getEntity(INDEX_INPUT);
    }

    public static MinorityTextEntity getMinorityLimitEntity() {
        return getEntity(INDEX_LIMIT);
    }

    // null when the config has no text for this dialog, so the dialog keeps its layout texts
    private static MinorityTextEntity getEntity(int index) {
        if (mMinorityEntityList == null || mMinorityEntityList.size() <= index) {
            return null;
        }
        return mMinorityEntityList.get(index);
    }
}
