package com.lornelio;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lornelio.bean.ConsultantInfoBean;
import com.lornelio.bean.UserInfoBean;
import com.lornelio.gettui.PushDemoReceiver;
import com.lornelio.tools.MyApplication;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.Scanner;
import java.util.concurrent.Callable;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Base of the tests: a fresh backend stand-in per test, reached through the JVM proxy setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected Backend backend;

	@Before
	public void startBackend() throws Exception {
		backend = Backend.start();
		backend.useAsProxy();
		MyApplication.c_infoBean = null;
		MyApplication.u_infoBean = null;
		MyApplication.activityIsStart = false;
		PushDemoReceiver.payloadData.setLength(0);
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	/** Idles the main looper until the condition holds (HTTP answers arrive there), at most 10 s. */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	protected void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	protected void waitForText(final TextView view, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return view.getText().toString().contains(text);
			}
		});
	}

	/** Waits for the activity the given one started, and builds it. */
	protected <T extends Activity> T next(final Activity from, Class<T> type) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(from).peekNextStartedActivity() != null;
			}
		});
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** A request straight to the backend (to set a scene up), through the same proxy setting. */
	protected JSONObject api(String path, String... fields) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://203.0.113.17:8080/" + path).openConnection();
		connection.setDoOutput(true);
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < fields.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
		}
		OutputStream out = connection.getOutputStream();
		out.write(form.toString().getBytes("UTF-8"));
		out.close();
		return new JSONObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
	}

	protected UserInfoBean user(String phone) throws Exception {
		api("appuserController/registe.htm", "phone", phone, "pwd", "123456");
		String data = api("appuserController/logon.htm", "phone", phone, "pwd", "123456", "clientId", "u" + phone).getString("data");
		return MyApplication.u_infoBean = new Gson().fromJson(data, UserInfoBean.class);
	}

	/** A counsellor of the category with the profile filled in; not logged in on this device. */
	protected ConsultantInfoBean counselor(String phone, String name, String category) throws Exception {
		String id = api("appCounselorController/registe.htm", "phone", phone, "pwd", "123456").getString("data");
		api("appCounselorController/update.htm", "id", id, "name", name, "title", "2", "targetUser", category,
				"description", name + "的介绍", "price", "200");
		String data = api("appCounselorController/logon.htm", "phone", phone, "pwd", "123456", "clientId", "c" + phone).getString("data");
		return new Gson().fromJson(data, ConsultantInfoBean.class);
	}

	/** Hands a payload to PushDemoReceiver as the push service would. */
	protected void push(String payload) {
		Intent intent = new Intent();
		intent.putExtra("action", 10001);
		intent.putExtra("payload", payload.getBytes());
		intent.putExtra("taskid", "t1");
		intent.putExtra("messageid", "m1");
		intent.putExtra("clientid", MyApplication.client);
		new PushDemoReceiver().onReceive(RuntimeEnvironment.getApplication(), intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The intent the activity started last, which must be for the given type. */
	protected Intent started(Activity from, Class<? extends Activity> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Waits until the latest dialog (the loading one shown while a request runs) is closed. */
	protected void done() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
	}

	/** Today plus the days, yyyy-MM-dd. */
	protected static String day(int plus) {
		return LocalDate.now().plusDays(plus).toString();
	}

	/** Sets the backend's clock to today at HH:mm (it queues the pushes then due). */
	protected void clock(String hm) {
		backend.clock(LocalDate.now().atTime(LocalTime.parse(hm)).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
	}

	/** Opens the counsellor's slot and books it for the user, the backend's clock at today 09:00; returns the slot id. */
	protected String book(ConsultantInfoBean c, UserInfoBean u, String date, String timestr) throws Exception {
		clock("09:00");
		api("appCounselorController/saveOrDelAppointment.htm", "cid", c.getId(), "date", date, "timestr", timestr);
		JSONArray days = api("appuserController/reAppointment.htm", "cid", c.getId()).getJSONObject("data").getJSONArray("time");
		for (int i = 0; i < days.length(); i++) {
			JSONArray items = days.getJSONObject(i).getJSONArray("timequa");
			for (int j = 0; j < items.length(); j++) {
				String id = items.getJSONObject(j).getString("id");
				if (days.getJSONObject(i).getString("date").equals(date) && items.getJSONObject(j).getString("timestr").equals(timestr)) {
					assertEquals("0", api("appuserController/uappointment.htm", "uid", u.getId(), "caid", id).getString("status"));
					return id;
				}
			}
		}
		throw new AssertionError(date + " " + timestr);
	}

	/** A booked chat that is over (in the history, neither rated nor assessed); returns the chat id. */
	protected String endedChat(ConsultantInfoBean c, UserInfoBean u, String date, String timestr) throws Exception {
		String caid = book(c, u, date, timestr);
		String id = api("appuserController/chat.htm", "uid", u.getId(), "cid", c.getId(), "caid", caid, "flag", "0")
				.getJSONObject("data").getString("id");
		api("appuserController/updateAppointment.htm", "chatId", id, "flag", "0");
		return id;
	}

	protected static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}
}
