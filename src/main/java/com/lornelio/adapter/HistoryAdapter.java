/*
 * Shows date-grouped history entries as one flat list of rows. ListNub[i] gives the number of rows
 * for group i (beans.get(i)). getCount sums these counts, and getView turns a flat position back
 * into a group and an index inside that group. The first row of each group also shows the group's
 * date as a header. Row content comes from the group's counselor list when
 * MyApplication.u_infoBean is set, and from its user list when c_infoBean is set.
 */
package com.lornelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornelio.bean.HistoryDetailItemBean;
import com.lornelio.bean.HistoryItemBean;
import com.lornelio.tools.MyApplication;
import com.lornelio.tools.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pridalin.R;

import java.util.List;

public class HistoryAdapter extends BaseAdapter{
	private Context context;
	private List<HistoryDetailItemBean> beans;
	private int[] ListNub;
	
	public HistoryAdapter(Context context, List<HistoryDetailItemBean> beans, int[] ListNub) {
		super();
		this.context = context;
		this.beans = beans;
		this.ListNub = ListNub;
	}

	@Override
	public int getCount() {
		int length = 0;
		
		// An empty ListNub gives zero rows; for example, {2,3} gives 5.
		for (int i = 0; i < ListNub.length; i++) {
			length += ListNub[i];
		}
		return length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position itself, not a bean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Child views are inflated and looked up only for a new row; a recycled row reuses the
		// holder stored as its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.llyt_item_history_time, null);
			viewHolder.tv_history_data_time = (TextView) convertView.findViewById(R.id.tv_history_data_time);
			viewHolder.llyt_history_data    = (LinearLayout) convertView.findViewById(R.id.llyt_history_data);
			viewHolder.iv_custom            = (RoundImageView) convertView.findViewById(R.id.iv_custom);
			viewHolder.tv_custom_name       = (TextView) convertView.findViewById(R.id.tv_custom_name);
			viewHolder.tv_history_data      = (TextView) convertView.findViewById(R.id.tv_history_data);
			viewHolder.llyt_history_time    = (LinearLayout) convertView.findViewById(R.id.llyt_history_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		HistoryDetailItemBean beanValue = null;
		// Hidden first because a recycled view may still show the header from an earlier row.
		viewHolder.llyt_history_time.setVisibility(View.GONE);
		
		int len = 0;
		int i = 0;
		// len becomes the running end of group i, so a position equal to it is the first row of
		// group i+1, and position 0 is the first row of group 0. With ListNub {2,3}, positions 0
		// and 2 get their headers from beans 0 and 1.
		for (; i < ListNub.length; i++) {
			len += ListNub[i];
			if (len == position||position==0) {
				beanValue = beans.get(len == position ? i + 1 : i);
				viewHolder.llyt_history_time.setVisibility(View.VISIBLE);
				viewHolder.tv_history_data_time.setText(beanValue.getDate());
				break;
			}
		}
		
		len = 0;
		if (MyApplication.u_infoBean!=null) {
			// Finds the first group whose running end is above position; ListNub[i]-(len-position)
			// is then the index inside that group. With {2,3} and position 3, group 0 ends at 2
			// and group 1 ends at 5, so the index is 3-(5-3)=1.
			for (i=0; i < ListNub.length; i++) {
				len += ListNub[i];
				if (position-len<0) {
					beanValue = beans.get(i);
					HistoryItemBean historyItemBean = beanValue.getCouselor().get(ListNub[i] - (len-position));
					ImageLoader.getInstance().displayImage(historyItemBean.getHeadImg(), viewHolder.iv_custom);
					viewHolder.tv_custom_name.setText(historyItemBean.getName());
					viewHolder.tv_history_data.setText(historyItemBean.getDate());
					break;
				}
			}
		}
		if (MyApplication.c_infoBean!=null) {
			// len is not reset before this loop, so it starts at 0 only when the block above did
			// not run. Rows come from the group's user list, and the shown date is the group's
			// date, not the item's.
			for (i=0; i < ListNub.length; i++) {
				len += ListNub[i];
				if (position-len<0) {
					beanValue = beans.get(i);
					HistoryItemBean historyItemBean = beanValue.getUser().get(ListNub[i] - (len-position));
					ImageLoader.getInstance().displayImage(historyItemBean.getHeadImg(), viewHolder.iv_custom);
					viewHolder.tv_custom_name.setText(historyItemBean.getNickName());
					viewHolder.tv_history_data.setText(beanValue.getDate());
					break;
				}
			}
		}
		
		return convertView;
	}
	
	/**
	 * Caches the row's child views so findViewById runs once per inflated view.
	 */
	public final class ViewHolder{
		public TextView tv_history_data_time;
		public LinearLayout llyt_history_data;
		public RoundImageView iv_custom;
		public TextView tv_custom_name;
		public TextView tv_history_data;
		public LinearLayout llyt_history_time;
	}

}
