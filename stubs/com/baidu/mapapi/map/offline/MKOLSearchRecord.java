package com.baidu.mapapi.map.offline;

/** Stand-in for the Baidu map SDK: a city whose offline map can be downloaded, size in bytes. */
public class MKOLSearchRecord {
    public int cityID;
    public String cityName;
    public int size;
}
