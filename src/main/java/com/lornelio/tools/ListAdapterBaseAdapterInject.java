/*
 * Base list adapter that keeps its own copy of the items and hands row layout and binding to
 * subclasses. getView inflates the layout from getConvertViewId once per new row, injects views
 * into the holder from getNewHolder, and stores that holder as the row tag. On recycled rows it
 * reuses the holder and only calls loadData.
 */
package com.lornelio.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/** 列表适配器基类: 子类给出布局和ViewHolder */
public abstract class ListAdapterBaseAdapterInject<T> extends BaseAdapter {

	private Context context;
	/**
	 * The adapter owns this list: setData copies into it, so later changes to the caller's list do
	 * not show until another set or add call.
	 */
	private List<T> list = new ArrayList<T>();

	public ListAdapterBaseAdapterInject(Context context) {
		this.context = context;
	}

	public abstract int getConvertViewId(int position);

	public abstract ListAdapterViewHolderInject<T> getNewHolder(int position);

	public void setData(List<T> data) {
		list.clear();
		// A null list simply empties the adapter.
		if (data != null) {
			list.addAll(data);
		}
		notifyDataSetChanged();
	}

	public void addData(List<T> data) {
		list.addAll(data);
		notifyDataSetChanged();
	}

	public void removeAllData() {
		list.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListAdapterViewHolderInject<T> holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(getConvertViewId(position), parent, false);
			holder = getNewHolder(position);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			// A recycled row keeps the holder of whichever position created it, so every position
			// should use one layout and one holder type.
			holder = (ListAdapterViewHolderInject<T>) convertView.getTag();
		}
		holder.loadData(getItem(position), position);
		return convertView;
	}
}
