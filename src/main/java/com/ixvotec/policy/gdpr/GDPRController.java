package com.ixvotec.policy.gdpr;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Where the device is: the mobile country code of its network or SIM, and its locale.
 */
public class GDPRController {

    /** The network operator's MCC, else the SIM's; 0 or less when neither is known. */
    public static int getMCCInt(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return -1;
        }
        int mcc = parseMCC(tm.getNetworkOperator());
        return mcc > 0 ? mcc : parseMCC(tm.getSimOperator());
    }

    private static int parseMCC(String operator) {
        if (TextUtils.isEmpty(operator) || operator.length() < 3) {
            return -1;
        }
        try {
            return Integer.parseInt(operator.substring(0, 3));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public static String getCountry(Context context) {
        return locale(context).getCountry();
    }

    public static String getLanguage(Context context) {
        return locale(context).getLanguage();
    }

    private static Locale locale(Context context) {
        return context.getResources().getConfiguration().locale;
    }
}
