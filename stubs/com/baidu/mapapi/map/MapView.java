package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * Stand-in for the Baidu map SDK's map view, a renderer that can't be had here: no tiles, only the
 * map's lines drawn as plain lines on a plain ground, scaled so that they fit around the centre.
 */
public class MapView extends View {
    private final BaiduMap mMap = new BaiduMap(this);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return mMap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFEDE9E0);
        // Before any map move the target is null, so only the plain ground is drawn, where the
        // real map view shows its map at a default centre and zoom.
        LatLng centre = mMap.getTarget();
        if (centre == null) {
            return;
        }
        double span = 0.0001;
        for (PolylineOptions line : mMap.getPolylines()) {
            for (LatLng point : line.getPoints()) {
                span = Math.max(span, Math.max(Math.abs(point.latitude - centre.latitude),
                        Math.abs(point.longitude - centre.longitude)));
            }
        }
        // Unlike the real map, which keeps a zoom level until told to change it, the scale is
        // refitted on each draw so that the farthest point lands 45% of the shorter side from the
        // centre.
        float scale = (float) (0.45 * Math.min(getWidth(), getHeight()) / span);
        for (PolylineOptions line : mMap.getPolylines()) {
            mPaint.setColor(line.getColor());
            mPaint.setStrokeWidth(line.getWidth());
            List<LatLng> points = line.getPoints();
            for (int i = 1; i < points.size(); i++) {
                LatLng a = points.get(i - 1);
                LatLng b = points.get(i);
                canvas.drawLine(x(a, centre, scale), y(a, centre, scale), x(b, centre, scale),
                        y(b, centre, scale), mPaint);
            }
        }
    }

    private float x(LatLng point, LatLng centre, float scale) {
        return getWidth() / 2f + (float) (point.longitude - centre.longitude) * scale;
    }

    private float y(LatLng point, LatLng centre, float scale) {
        return getHeight() / 2f - (float) (point.latitude - centre.latitude) * scale;
    }
}
