package com.lornelio.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lornelio.AppTestCase;
import com.lornelio.activity.info.AppointmentConsultantActivity;
import com.lornelio.activity.info.AppointmentUserConsultantActivity;
import com.lornelio.activity.info.ConsultantDetailInfoActivity;
import com.lornelio.activity.info.UserInfoActivity;
import com.lornelio.activity.leftmenu.AppointmentActivity;
import com.lornelio.bean.ConsultantInfoBean;
import com.lornelio.bean.UserAppoinmentBean;
import com.lornelio.bean.UserAppointmentItemBean;
import com.lornelio.linearlayout.AppointmentListItemLinearLayout;
import com.lornelio.tools.MyApplication;
import com.pridalin.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppointmentJobsTest extends AppTestCase {
	private static final String[] WEEK = { "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期天" };
	private final String today = day(0);
	private ConsultantInfoBean c;

	// a counsellor with today's slots opened in this order; the backend's clock at 09:00 today
	private void open(String... times) throws Exception {
		clock("09:00");
		c = counselor("13800000001", "王老师", "1");
		for (String t : times) {
			api("appCounselorController/saveOrDelAppointment.htm", "cid", c.getId(), "date", today, "timestr", t);
		}
	}

	// today's slot on the server, null when not open
	private JSONObject slot(String time) throws Exception {
		JSONArray a = api("appuserController/reAppointment.htm", "cid", c.getId()).getJSONObject("data").getJSONArray("time")
				.getJSONObject(0).getJSONArray("timequa");
		for (int i = 0; i < a.length(); i++) {
			if (a.getJSONObject(i).getString("timestr").equals(time)) {
				return a.getJSONObject(i);
			}
		}
		return null;
	}

	// the user of this phone logs in and books the slot
	private String book(String phone, String time) throws Exception {
		String caid = slot(time).getString("id");
		api("appuserController/uappointment.htm", "uid", user(phone).getId(), "caid", caid);
		return caid;
	}

	private MainActivity menu(int id) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(id).performClick();
		return main;
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	private static CheckBox box(GridView g, int i) {
		return (CheckBox) g.getAdapter().getView(i, null, g).findViewById(R.id.cb_time);
	}

	// job 9: weekday tabs, today's slots sorted, the one booked by another greyed; confirming books it and opens the booking
	@Test
	public void bookATime() throws Exception {
		open("20:00-21:00", "10:00-10:30", "14:00-15:00", "11:00-12:00");
		book("13900000002", "14:00-15:00");
		String uid = user("13900000001").getId();
		AppointmentTimeActivity a = Robolectric.buildActivity(AppointmentTimeActivity.class, new Intent().putExtra("cId", c.getId())).setup().get();
		done();
		TextView[] tabs = { a.tv_frist_day, a.tv_second_day, a.tv_thrid_day, a.tv_four_day };
		for (int i = 0; i < 4; i++) {
			assertEquals(WEEK[LocalDate.now().plusDays(i).getDayOfWeek().getValue() - 1], tabs[i].getText().toString());
		}
		String week = WEEK[LocalDate.now().getDayOfWeek().getValue() - 1];
		String[] sorted = { "10:00-10:30", "11:00-12:00", "14:00-15:00", "20:00-21:00" };
		ListAdapter list = a.lv_appointment.getAdapter();
		assertEquals(5, list.getCount());
		for (int i = 0; i < 4; i++) {
			View row = list.getView(i + 1, null, a.lv_appointment);
			assertEquals(sorted[i], text(row.findViewById(R.id.tv_data_time_item)));
			assertEquals(i != 2, row.findViewById(R.id.llyt_check_appointment).hasOnClickListeners());
		}
		list.getView(1, null, a.lv_appointment).findViewById(R.id.llyt_check_appointment).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认预约吗？", shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent i = next(a, AppointmentConsultantActivity.class).getIntent();
		JSONObject s = slot("10:00-10:30");
		assertEquals(uid, s.getString("uid"));
		assertEquals(c.getId() + s.getString("id") + "10:00-10:30" + today + week,
				i.getStringExtra("cId") + i.getStringExtra("caId") + i.getStringExtra("time") + i.getStringExtra("date") + i.getStringExtra("week"));
	}

	// rule: changeList sorts each day's slots by start time
	@Test
	public void changeListSortsEachDay() {
		String json = "[{date:'2024-06-10',timequa:[{timestr:'21:00-21:30'},{timestr:'09:30-10:00'},{timestr:'14:00-15:00'},"
				+ "{timestr:'08:00-08:30'}]},{date:'2024-06-11',timequa:[{timestr:'12:30-13:00'},{timestr:'12:00-12:30'}]}]";
		List<UserAppoinmentBean> days = ReflectionHelpers.callInstanceMethod(Robolectric.buildActivity(AppointmentTimeActivity.class).get(),
				"changeList", ClassParameter.from(String.class, json));
		StringBuilder s = new StringBuilder();
		for (UserAppoinmentBean d : days) {
			for (UserAppointmentItemBean t : d.getTimequa()) {
				s.append(d.getDate()).append(' ').append(t.getTimestr()).append(',');
			}
		}
		assertEquals("2024-06-10 08:00-08:30,2024-06-10 09:30-10:00,2024-06-10 14:00-15:00,2024-06-10 21:00-21:30,"
				+ "2024-06-11 12:00-12:30,2024-06-11 12:30-13:00,", s.toString());
	}

	// rule: dayForWeek gives Sunday 7 and Monday 1
	@Test
	public void dayForWeekEnds() {
		assertEquals(7, AppointmentTimeActivity.dayForWeek("2024-06-09"));
		assertEquals(1, AppointmentTimeActivity.dayForWeek("2024-06-10"));
	}

	// the booking screen as job 9 opens it: the counsellor's name and the time
	private AppointmentConsultantActivity booking(String caid, String state) throws Exception {
		AppointmentConsultantActivity a = Robolectric.buildActivity(AppointmentConsultantActivity.class, new Intent().putExtra("cId", c.getId())
				.putExtra("caId", caid).putExtra("time", "20:00-21:00").putExtra("state", state).putExtra("date", today).putExtra("week", "星期一"))
				.setup().get();
		done();
		assertEquals("王老师", text(a.findViewById(R.id.tv_detail_info_name)));
		assertEquals("20:00-21:00", text(a.findViewById(R.id.tv_time_range)));
		return a;
	}

	// job 10: the booking shows the counsellor and the time; state 0 cancels it, state 1 starts the chat
	@Test
	public void myBooking() throws Exception {
		open("20:00-21:00");
		String caid = book("13900000001", "20:00-21:00");
		AppointmentConsultantActivity a = booking(caid, "0");
		a.findViewById(R.id.btn_update).performClick();
		done();
		assertTrue(a.isFinishing());
		assertEquals("0", slot("20:00-21:00").getString("uid"));
		a = booking(caid, "1");
		assertEquals("开始咨询", text(a.findViewById(R.id.btn_update)));
		a.findViewById(R.id.btn_update).performClick();
		started(a, ChatActivity.class);
	}

	// the menu's appointments screen, its one item
	private AppointmentListItemLinearLayout appointments() throws Exception {
		MainActivity main = menu(R.id.rl_activity_leftmenu_my_appointment);
		final LinearLayout list = (LinearLayout) next(main, AppointmentActivity.class).findViewById(R.id.llyt_list_time);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getChildCount() == 1;
			}
		});
		return (AppointmentListItemLinearLayout) list.getChildAt(0);
	}

	// job 11: the user's appointment opens the booking and the counsellor's page; the counsellor's the user's booking and info
	@Test
	public void myAppointments() throws Exception {
		open("20:00-21:00");
		String caid = book("13900000001", "20:00-21:00"), uid = MyApplication.u_infoBean.getId();
		AppointmentListItemLinearLayout item = appointments();
		Activity a = (Activity) item.getContext();
		assertEquals("王老师", text(item.findViewById(R.id.tv_appointment_name)));
		assertEquals(today + " 20:00-21:00", text(item.findViewById(R.id.tv_appointment_time)));
		item.findViewById(R.id.tv_appointment_time).performClick();
		Intent i = started(a, AppointmentConsultantActivity.class);
		assertEquals(c.getId() + caid + "20:00-21:00" + "0" + today + WEEK[LocalDate.now().getDayOfWeek().getValue() - 1],
				i.getStringExtra("cId") + i.getStringExtra("caId") + i.getStringExtra("time") + i.getStringExtra("state")
						+ i.getStringExtra("date") + i.getStringExtra("week"));
		item.findViewById(R.id.iv_appointment_head).performClick();
		assertEquals(c.getId(), started(a, ConsultantDetailInfoActivity.class).getStringExtra("cId"));
		MyApplication.u_infoBean = null;
		MyApplication.c_infoBean = c;
		item = appointments();
		a = (Activity) item.getContext();
		assertEquals("13900000001", text(item.findViewById(R.id.tv_appointment_name)));
		item.findViewById(R.id.tv_appointment_time).performClick();
		i = started(a, AppointmentUserConsultantActivity.class);
		assertEquals(uid + caid, i.getStringExtra("uid") + i.getStringExtra("caId"));
		item.findViewById(R.id.iv_appointment_head).performClick();
		assertEquals(uid, started(a, UserInfoActivity.class).getStringExtra("uid"));
	}

	// job 12: the counsellor's menu opens the slots: ticking a free one of today opens it on the server, again closes it; a booked one is disabled
	@Test
	public void openTimeSlots() throws Exception {
		open("21:00-21:30");
		book("13900000001", "21:00-21:30");
		MyApplication.u_infoBean = null;
		MyApplication.c_infoBean = c;
		ChooseTimeCActivity a = next(menu(R.id.tv_activity_leftmenu_c_appoint), ChooseTimeCActivity.class);
		done();
		CheckBox booked = box(a.gv_half_frist, 26), free = box(a.gv_half_frist, 24);
		assertTrue(booked.isChecked());
		assertFalse(booked.isEnabled());
		free.performClick();
		done();
		assertNotNull(slot("20:00-20:30"));
		free.performClick();
		done();
		assertNull(slot("20:00-20:30"));
	}

	// rule: with ticks in both of today's groups, ticking a half-hour slot resets the one-hour group and the reverse; one group alone stays
	@Test
	public void cleanListResetsTheOtherGroup() throws Exception {
		open();
		MyApplication.c_infoBean = c;
		ChooseTimeCActivity a = Robolectric.buildActivity(ChooseTimeCActivity.class).setup().get();
		done();
		box(a.gv_half_frist, 24).performClick();
		done();
		assertTrue(ChooseTimeCActivity.adapterHalfFrist.getChangVoid().get(24));
		box(a.gv_one_frist, 11).performClick();
		done();
		assertFalse(ChooseTimeCActivity.adapterHalfFrist.getChangVoid().contains(true));
		assertTrue(ChooseTimeCActivity.adapterOneFrist.getChangVoid().get(11));
		box(a.gv_half_frist, 25).performClick();
		done();
		assertFalse(ChooseTimeCActivity.adapterOneFrist.getChangVoid().contains(true));
		assertTrue(ChooseTimeCActivity.adapterHalfFrist.getChangVoid().get(25));
	}
}
