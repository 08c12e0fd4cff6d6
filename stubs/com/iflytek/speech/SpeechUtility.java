package com.iflytek.speech;

import android.content.Context;

/**
 * Stand-in for the iFlytek speech SDK's utility: keeps the app id and names the page where the
 * speech component (package com.iflytek.speechcloud) is installed from.
 */
public class SpeechUtility {
    private static SpeechUtility sUtility;
    private String mAppid;

    public static synchronized SpeechUtility getUtility(Context context) {
        if (sUtility == null) {
            sUtility = new SpeechUtility();
        }
        return sUtility;
    }

    public void setAppid(String appid) {
        mAppid = appid;
    }

    public String getComponentUrl() {
        return "market://details?id=com.iflytek.speechcloud";
    }
}
