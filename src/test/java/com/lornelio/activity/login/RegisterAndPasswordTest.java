/*
 * Tests registration for users and counsellors, the counsellor data form, the forgotten-password
 * flow, the protocol pages, and the refusals in each. register fills the form and code fetches the
 * verification code, which is read back from the activity's private field by reflection. Outcomes
 * are checked by toast, by the next started activity and by direct API logon, where the asserts
 * use "0" for accepted and "1" for refused. The refusal tests end by confirming that no account
 * was created and no password changed.
 */
package com.lornelio.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lornelio.AppTestCase;
import com.lornelio.activity.info.ConsultantListActivity;
import com.lornelio.adapter.ConsultantListAdpater;
import com.pridalin.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import static org.junit.Assert.*;

public class RegisterAndPasswordTest extends AppTestCase {
	private static final String PHONE = "17800000002";

	/**
	 * Direct API logon; path selects the user or counsellor controller.
	 */
	private String logon(String path, String pwd) throws Exception {
		return api(path + "/logon.htm", "phone", PHONE, "pwd", pwd).getString("status");
	}

	// fills the form (code fetched when asked) and sends it
	private RegisteredActivity register(boolean counselor, String phone, String pwd, boolean ticked) throws Exception {
		RegisteredActivity r = Robolectric.buildActivity(RegisteredActivity.class).setup().get();
		// The role is switched before the fields are filled, and the protocol box is set directly.
		if (counselor) {
			click(r, R.id.tv_registered_role);
		}
		type(r, R.id.edtTxt_registered_phone, phone);
		type(r, R.id.edtTxt_registered_password, pwd);
		((CheckBox) r.findViewById(R.id.chk_registered_protocol)).setChecked(ticked);
		return r;
	}

