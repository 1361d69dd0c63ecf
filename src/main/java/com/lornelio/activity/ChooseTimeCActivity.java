/*
 * Lets a signed-in consultant see which half-hour and one-hour slots are open for today and
 * tomorrow. Each time the screen resumes, getData posts the consultant id and parses the returned
 * day list. setGrid then builds one adapter per grid (half and hour, today and tomorrow), marking
 * a slot open when the server lists it for that date and booked when it is flagged as appointed.
 * The today and tomorrow tabs only swap which pair of grids is visible; all four grids are filled
 * from the same response.
 */
package com.lornelio.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornelio.adapter.GridViewCChooseTimeAdapter;
import com.lornelio.bean.UserAppoinmentBean;
import com.lornelio.bean.UserAppointmentItemBean;
import com.lornelio.bean.c.CTimeBean;
import com.lornelio.tools.DialogLoading;
import com.lornelio.tools.MyApplication;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 咨询师开放今天、明天的咨询时间
 */
public class ChooseTimeCActivity extends Activity {
	// 半小时时段（都含"30"）与一小时时段（都不含"30"），GridViewCChooseTimeAdapter靠这点区分
	public static String[] timeList = { "08:00-08:30", "08:30-09:00", "09:00-09:30", "09:30-10:00", "10:00-10:30",
			"10:30-11:00", "11:00-11:30", "11:30-12:00", "12:00-12:30", "12:30-13:00", "13:00-13:30", "13:30-14:00",
			"14:00-14:30", "14:30-15:00", "15:00-15:30", "15:30-16:00", "16:00-16:30", "16:30-17:00", "17:00-17:30",
			"17:30-18:00", "18:00-18:30", "18:30-19:00", "19:00-19:30", "19:30-20:00", "20:00-20:30", "20:30-21:00",
			"21:00-21:30", "21:30-22:00" };
	/**
	 * Fourteen one-hour slots covering the same 08:00 to 22:00 span as the 28 half-hour slots in
	 * timeList; setGrid matches server slot text against these strings exactly.
	 */
	public static String[] timeListOne = { "08:00-09:00", "09:00-10:00", "10:00-11:00", "11:00-12:00", "12:00-13:00",
			"13:00-14:00", "14:00-15:00", "15:00-16:00", "16:00-17:00", "17:00-18:00", "18:00-19:00", "19:00-20:00",
			"20:00-21:00", "21:00-22:00" };
	/**
	 * Static, so the last adapters built by setGrid stay reachable beyond this instance; every
	 * successful reload replaces all four.
	 */
	public static GridViewCChooseTimeAdapter adapterHalfFrist, adapterOneFrist;   //今天
	public static GridViewCChooseTimeAdapter adapterHalfSecond, adapterOneSecond; //明天

	@ViewInject(R.id.tv_choose_today)
	TextView tv_choose_today;
	@ViewInject(R.id.tv_choose_tomorrow)
	TextView tv_choose_tomorrow;
	@ViewInject(R.id.llyt_choose_today)
	LinearLayout llyt_choose_today;
	@ViewInject(R.id.llyt_choose_tomorrow)
	LinearLayout llyt_choose_tomorrow;
	@ViewInject(R.id.gv_half_frist)
	GridView gv_half_frist;
	@ViewInject(R.id.gv_one_frist)
	GridView gv_one_frist;
	@ViewInject(R.id.gv_half_second)
	GridView gv_half_second;
	@ViewInject(R.id.gv_one_second)
	GridView gv_one_second;

	@OnClick(R.id.tv_choose_back)
	public void BackClick(View v){
		finish();
	}

	@OnClick(R.id.tv_choose_today)
	public void TodayClick(View v){
		changeDay(true);
	}

	@OnClick(R.id.tv_choose_tomorrow)
	public void TomorrowClick(View v){
		changeDay(false);
	}

