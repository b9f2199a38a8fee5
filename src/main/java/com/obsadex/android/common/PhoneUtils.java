/*
 * Reports whether the device has telephony, asking the TelephonyManager once and caching the
 * answer in a static field for later calls.
 */
package com.obsadex.android.common;

import android.content.Context;
import android.telephony.TelephonyManager;

public class PhoneUtils {

    /**
     * -1 means not yet detected, 0 means no phone, 1 means phone.
     */
    private static int cachedPhoneType = -1;

    public static boolean isPhone(Context context) {
        boolean result = false;
        if (cachedPhoneType > -1) {
            result = cachedPhoneType > 0;
        } else {
            // Detect once from the telephony service and cache the result
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing telephony service counts as a phone; only PHONE_TYPE_NONE caches 0.
            if (manager != null && manager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
                cachedPhoneType = 0;
                result = false;
            } else {
                cachedPhoneType = 1;
                result = true;
            }
        }
        return result;
    }

}
