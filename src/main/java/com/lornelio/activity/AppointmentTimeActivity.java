/*
 * Loads the bookable time slots for an id passed in the launching intent and lets the user browse
 * them by day. Each time the screen comes to the foreground, getData posts the id and shows a
 * loading dialog until the server answers. The reply fills the name label and passes the days to
 * setTime. Through changeList, setTime sorts each day's slots by start time, labels up to four day
 * tabs with weekday names and builds one adapter per tab. Tapping a tab swaps which adapter the
 * single shared list view shows.
 */
package com.lornelio.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lornelio.adapter.AppointmentTimeAdapter;
import com.lornelio.bean.UserAppoinmentBean;
import com.lornelio.bean.UserAppointmentItemBean;
import com.lornelio.tools.DialogLoading;
import com.lornelio.tools.ShowError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pridalin.R;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约咨询师的时间
 * 
 */
public class AppointmentTimeActivity extends Activity {
	/**
	 * Views are bound by ViewUtils.inject in onCreate; this list view is shared by all four day
	 * tabs and only its adapter changes.
	 */
	@ViewInject(R.id.lv_appointment)
	ListView lv_appointment;
	@ViewInject(R.id.tv_frist_day)
	TextView tv_frist_day;
	@ViewInject(R.id.tv_second_day)
	TextView tv_second_day;
	@ViewInject(R.id.tv_thrid_day)
	TextView tv_thrid_day;
	@ViewInject(R.id.tv_four_day)
	TextView tv_four_day;
	@ViewInject(R.id.tv_name)
	TextView tv_name;
	
	@OnClick(R.id.app_tv_back)
	public void LoginBackClick(View v){
		this.finish();
	}
	/**
	 * One adapter per day tab, rebuilt by setTime on every successful fetch; a tab whose day is
	 * absent from the response keeps its old adapter, which is null on first load.
	 */
	AppointmentTimeAdapter adapterFrist;
	AppointmentTimeAdapter adapterSecond;
	AppointmentTimeAdapter adapterThrid;
	AppointmentTimeAdapter adapterFourth;
	
	@OnClick(R.id.tv_frist_day)
	public void TvFristClick(View v){
		lv_appointment.setAdapter(adapterFrist);
	}
	
	@OnClick(R.id.tv_second_day)
	public void TvSecondClick(View v){
		lv_appointment.setAdapter(adapterSecond);
	}
	
	@OnClick(R.id.tv_thrid_day)
	public void TvThridClick(View v){
		lv_appointment.setAdapter(adapterThrid);
	}
	
	@OnClick(R.id.tv_four_day)
	public void TvFourClick(View v){
		lv_appointment.setAdapter(adapterFourth);
	}

	/**
	 * Read from the "cId" extra in onCreate and posted as "cid" on every fetch.
	 */
	private String cid;

	/**
	 * Days keep the server's array order; only slots within a day are sorted. Only the first four
	 * days get a tab, and later entries fall through the default branch.
	 */
	private void setTime(String jsonObject) {
		List<UserAppoinmentBean> list = changeList(jsonObject);
		for (int i = 0; i < list.size(); i++) {
			String data = null;
			// dayForWeek returns only 1 to 7, so one of the cases always sets data.
			int numData = dayForWeek(list.get(i).getDate());
			switch (numData) {
			case 1:
				data="星期一";
				break;
			case 2:
				data="星期二";
				break;
			case 3:
				data="星期三";
				break;
			case 4:
				data="星期四";
				break;
			case 5:
				data="星期五";
				break;
			case 6:
				data="星期六";
				break;
			case 7:
				data="星期天";
				break;

			default:
				break;
			}
			List<UserAppointmentItemBean> list2=list.get(i).getTimequa();
			switch (i) {
			case 0:
				tv_frist_day.setText(data);
				adapterFrist = new AppointmentTimeAdapter(list2,this,list.get(i).getDate(),data);
				break;
			case 1:
				tv_second_day.setText(data);
				adapterSecond = new AppointmentTimeAdapter(list2,this,list.get(i).getDate(),data);
				break;
			case 2:
				tv_thrid_day.setText(data);
				adapterThrid = new AppointmentTimeAdapter(list2,this,list.get(i).getDate(),data);
				break;
			case 3:
				tv_four_day.setText(data);
				adapterFourth = new AppointmentTimeAdapter(list2,this,list.get(i).getDate(),data);
				break;

			default:
				break;
			}

		}
		// Shows the first day by default, so each refresh on resume also resets the view to that
		// day.
		lv_appointment.setAdapter(adapterFrist);

	}

