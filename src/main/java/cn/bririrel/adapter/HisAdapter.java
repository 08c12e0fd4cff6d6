/*
 * Binds stored history records from the inherited items list into list rows that show an activity
 * icon, the distance, the start time, the total time and an optional delete checkbox. Delete mode
 * is switched by setDelete, which also rebuilds selectedMap with one unchecked entry per current
 * position. getView reads that map only while delete mode is on, so it must hold an entry for
 * every position shown.
 */
package cn.bririrel.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.fd.dy.R;
import cn.bririrel.db.HisDbBean;
import cn.bririrel.utils.StringTools;

import java.util.HashMap;
import java.util.Map;

public class HisAdapter extends MyBaseAdapter {
	private Context mContext;
	private final LayoutInflater mLayoutInflater;
	/**
	 * When true, getView shows each row's checkbox and sets it from selectedMap; when false, the
	 * checkbox is hidden.
	 */
	private boolean isDelete = false;
	/**
	 * Maps a row position to its checked state; setDelete replaces it, or a caller can supply one
	 * through setSelectedMap.
	 */
	private Map<Integer, Boolean> selectedMap;

	public HisAdapter(Context context) {
		super();
		this.mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
	}

	public Map<Integer, Boolean> getSelectedMap() {
		return selectedMap;
	}

	public void setSelectedMap(Map<Integer, Boolean> selectedMap) {
		this.selectedMap = selectedMap;
	}

	public boolean isDelete() {
		return isDelete;
	}

	public void setDelete(boolean isDelete) {
		this.isDelete = isDelete;
		// A fresh map is built on each call, so toggling the mode clears earlier selections; with
		// 3 items it holds {0=false, 1=false, 2=false}.
		selectedMap = new HashMap<Integer, Boolean>();
		for (int i = 0; i < items.size(); i++) {
			selectedMap.put(i, false);
		}
	}

	public static class ViewHolder {
		public CheckBox cbDeleBox;
		public ImageView ivType;
		public TextView tvStartTime;
		public TextView tvDistance;
		public TextView tvTotalTime;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates a row only when there is no recycled view, and caches its child lookups in the
		// tag so reused rows skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.history_list_view_item, null);
			holder.ivType = (ImageView) convertView.findViewById(R.id.ivSportType);
			holder.tvDistance = (TextView) convertView.findViewById(R.id.tvJuli);
			holder.tvStartTime = (TextView) convertView.findViewById(R.id.tvStartTime);
			holder.tvTotalTime = (TextView) convertView.findViewById(R.id.tvTotalTime);
			holder.cbDeleBox = (CheckBox) convertView.findViewById(R.id.cbDele);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		HisDbBean vo = (HisDbBean) items.get(position);
		// A p1 of exactly "0" picks the run icon; null or any other value picks the walk icon.
		if (vo.getP1() != null && vo.getP1().equals("0")) {
			holder.ivType.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.run));
		} else {
			holder.ivType.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.walk));
		}

		holder.tvDistance.setText(vo.getDistance() + "公里");

		// Both times are held as strings, and Long.valueOf throws NumberFormatException on text
		// that is not a whole number.
		String startTimeString = StringTools.getDateString(Long.valueOf(vo.getTime()));
		holder.tvStartTime.setText(startTimeString);

		String totalString = StringTools.fromTimeToString(Long.valueOf(vo.getTime_total()));
		holder.tvTotalTime.setText(totalString);

		// Both branches set the visibility because a recycled row may still carry the other mode's
		// state.
		if (isDelete) {
			holder.cbDeleBox.setVisibility(CheckBox.VISIBLE);
			// The Boolean is unboxed here, so a position with no map entry throws
			// NullPointerException.
			holder.cbDeleBox.setChecked(selectedMap.get(position));
			Log.e("jsx==checkbox==", String.valueOf(selectedMap.get(position)));
		} else {
			holder.cbDeleBox.setVisibility(CheckBox.GONE);
		}
		return convertView;
	}
}
