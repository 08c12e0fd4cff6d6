/*
 * Builds the map screen from LatLng points taken from MainApplication, choosing the source by the
 * "his" extra. For a history record it also fills the summary rows from string extras. It then
 * draws the points as one polyline and centres the map on the midpoint of their bounding box. With
 * no points the map keeps its layout state.
 */
package cn.bririrel.baiduditu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.fd.dy.R;
import cn.bririrel.MainApplication;
import cn.bririrel.utils.StringTools;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * Shows a track on the map: with the extra "his" the stored track of a history record
 * (MainApplication.getPointsDb()) and its summary, else the live track (getPoints()).
 */
public class LocationActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);
		MainApplication application = (MainApplication) getApplication();
		Intent intent = getIntent();
		List<LatLng> points;
		if (intent.getBooleanExtra("his", false)) {
			points = application.getPointsDb();
			findViewById(R.id.llHis).setVisibility(View.VISIBLE);
			// Only the text "0" selects running. Any other sportType, a missing one included,
			// shows walking.
			setText(R.id.tvSportType, "运动类型: " + getString("0".equals(intent.getStringExtra("sportType"))
					? R.string.exercise_type_running : R.string.exercise_type_walking));
			setText(R.id.tvSportDistance, "距离: " + intent.getStringExtra("sportDistance") + "公里");
			// Durations and start times arrive as text in milliseconds and are parsed with
			// Long.valueOf. For example, "600000" shows as 00:10:00.
			setText(R.id.tvSportTimeAll, "用时: "
					+ StringTools.fromTimeToString(Long.valueOf(intent.getStringExtra("sportTimeTotal"))));
			setText(R.id.tvSportTypeTimeStart, "开始时间: "
					+ StringTools.getDateString(Long.valueOf(intent.getStringExtra("sportTime"))));
			setText(R.id.tvSportSpeed, "速度: " + intent.getStringExtra("sportSpeed") + "公里/小时");
			setText(R.id.tvSportStep, "步数: " + intent.getStringExtra("sportStep") + "步");
			// The pace text is read from the extra named "sportSpace".
			setText(R.id.tvSportPace, "步频: " + intent.getStringExtra("sportSpace") + "步/分钟");
			setText(R.id.tvSportCll, "卡路里: " + intent.getStringExtra("sportCll") + "千卡");
		} else {
			points = application.getPoints();
		}
		BaiduMap map = ((MapView) findViewById(R.id.bmapView)).getMap();
		// A line needs two points, so a single fix only centres the map.
		if (points.size() >= 2) {
			map.addOverlay(new PolylineOptions().width(8).color(0xFFE53935).points(points));
		}
		if (points.size() > 0) {
			// Centres the map on the middle of the track's bounds.
			double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
			// The bounds start inverted so the first point sets both ends. For example, latitudes
			// 39.900, 39.901 and 39.902 centre at 39.901.
			for (LatLng point : points) {
				minLat = Math.min(minLat, point.latitude);
				maxLat = Math.max(maxLat, point.latitude);
				minLng = Math.min(minLng, point.longitude);
				maxLng = Math.max(maxLng, point.longitude);
			}
			map.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2)));
		}
	}

	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}
}
