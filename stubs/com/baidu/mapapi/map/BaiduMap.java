package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's map, a renderer that can't be had here: keeps the lines and
 * the centre it is given for MapView to draw.
 */
public class BaiduMap {
    private final MapView mView;
    private final List<PolylineOptions> mPolylines = new ArrayList<PolylineOptions>();
    private LatLng mTarget;

    BaiduMap(MapView view) {
        mView = view;
    }

    public void addOverlay(PolylineOptions options) {
        // This stub only stores the line; the Baidu SDK draws it and returns an Overlay.
        mPolylines.add(options);
        mView.invalidate();
    }

    public void setMapStatus(MapStatusUpdate update) {
        mTarget = update.target;
        mView.invalidate();
    }

    public List<PolylineOptions> getPolylines() {
        return mPolylines;
    }

    public LatLng getTarget() {
        return mTarget;
    }
}
