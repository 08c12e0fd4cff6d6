package com.baidu.mapapi.map.offline;

/** Stand-in for the Baidu map SDK: a city's offline map download, ratio in percent. */
public class MKOLUpdateElement {
    public int cityID;
    public String cityName;
    public int ratio;
}