	// 转化集合,把乱着的List给排序
	private List<UserAppoinmentBean> changeList(String jsonObject) {
		Gson gson = new Gson();
		Type listType = new TypeToken<List<UserAppoinmentBean>>() {
		}.getType();
		List<UserAppoinmentBean> list = gson.fromJson(jsonObject, listType);
		for (int i = 0; i < list.size(); i++) {
			List<UserAppointmentItemBean> listBeans = list.get(i).getTimequa();
			for (int j = 0; j < listBeans.size(); j++) {
				UserAppointmentItemBean name1 = listBeans.get(j);
				int index = j;
				for (int j2 = j; j2 < listBeans.size(); j2++) {
					// Only the text before '-' is compared, so slots are ordered by start time.
					int value = stringToLong(name1.getTimestr().split("[-]")[0]);
					int value1 = stringToLong(listBeans.get(j2).getTimestr()
							.split("[-]")[0]);
					if (value1 < value) {
						index = j2;
						name1 = listBeans.get(j2);
					}
				}
				// When no later slot starts earlier, index equals j and the swap changes nothing.
				listBeans = indexExChange(listBeans, j, index);
			}
			list.get(i).setTimequa(listBeans);
		}
		return list;
	}

	// 把两个变量互换
	public <T> List<T> indexExChange(List<T> list, int index1, int index2) {

		// Swaps in place and returns the same list object, so the caller's reassignment keeps that
		// object.
		T tem = list.get(index1);
		list.set(index1, list.get(index2));
		list.set(index2, tem);
		return list;
	}

	// "HH:mm" -> minutes since midnight
	private int stringToLong(String time) {
		// For example "09:30" gives 9*60+30 = 570; a string without ':' or with non-digit parts
		// throws at runtime.
		int num = Integer.valueOf(time.split("[:]")[0]);
		int miu = Integer.valueOf(time.split("[:]")[1]);
		int value = num * 60 + miu;
		return value;

	}

	// Monday = 1 ... Sunday = 7
	public static int dayForWeek(String pTime)  { 
		 
		// If pTime does not parse as yyyy-MM-dd, the exception is printed and the calendar keeps
		// the current time, so today's weekday is returned.
		SimpleDateFormat   format   =   new   SimpleDateFormat( "yyyy-MM-dd"); 
		 Calendar c = Calendar.getInstance(); 
		 try { 
		 c.setTime(format.parse(pTime)); 
		 } catch (ParseException e) { 
		 e.printStackTrace(); 
		 } 
		 
		int dayForWeek; 
		 // Calendar numbers Sunday 1 through Saturday 7; Sunday moves to 7 and the rest shift down
		 // by one, so Monday (2) becomes 1.
		 if (c.get(Calendar.DAY_OF_WEEK) == 1) { 
		 dayForWeek = 7; 
		 } else { 
		 dayForWeek = c.get(Calendar.DAY_OF_WEEK) - 1;
		 } 
		 return dayForWeek; 
		} 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appointment_time);
		ViewUtils.inject(this);
		cid = this.getIntent().getStringExtra("cId");

	}

	@Override
	protected void onResume() {
		// Runs on every return to the foreground, so the slots are refetched each time.
		getData();
		super.onResume();
	}

	private void getData() {
		// Each fetch shows its own dialog, which is cancelled in the failure callback and after
		// the try block on success.
		final Dialog dialog = new DialogLoading(this);
		dialog.show();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("cid", cid);
		Log.i("123", ",cid" + cid);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://203.0.113.17:8080/appuserController/reAppointment.htm", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						ShowError.showFailureError(AppointmentTimeActivity.this, msg, error);
						dialog.cancel();

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ShowError.showSuccessError(AppointmentTimeActivity.this, responseInfo.result);
						try {
							// Expects a "data" object holding "name" and "time"; the value of
							// "time" is read as text and parsed by setTime. A missing key throws
							// JSONException, which is printed, and the rest of the block is
							// skipped.
							JSONObject jsonObject = new JSONObject(responseInfo.result)
									.getJSONObject("data");
							tv_name.setText(jsonObject.getString("name"));
							setTime(jsonObject.getString("time"));

						} catch (JSONException e) {
							e.printStackTrace();
						}

						dialog.cancel();
					}
				});

	}

}
