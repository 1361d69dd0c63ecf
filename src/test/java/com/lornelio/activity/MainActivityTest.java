/*
 * Drives the main screen and the screens it opens through Robolectric, against the backend that
 * AppTestCase's api helper calls, for these flows: automatic and manual login, settings, head
 * picture change, the chat-record time rule and password-change refusals. Each test seeds accounts
 * through the helpers before building an activity, then follows started intents with next or
 * shadowOf. Results are checked twice, once on screen and once on the server by logging on afresh
 * through logon. State crosses the app through MyApplication's static beans and the "soft" and
 * "data" preferences, which the tests set or clear before building an activity.
 */
package com.lornelio.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.lornelio.AppTestCase;
import com.lornelio.bean.UserInfoBean;
import com.lornelio.activity.login.LoginActivity;
import com.lornelio.activity.setting.SettingAboutUsActivity;
import com.lornelio.activity.setting.SettingActivity;
import com.lornelio.activity.setting.SettingChangePasswordActivity;
import com.lornelio.tools.MyApplication;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.pridalin.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Calendar;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestCase {
	/**
	 * Phone of the account that most tests create with user(PHONE); later asserts show this
	 * account logs on with "123456" until the password is changed.
	 */
	private static final String PHONE = "13800000001";

	/**
	 * Opens one of the app's private preference files by name: "soft" holds saved logins and
	 * "data" the stored chat record. Writes use commit so the value is on disk before an activity
	 * reads it.
	 */
	private SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * setup runs create, start and resume, so onCreate work such as the chat-time check has
	 * finished when the activity is returned.
	 */
	private MainActivity main() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Logs on through the API without the UI and returns the status string, so a test can check
	 * which password the server now accepts ("0" when accepted).
	 */
	private String logon(String path, String pwd) throws Exception {
		return api(path + "/logon.htm", "phone", PHONE, "pwd", pwd).getString("status");
	}

	// job 1 (the red dot is checked in onResume, so the screen is resumed after the auto-login)
	@Test
	public void startLogsInWithSavedCredentialsAndShowsTheBooking() throws Exception {
		UserInfoBean u = user(PHONE);
		api("appuserController/update.htm", "id", u.getId(), "nickName", "小明");
		book(counselor("13900000001", "王老师", "3"), u, day(0), "10:00-11:00");
		// Clearing u_infoBean forces MainActivity to log in from the saved "phone|password" string
		// instead of reusing a user held in memory.
		MyApplication.u_infoBean = null;
		prefs("soft").edit().putString("ULogin", PHONE + "|123456").commit();
		// The controller is kept so the same activity can be paused and resumed later.
		ActivityController<MainActivity> ctl = Robolectric.buildActivity(MainActivity.class).setup();
		final MainActivity m = ctl.get();
		assertNotNull(MyApplication.client);
		String s = "";
		// Concatenating all ten labels, in this order, checks the category and menu texts with one
		// assertion.
		for (int id : new int[] { R.id.tv_main_person, R.id.tv_main_child, R.id.tv_main_occupation, R.id.tv_main_emotion, R.id.tv_main_other,
				R.id.tv_activity_leftmenu_my_appointment, R.id.tv_activity_leftmenu_collection, R.id.tv_activity_leftmenu_history,
				R.id.tv_activity_leftmenu_advice, R.id.tv_activity_leftmenu_person_info }) {
			s += ((TextView) m.findViewById(id)).getText();
		}
		assertEquals("个人成长亲子教育职场压力婚恋情感其他我的预约我的收藏历史记录意见反馈个人信息", s);
		// The nickname appears only after the auto-login response, so it is waited for rather than
		// read at once.
		waitForText((TextView) m.findViewById(R.id.tv_leftmenu_name), "小明");
		assertEquals(u.getId(), MyApplication.u_infoBean.getId());
		ctl.pause().resume();
		// Polls instead of asserting once, so the check still holds if the dot is set after resume
		// returns.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return m.findViewById(R.id.iv_red).getVisibility() == View.VISIBLE;
			}
		});
	}

	// job 2
	@Test
	public void logInFromTheMenu() throws Exception {
		user(PHONE);
		counselor("13900000001", "王老师", "3");
		MyApplication.u_infoBean = null;
		MainActivity m = main();
		// While logged out, tapping the menu's name row starts LoginActivity.
		click(m, R.id.tv_leftmenu_name);
		LoginActivity l = next(m, LoginActivity.class);
		type(l, R.id.edtTxt_login_phone, PHONE);
		type(l, R.id.edtTxt_login_password, "654321");
		click(l, R.id.btn_login);
		// A wrong password shows a toast and must leave u_infoBean unset.
		waitForToast("密码错误");
		assertNull(MyApplication.u_infoBean);
		type(l, R.id.edtTxt_login_password, "123456");
		click(l, R.id.btn_login);
		// On success the user bean is filled, and here its nickname equals the phone. The
		// credentials are saved under ULogin as "phone|password", the same form the auto-login
		// test seeds.
		waitForToast("登录成功");
		assertEquals(PHONE, MyApplication.u_infoBean.getNickName());
		assertEquals(PHONE + "|123456", prefs("soft").getString("ULogin", null));
		assertTrue(l.isFinishing());
		// A fresh LoginActivity is built because the first one is finishing. tv_login_role
		// switches it to counsellor login, which fills c_infoBean and saves under CLogin instead.
		l = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(l, R.id.tv_login_role);
		type(l, R.id.edtTxt_login_phone, "13900000001");
		type(l, R.id.edtTxt_login_password, "123456");
		click(l, R.id.btn_login);
		waitForToast("登录成功");
		assertEquals("王老师", MyApplication.c_infoBean.getName());
		assertEquals("13900000001|123456", prefs("soft").getString("CLogin", null));
	}

	// job 22
	@Test
	public void settings() throws Exception {
		user(PHONE);
		// Puts one 2048-byte file in the image cache directory so the shown size is known: 2048 /
		// 1024 = 2, displayed as "2.00KB".
		File f = new File(StorageUtils.getOwnCacheDirectory(RuntimeEnvironment.getApplication(), "css/images/"), "a.png");
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[2048]);
		out.close();
		MainActivity m = main();
		click(m, R.id.iv_activity_leftmenu_setting);
		SettingActivity s = next(m, SettingActivity.class);
		assertEquals("V1.0", ((TextView) s.findViewById(R.id.version)).getText().toString());
		TextView size = (TextView) s.findViewById(R.id.size);
		assertEquals("2.00KB", size.getText().toString());
		// Clearing the cache must reset the label to "0B" and delete the file.
		click(s, R.id.cache_clern);
		assertEquals("0B", size.getText().toString());
		assertFalse(f.exists());
		click(s, R.id.rlyt_app_info);
		// Only checks that the about page starts; the test carries on with s.
		next(s, SettingAboutUsActivity.class);
		click(s, R.id.rlyt_about_alter_password);
		SettingChangePasswordActivity p = next(s, SettingChangePasswordActivity.class);
		// "111111" is not the account's password, so the change is refused and the screen stays
		// open for the retry.
		type(p, R.id.edtTxt_activity_setting_old_password, "111111");
		type(p, R.id.edtTxt_activity_setting_new_password, "654321");
		type(p, R.id.edtTxt_activity_setting_check_password, "654321");
		click(p, R.id.btnSend_activity_setting);
		waitForToast("原密码错误");
		type(p, R.id.edtTxt_activity_setting_old_password, "123456");
		click(p, R.id.btnSend_activity_setting);
		waitForToast("密码修改成功");
		assertTrue(p.isFinishing());
		// Server-side proof that the new password took effect.
		assertEquals("0", logon("appuserController", "654321"));
		// bt_activity_setting logs out: it clears u_infoBean and finishes the settings screen.
		click(s, R.id.bt_activity_setting);
		assertNull(MyApplication.u_infoBean);
		assertTrue(s.isFinishing());
	}

	// job 23
	@Test
	public void changeMyHead() throws Exception {
		user(PHONE);
		MainActivity m = main();
		// Tapping the head opens a choice dialog, and its positive button is the gallery route.
		click(m, R.id.iv_leftmenu_head);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("从手机中选择", d.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work posted by the click before the started intent is
		// read.
		ShadowLooper.idleMainLooper();
		Intent pick = shadowOf(m).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Returning a picked image URI makes the activity request a crop of that same URI.
		shadowOf(m).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(m).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals("content://media/external/images/media/7", crop.getData().toString());
		// The crop result carries the bitmap in the "data" extra; the activity sends it and shows
		// the success toast.
		shadowOf(m).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
		waitForToast("修改成功");
		// Reads the new headImg URL back through a fresh logon, then downloads the image.
		String head = new JSONObject(api("appuserController/logon.htm", "phone", PHONE, "pwd", "123456").getString("data")).getString("headImg");
		byte[] img = new URL(head).openStream().readAllBytes();
		// 0xFF 0xD8 is the JPEG start-of-image marker, so the stored head is a JPEG image.
		assertEquals((byte) 0xFF, img[0]);
		assertEquals((byte) 0xD8, img[1]);
		// a cancelled photo is left alone: nothing cropped, nothing said
		ShadowToast.reset();
		click(m, R.id.iv_leftmenu_head);
		// The dialog's other button starts a different request. Answering it with RESULT_CANCELED
		// must start no crop and show no toast.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		shadowOf(m).receiveResult(shadowOf(m).getNextStartedActivity(), Activity.RESULT_CANCELED, new Intent());
		assertNull(shadowOf(m).getNextStartedActivity());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	// rule: the stored chat record is kept within 9 minutes of its start, dropped from 10 on
	@Test
	public void checkTimeKeepsOrDropsTheChatRecord() throws Exception {
		// Offsets in minutes from now: 9 on either side keeps the record, and 10 on either side
		// drops it.
		for (int off : new int[] { 9, -9, 10, -10 }) {
			// Waits until the second is below 52, so the minute cannot roll over between computing
			// now and MainActivity's own check.
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return Calendar.getInstance().get(Calendar.SECOND) < 52;
				}
			});
			Calendar c = Calendar.getInstance();
			int now = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
			// Moves the start by off but stays inside the day. At 23:55, now is 1435; 1435 + 9 =
			// 1444 is not below 1440, so t = 1435 - 9 = 1426, which is 23:46 and still 9 minutes
			// away.
			int t = now + off < 0 || now + off >= 1440 ? now - off : now + off;
			// Seeds the record as a JSON array whose timestr starts at t in "HH:mm-23:59" form,
			// plus a nowtime entry. Building main then runs the check.
			prefs("data").edit().putString("chat", String.format("[{\"timestr\":\"%02d:%02d-23:59\"}]", t / 60, t % 60)).putLong("nowtime", 1).commit();
			main();
			// Both keys must be kept or removed together.
			assertEquals(Math.abs(off) < 10, prefs("data").contains("chat"));
			assertEquals(Math.abs(off) < 10, prefs("data").contains("nowtime"));
		}
	}

	// rule: differing or badly sized new passwords are not sent
	@Test
	public void changePasswordRefusals() throws Exception {
		user(PHONE);
		SettingChangePasswordActivity p = Robolectric.buildActivity(SettingChangePasswordActivity.class).setup().get();
		type(p, R.id.edtTxt_activity_setting_old_password, "123456");
		type(p, R.id.edtTxt_activity_setting_new_password, "654321");
		// The confirmation differs from the new password by one digit, so this send must not go
		// through.
		type(p, R.id.edtTxt_activity_setting_check_password, "654322");
		click(p, R.id.btnSend_activity_setting);
		// 5 and 15 characters fall outside the 6-to-14 range that the toast states.
		for (String pwd : new String[] { "12345", "123456789012345" }) {
			type(p, R.id.edtTxt_activity_setting_new_password, pwd);
			type(p, R.id.edtTxt_activity_setting_check_password, pwd);
			click(p, R.id.btnSend_activity_setting);
			waitForToast("密码长度为6到14位");
			// Reset so the next round's waitForToast cannot match the previous toast.
			ShadowToast.reset();
		}
		// The screen stays open and the old password still logs on, so none of the three attempts
		// changed the password.
		assertFalse(p.isFinishing());
		assertEquals("0", logon("appuserController", "123456"));
	}
}
