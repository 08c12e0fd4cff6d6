/*
 * Gathers constant strings in one class so every user reads the same value; nothing here is
 * computed or changed at run time.
 */
package cn.bririrel.utils;

/**
 * Shared string keys, grouped by screen in comments. Code reads the values, so changing a value
 * changes the key, while renaming a field does not.
 */
public class UmConstants {
    public static final String APPKEY_FEIWO = "YOUR_FEIWO_APP_KEY";

    //公用
    public static final String INTENT_FLAG = "position";
    //Main
    public static final String SYBANNERAD = "mainBanner";
    /**
     * The Main values all start with "main", while the field names use the prefix SY, so search by
     * value, not by name.
     */
    public static final String SYMINITOP = "mainMiniTop";
    public static final String SYMINIAD = "mainMiniAd";

    //offline
    public static final String OFFLINECPDOWNOVER = "offlineCpDownOver";
    public static final String OFFLINETOPMINI = "offlineTopMini";
    public static final String OFFLINEBOTTOMBANNER = "offlineBottomBanner";

    //MapMain
    public static final String MAPCPLOCCLICK = "mapCpLoc";
    /**
     * The value begins with "mac" rather than "map"; keep it exact, since the string itself is the
     * key.
     */
    public static final String MAPHISMIDMINI = "macHisMiddleMini";

    //History
    public static final String HISCPCLEARAD = "hisCpDeleAd";
    /**
     * The value orders its words differently from the name: hisDownBanner for HISBANNERDOWN.
     */
    public static final String HISBANNERDOWN = "hisDownBanner";

    //uninstall
    public static final String UNINSTALLAD = "uninstallAd";

    //map推荐跳转
    public static final String MAPBANNERTOP = "mapBannerTop";

    //about
    public static final String ABOUTTOPMINI = "aboutTopMini";
    /**
     * All lower case, unlike the camel-case values around it, and its words differ from the field
     * name.
     */
    public static final String ABOUTADSHOW = "aboutad";

    //downloadApk
    public static final String DOWNADDR = "downloadAddr";


}
