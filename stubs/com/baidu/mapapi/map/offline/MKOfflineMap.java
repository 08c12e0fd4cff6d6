package com.baidu.mapapi.map.offline;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Baidu offline map, whose map server can't be had here: a small in-memory table
 * of cities, and a started download that reports its progress to the listener in steps of 10%
 * every half second until it reaches 100%.
 */
public class MKOfflineMap {
    public static final int TYPE_DOWNLOAD_UPDATE = 0;
    private static final int[] CITY_IDS = { 1, 131, 289, 257, 340 };
    private static final String[] CITY_NAMES = { "全国基础包", "北京市", "上海市", "广州市", "深圳市" };
    private static final int[] CITY_SIZES = { 620000, 64500000, 58200000, 47300000, 41800000 };

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<Integer, MKOLUpdateElement> mDownloads = new HashMap<Integer, MKOLUpdateElement>();
    private MKOfflineMapListener mListener;

    public boolean init(MKOfflineMapListener listener) {
        mListener = listener;
        return true;
    }

    public ArrayList<MKOLSearchRecord> getOfflineCityList() {
        ArrayList<MKOLSearchRecord> cities = new ArrayList<MKOLSearchRecord>();
        for (int i = 0; i < CITY_IDS.length; i++) {
            MKOLSearchRecord city = new MKOLSearchRecord();
            city.cityID = CITY_IDS[i];
            city.cityName = CITY_NAMES[i];
            city.size = CITY_SIZES[i];
            cities.add(city);
        }
        return cities;
    }

    public boolean start(final int cityID) {
        int index = 0;
        while (index < CITY_IDS.length && CITY_IDS[index] != cityID) {
            index++;
        }
        if (index == CITY_IDS.length || mDownloads.containsKey(cityID)) {
            return false;
        }
        final MKOLUpdateElement download = new MKOLUpdateElement();
        download.cityID = cityID;
        download.cityName = CITY_NAMES[index];
        mDownloads.put(cityID, download);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                download.ratio += 10;
                mListener.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, cityID);
                if (download.ratio < 100) {
                    mHandler.postDelayed(this, 500);
                }
            }
        }, 500);
        return true;
    }

    public MKOLUpdateElement getUpdateInfo(int cityID) {
        return mDownloads.get(cityID);
    }

    /**
     * Only the pending progress steps are cancelled here, unlike the real SDK, which releases its
     * offline map module; the table of started downloads is kept and still answers getUpdateInfo.
     */
    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
