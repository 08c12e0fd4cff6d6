/*
 * Downloads offline map data city by city through one MKOfflineMap that the activity owns and sets
 * up in onCreate. The list is filled from getOfflineCityList, and a tap starts that city's
 * download. Progress arrives in onGetOfflineMapState and goes to the single state view, so only
 * the latest update shows. onDestroy releases the map.
 */
package cn.bririrel.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.fd.dy.R;
import cn.bririrel.adapter.OfflineMapAdapter;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;

/**
 * Lists the cities whose offline maps can be downloaded; tapping one downloads it and shows its
 * progress.
 */
public class OfflineActivity extends Activity implements MKOfflineMapListener {
	private MKOfflineMap mOffline;
	private TextView mStateTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offline);
		mStateTextView = (TextView) findViewById(R.id.state);
		mOffline = new MKOfflineMap();
		// init must run before getOfflineCityList and start, and it passes this activity as the
		// state listener.
		mOffline.init(this);
		final OfflineMapAdapter adapter = new OfflineMapAdapter(this);
		adapter.setItems(mOffline.getOfflineCityList());
		ListView listView = (ListView) findViewById(R.id.city_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MKOLSearchRecord city = (MKOLSearchRecord) adapter.getItem(position);
				// The 0% text is written only when start returns true, so a refused start leaves
				// the previous status.
				if (mOffline.start(city.cityID)) {
					mStateTextView.setText(city.cityName + " 下载中 0%");
				}
			}
		});
	}

	@Override
	public void onGetOfflineMapState(int type, int state) {
		if (type == MKOfflineMap.TYPE_DOWNLOAD_UPDATE) {
			// For download updates the state argument is the city ID. For example, ratio 42 shows
			// the downloading text with 42%, and ratio 100 shows the downloaded text.
			MKOLUpdateElement update = mOffline.getUpdateInfo(state);
			mStateTextView.setText(update.cityName + (update.ratio < 100 ? " 下载中 " : " 已下载 ") + update.ratio + "%");
		}
	}

	@Override
	protected void onDestroy() {
		mOffline.destroy();
		super.onDestroy();
	}
}
