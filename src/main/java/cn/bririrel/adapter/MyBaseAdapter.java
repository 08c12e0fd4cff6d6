/*
 * Supplies the count, item and ID from one replaceable list, so subclasses only write getView.
 */
package cn.bririrel.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of items; subclasses cast each item to their own type in getView.
 */
public abstract class MyBaseAdapter extends BaseAdapter {
	/**
	 * Starts empty, so getCount is 0 before setItems. setItems keeps the given list itself, not a
	 * copy.
	 */
	protected List<?> items = new ArrayList<Object>();

	public void setItems(List<?> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