	// clicks the code button and waits for the code the app got
	private String code(final Activity a, int button, final String field) throws Exception {
		click(a, button);
		// The button must disable itself at once. The field is then polled, since it is set only
		// when the code request returns.
		assertFalse(a.findViewById(button).isEnabled());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ReflectionHelpers.getField(a, field) != null;
			}
		});
		return ReflectionHelpers.getField(a, field);
	}

	// job 3
	@Test
	public void registerUser() throws Exception {
		RegisteredActivity r = register(false, PHONE, "123456", true);
		type(r, R.id.edtTxt_registered_check_msg, code(r, R.id.btn_registered_get_msg, "dataMessage"));
		click(r, R.id.btn_registered_check);
		waitForToast("注册成功");
		next(r, LoginActivity.class);
		assertTrue(r.isFinishing());
		assertEquals("0", logon("appuserController", "123456"));
	}

	// job 4 (and job 7's list)
	@Test
	public void registerCounselor() throws Exception {
		RegisteredActivity r = register(true, PHONE, "123456", true);
		type(r, R.id.edtTxt_registered_check_msg, code(r, R.id.btn_registered_get_msg, "dataMessage"));
		click(r, R.id.btn_registered_check);
		// Counsellor registration continues to the data form, which receives the new id as "cid".
		InputDataCActivity in = next(r, InputDataCActivity.class);
		assertNotNull(in.getIntent().getStringExtra("cid"));
		type(in, R.id.edtTxt_input_name, "李老师");
		click(in, R.id.rb_title_two);
		// Choosing the child target places the counsellor in list style "1", which the check below
		// relies on.
		click(in, R.id.rb_target_child);
		type(in, R.id.edtTxt_input_description, "擅长亲子沟通");
		type(in, R.id.edtTxt_input_price, "300");
		click(in, R.id.btn_input_send);
		next(in, LoginActivity.class);
		assertEquals("0", logon("appCounselorController", "123456"));
		ConsultantListActivity list = Robolectric.buildActivity(ConsultantListActivity.class,
				new Intent().putExtra("styleChoose", "1")).setup().get();
		final ConsultantListAdpater adapter = ReflectionHelpers.getField(list, "adapter");
		// Polls until the list's load returns exactly the new counsellor.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return adapter.getCount() == 1;
			}
		});
		assertEquals("李老师", adapter.getItem(0).getName());
	}

	// job 5
	@Test
	public void forgottenCounselorPassword() throws Exception {
		counselor(PHONE, "王老师", "3");
		ForgetPwdActivity f = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
		// tv_change switches the form to counsellor mode, as the counsellor logon with the new
		// password confirms.
		click(f, R.id.tv_change);
		type(f, R.id.edtTxt_forget_pwd_phone, PHONE);
		type(f, R.id.edtTxt_forget_pwd_check_msg, code(f, R.id.btn_forget_pwd_get_msg, "checkValue"));
		type(f, R.id.edtTxt_forget_pwd_password, "abcdef");
		click(f, R.id.tv_forget_pwd_send);
		waitForToast("请记住您的密码，再次登陆");
		next(f, LoginActivity.class);
		assertEquals("0", logon("appCounselorController", "abcdef"));
	}

	// job 6
	@Test
	public void protocolTexts() throws Exception {
		// Empty fields and an unticked box; only the protocol link is used.
		RegisteredActivity r = register(false, "", "", false);
		// Each pass toggles the role at its end, so pass 0 shows the user agreement and pass 1 the
		// counsellor one, each checked against its string resource.
		for (int i = 0; i < 2; i++) {
			click(r, R.id.tv_registered_protocol);
			UserProtocolActivity p = next(r, UserProtocolActivity.class);
			assertEquals(i == 0 ? "用户服务协议" : "心理通咨询师入驻协议", ((TextView) p.findViewById(R.id.user_service_agreement)).getText().toString());
			assertEquals(p.getString(i == 0 ? R.string.user_service_agreement : R.string.counselor_service_agreement),
					((TextView) p.findViewById(R.id.tv_content)).getText().toString());
			click(r, R.id.tv_registered_role);
		}
	}

	// rule: refusals on the spot, nothing registered
	@Test
	public void registrationRefusals() throws Exception {
		// Columns: counsellor flag, phone, password, box ticked, expected toast. The third row's
		// phone differs from PHONE only in its second digit.
		String[][] cases = { { "0", PHONE, "12345", "1", "密码太短" }, { "0", PHONE, "123456", "0", "请阅读用户协议" },
				{ "0", "12800000002", "123456", "1", "请输入正确的电话号码" }, { "0", PHONE, "123456", "1", "验证码错误" },
				{ "1", PHONE, "123456", "1", "验证码错误" } };
		for (String[] c : cases) {
			RegisteredActivity r = register(c[0].equals("1"), c[1], c[2], c[3].equals("1"));
			// The fetched code gets an "x" prefix so it can never match.
			if (c[4].equals("验证码错误")) {
				type(r, R.id.edtTxt_registered_check_msg, "x" + code(r, R.id.btn_registered_get_msg, "dataMessage"));
			}
			click(r, R.id.btn_registered_check);
			assertEquals(c[4], ShadowToast.getTextOfLatestToast());
			assertFalse(r.isFinishing());
		}
		// Every case was refused: neither controller accepts PHONE, and the third row's phone does
		// not log on either.
		assertEquals("1", logon("appuserController", "123456"));
		assertEquals("1", logon("appCounselorController", "123456"));
		assertEquals("1", api("appuserController/logon.htm", "phone", "12800000002", "pwd", "123456").getString("status"));
	}

	// rule: forgotten password (user mode): wrong code and bad lengths refused, password unchanged
	@Test
	public void forgottenPasswordRefusals() throws Exception {
		user(PHONE);
		ForgetPwdActivity f = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
		type(f, R.id.edtTxt_forget_pwd_phone, PHONE);
		// One code is fetched and reused for all cases, and toasts are reset before each one.
		String code = code(f, R.id.btn_forget_pwd_get_msg, "checkValue");
		// The first case has a valid password, so only the code is wrong. Passwords of 5 and 13
		// letters fall outside 6 to 12.
		String[][] cases = { { "x" + code, "abcdef", "验证码输入错误" }, { code, "abcde", "输入密码请在6到12之间" },
				{ code, "abcdefghijklm", "输入密码请在6到12之间" } };
		for (String[] c : cases) {
			ShadowToast.reset();
			type(f, R.id.edtTxt_forget_pwd_check_msg, c[0]);
			type(f, R.id.edtTxt_forget_pwd_password, c[1]);
			click(f, R.id.tv_forget_pwd_send);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		assertFalse(f.isFinishing());
		// The original password still logs on.
		assertEquals("0", logon("appuserController", "123456"));
	}
}
