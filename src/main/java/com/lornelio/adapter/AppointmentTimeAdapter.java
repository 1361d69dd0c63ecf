/*
 * List adapter for one day's appointment slots. Row 0 is a header showing the date and weekday
 * passed to the constructor, and each later row shows one slot from the list. Free slots get a
 * click listener that asks for confirmation and then calls appointmentData. That method posts the
 * booking for the signed-in user and, on success, opens AppointmentConsultantActivity with the
 * slot's details. Booked slots are greyed out and cannot be clicked. Because of the header,
 * positions are offset by one throughout.
 */
package com.lornelio.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lornelio.activity.info.AppointmentConsultantActivity;
import com.lornelio.bean.UserAppointmentItemBean;
import com.lornelio.tools.DialogLoading;
import com.lornelio.tools.MyApplication;
import com.lornelio.tools.ShowError;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pridalin.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AppointmentTimeAdapter extends BaseAdapter {

	private final int TYPE_COUNT = 2;

	private final int FIRST_TYPE = 0;

	private final int OTHERS_TYPE = 1;

	private LayoutInflater mLayoutInflater;

	/**
	 * Overwritten on every getView call; it holds only the type of the row currently being built.
	 */
	private int currentType;

	 /**
	  * The constructor replaces this with the caller's list, so the adapter reads that list
	  * directly; changes the caller makes appear only after notifyDataSetChanged.
	  */
	 List<UserAppointmentItemBean> list=new ArrayList<UserAppointmentItemBean>();

	Context context;
	
	/**
	 * Date text shown in the header and passed on as the "date" extra after a booking.
	 */
	String data;
	String week;
	public AppointmentTimeAdapter(List<UserAppointmentItemBean> l, Context context,String data,String week) {
		super();
		this.list = l;
		this.context = context;
		this.data = data;
		this.week = week;
		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// One extra row for the header: a list of 3 slots gives 4 rows, and an empty list still
		// gives the header alone.
		return list.size() + 1;
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the position itself, not a slot bean.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public int getViewTypeCount() {
		// With two view types, ListView recycles header and slot rows separately, so the getTag
		// casts below always receive the matching holder class.
		return TYPE_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		// Only position 0 is the header; FIRST_TYPE serves both as that position and as the type
		// id.
		return ((position == FIRST_TYPE) ? FIRST_TYPE : OTHERS_TYPE);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		FirstItemViewHolder firstItemViewHolder;
		OthersViewHolder othersViewHolder;
		currentType = getItemViewType(position);
		switch (currentType) {
		case FIRST_TYPE:
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.lv_appointment_top, null);
				firstItemViewHolder = new FirstItemViewHolder();
				firstItemViewHolder.tv_data = (TextView) convertView.findViewById(R.id.tv_data);
				firstItemViewHolder.tv_week = (TextView) convertView.findViewById(R.id.tv_week);
				convertView.setTag(firstItemViewHolder);
			} else {
				firstItemViewHolder = (FirstItemViewHolder) convertView.getTag();
			}
			firstItemViewHolder.tv_data.setText(data);
			firstItemViewHolder.tv_week.setText(week);
			// The no-slots notice is looked up and made visible only when the list is empty; it is
			// not hidden here when slots exist.
			if(list.size()==0){
				firstItemViewHolder.tv_miss = (TextView) convertView.findViewById(R.id.tv_miss);
				firstItemViewHolder.tv_miss.setVisibility(View.VISIBLE);
			}
			break;

		case OTHERS_TYPE:
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.lv_appointment_item, null);
				othersViewHolder = new OthersViewHolder();
				othersViewHolder.llyt_check_appointment=(LinearLayout) convertView.findViewById(R.id.llyt_check_appointment);
				othersViewHolder.tv_data_time_item = (TextView) convertView.findViewById(R.id.tv_data_time_item);
				othersViewHolder.iv_time_check = (ImageView) convertView.findViewById(R.id.iv_time_check);
				convertView.setTag(othersViewHolder);
			} else {
				othersViewHolder = (OthersViewHolder) convertView.getTag();
			}
			// Slot rows map to list index position - 1; for example, position 2 shows list.get(1).
			othersViewHolder.tv_data_time_item.setText(list.get(position - 1).getTimestr());
			// An isAppointment value of "1" marks a taken slot. equals is called on the bean's
			// value, so that value must not be null.
			if (list.get(position - 1).getIsAppointment().equals("1")) {
				othersViewHolder.iv_time_check.setBackgroundResource(R.drawable.time_rong);
				othersViewHolder.tv_data_time_item.setTextColor(0XFF999999);
				// Clearing the listener matters because a recycled row may still carry the
				// listener that was set earlier for a free slot.
				othersViewHolder.llyt_check_appointment.setOnClickListener(null);
			} else {
				othersViewHolder.iv_time_check.setBackgroundResource(R.drawable.time_right);
				othersViewHolder.tv_data_time_item.setTextColor(0XFF50E3C2);
				othersViewHolder.llyt_check_appointment.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setMessage("确认预约吗？");
						builder.setTitle("提示");
						builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// Passes the list index, not the row position, to appointmentData.
								appointmentData(position-1);
							}
						});
						builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.create().show();
					}
				});
				
			}
			break;
		}
		return convertView;
	}

	private class FirstItemViewHolder {
		public TextView tv_data;
		public TextView tv_week;
		public TextView tv_miss; 
	}

	private class OthersViewHolder {
		public TextView tv_data_time_item;
		public ImageView iv_time_check;
		public LinearLayout llyt_check_appointment;
	}
	
	/**
	 * 预约
	 */
	private void appointmentData(final int position){
		// Receives a list index. The loading dialog stays up until the request fails or its reply
		// has been handled.
		final Dialog dialog = new DialogLoading(context);
		dialog.show();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// Requires MyApplication.u_infoBean to be set; the booking is made for that user, with the
		// slot's id sent as caid.
		params.addBodyParameter("uid", MyApplication.u_infoBean.getId());
		params.addBodyParameter("caid", list.get(position).getId());
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.17:8080/appuserController/uappointment.htm",params, new RequestCallBack<String>() {
								@Override
								public void onFailure(HttpException exception,String msg) {
									ShowError.showFailureError(context, msg,exception);
									dialog.cancel();
								}

								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {
									ShowError.showSuccessError(context,responseInfo.result);
									try {
										JSONObject jsonObject = new JSONObject(
												responseInfo.result);
										// Status "0" shows the reply's "msg" field and opens the
										// consultant screen; any other status shows "data"
										// instead.
										if (jsonObject.getString("status").equals("0")) {
											Toast.makeText(context,jsonObject.getString("msg"),Toast.LENGTH_SHORT).show();
											dialog.cancel();
											// Carries the slot's consultant id, slot id, time and
											// state into the next screen, plus the header's date
											// and weekday.
											Intent i = new Intent(context, AppointmentConsultantActivity.class);
											i.putExtra("cId", list.get(position).getCid());
											i.putExtra("caId",  list.get(position).getId());
											i.putExtra("time",  list.get(position).getTimestr());
											i.putExtra("state", list.get(position).getState());
											i.putExtra("date",  data);
											i.putExtra("week", week);
											context.startActivity(i);
										} else {
											Toast.makeText(context,jsonObject.getString("data")+ "",Toast.LENGTH_SHORT).show();
											dialog.cancel();
										}
									} catch (JSONException e) {
										e.printStackTrace();
										// The dialog is closed here too, so a reply that cannot be
										// parsed does not leave it open.
										dialog.cancel();
									}
								}
							});
	}
}
