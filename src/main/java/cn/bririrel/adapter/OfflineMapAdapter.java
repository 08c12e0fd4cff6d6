/*
 * Lists offline map search records from the Baidu map SDK, with one row per record showing its
 * city name and its size in readable units. Rows reuse recycled views through a ViewHolder kept in
 * each view's tag.
 */
package cn.bririrel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.fd.dy.R;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;

public class OfflineMapAdapter extends MyBaseAdapter {
	private Context mContext;
	private final LayoutInflater mLayoutInflater;

	public OfflineMapAdapter(Context context) {
		super();
		this.mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
	}

	private static class ViewHolder {
		private TextView tvTitle;
		private TextView tvSize;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.offline_list_view_item, null);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvMapTitle);
			holder.tvSize = (TextView) convertView.findViewById(R.id.tvSize);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The items list must hold MKOLSearchRecord objects, or this cast fails.
		MKOLSearchRecord record = (MKOLSearchRecord) items.get(position);
		holder.tvTitle.setText(record.cityName);
		holder.tvSize.setText(formatDataSize(record.size));
		return convertView;
	}

	/**
	 * Sizes under 1 MiB show whole kilobytes, truncated by integer division (500000 gives "488K");
	 * larger sizes show megabytes to one decimal (3145728 gives "3.0M").
	 */
	private String formatDataSize(int size) {
		String ret = "";
		if (size < (1024 * 1024)) {
			ret = String.format("%dK", size / 1024);
		} else {
			ret = String.format("%.1fM", size / (1024 * 1024.0));
		}
		return ret;
	}
}