	/**
	 * Shows the grid pair for the chosen day and hides the other; the chosen tab's label turns
	 * 0xFF3FB8AF and the other 0xFF999999.
	 */
	private void changeDay(boolean today){
		llyt_choose_today.setVisibility(today ? View.VISIBLE : View.GONE);
		llyt_choose_tomorrow.setVisibility(today ? View.GONE : View.VISIBLE);
		tv_choose_today.setTextColor(today ? 0xFF3FB8AF : 0xFF999999);
		tv_choose_tomorrow.setTextColor(today ? 0xFF999999 : 0xFF3FB8AF);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_time_c);
		ViewUtils.inject(this);
		// Starts on today before any data arrives; the grids stay empty until the request made in
		// onResume succeeds.
		changeDay(true);
	}

	@Override
	protected void onResume() {
		// Reloads on every resume, not only on creation, so slots changed on another screen show
		// up on return.
		getData();
		super.onResume();
	}

	private void getData() {
		final Dialog dialog = new DialogLoading(this);
		dialog.show();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// Needs MyApplication.c_infoBean to be set by a consultant login; the id is the only
		// parameter sent.
		params.addBodyParameter("cid", MyApplication.c_infoBean.getId());
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.17:8080/appuserController/reAppointment.htm",
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						ShowError.showFailureError(ChooseTimeCActivity.this, msg, error);
						dialog.cancel();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ShowError.showSuccessError(ChooseTimeCActivity.this, responseInfo.result);
						try {
							// The slot list sits under data.time; getString returns the array as
							// JSON text, which Gson then turns into one UserAppoinmentBean per
							// date.
							String time = new JSONObject(responseInfo.result).getJSONObject("data").getString("time");
							List<UserAppoinmentBean> days = new Gson().fromJson(time,
									new TypeToken<List<UserAppoinmentBean>>(){}.getType());
							// Dates are formatted as yyyy-MM-dd, so the server's date strings must
							// use the same form for setGrid to match them.
							String today = printTime(0);
							String tomorrow = printTime(1);
							// The same day list feeds all four grids; only the date and the slot
							// table differ.
							adapterHalfFrist = setGrid(gv_half_frist, today, timeList, days);
							adapterOneFrist = setGrid(gv_one_frist, today, timeListOne, days);
							adapterHalfSecond = setGrid(gv_half_second, tomorrow, timeList, days);
							adapterOneSecond = setGrid(gv_one_second, tomorrow, timeListOne, days);
						} catch (JSONException e) {
							// A missing data or time key skips the rebuild and leaves the previous
							// grids in place.
							e.printStackTrace();
						}
						// Runs after the try block whether or not a JSONException was thrown, so
						// the loading dialog closes in both cases.
						dialog.cancel();
					}
				});
	}

	// 已开放的时段勾选，已被预约的(uid>0)不可再点
	private GridViewCChooseTimeAdapter setGrid(GridView gridView, String date, String[] times, List<UserAppoinmentBean> days){
		// Stays empty when no day matches the date, so every slot in that grid comes out closed.
		List<UserAppointmentItemBean> opened = new ArrayList<UserAppointmentItemBean>();
		for(UserAppoinmentBean day : days){
			// If several entries share the date, the last one in the list wins.
			if(day.getDate().equals(date)){
				opened = day.getTimequa();
			}
		}
		List<CTimeBean> list = new ArrayList<CTimeBean>();
		List<Boolean> listCb = new ArrayList<Boolean>();
		for(String timestr : times){
			boolean open = false;
			int uid = -1;
			// A slot is open when any server item has identical text, so a half-hour grid never
			// matches an hour item. For example, an item "09:00-10:00" with isAppointment "1"
			// opens index 1 of the hour grid with uid 1, while the half-hour grid stays closed.
			for(UserAppointmentItemBean bean : opened){
				if(bean.getTimestr().equals(timestr)){
					open = true;
					// Only the flag "1" marks the slot as booked, and the stored marker is the
					// value 1; any other flag leaves uid at -1.
					if("1".equals(bean.getIsAppointment())){
						uid = 1;
					}
				}
			}
			// list and listCb are parallel lists: index i in each describes times[i].
			list.add(new CTimeBean(timestr, uid));
			listCb.add(open);
		}
		// The adapter receives the open flags through its constructor and the slot beans through
		// setData.
		GridViewCChooseTimeAdapter adapter = new GridViewCChooseTimeAdapter(this, date, listCb);
		adapter.setData(list);
		gridView.setAdapter(adapter);
		return adapter;
	}

	// yyyy-MM-dd，day天之后
	private String printTime(int day){
		Calendar c = Calendar.getInstance();
		// Calendar rolls over month and year ends, so printTime(1) on the last day of a month
		// returns the first day of the next month.
		c.add(Calendar.DAY_OF_MONTH, day);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}
}
