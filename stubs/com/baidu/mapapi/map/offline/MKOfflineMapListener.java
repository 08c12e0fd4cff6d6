package com.baidu.mapapi.map.offline;

/** Stand-in for the Baidu map SDK: told of offline map events; for a download, state is the city id. */
public interface MKOfflineMapListener {

    void onGetOfflineMapState(int type, int state);
}
