package com.lornelio.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornelio.AppTestCase;
import com.lornelio.bean.ConsultantInfoBean;
import com.lornelio.bean.UserInfoBean;
import com.lornelio.tools.MyApplication;
import com.pridalin.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class EvaluationJobsTest extends AppTestCase {
	private ConsultantInfoBean c;
	private UserInfoBean u;

	/**
	 * Creates the counsellor and user kept in c and u, and returns the id of their ended chat
	 * today from 10:00 to 11:00. The tests read c and u only after calling this.
	 */
	private String chat() throws Exception {
		c = counselor("13900000001", "王老师", "1");
		u = user("13800000001");
		return endedChat(c, u, day(0), "10:00-11:00");
	}

	// the dialog showing the message
	private AlertDialog dialog(final String message) throws Exception {
		// The message has to start with the given text, so a dialog still showing from an earlier
		// step is not taken for the next one.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && d.isShowing() && shadowOf(d).getMessage().toString().startsWith(message);
			}
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Confirms the dialog, then runs the main looper so whatever the click starts (the next dialog
	 * or a toast) has already happened.
	 */
	private void ok(AlertDialog d) {
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
	}

	// job 15
	@Test
	public void userRatesTheCounselorAndAsksForAnInterview() throws Exception {
		String chat = chat();
		final UserEvaluationActivity a = Robolectric.buildActivity(UserEvaluationActivity.class,
				new Intent().putExtra("cId", c.getId()).putExtra("chatId", chat)).setup().get();
		waitForText(a.tv_item_name, "王老师");
		// The two tag lines hold 8 tags between them, so this waits until the tag list has loaded.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.llyt_frist_line.getChildCount() + a.llyt_second_line.getChildCount() == 8;
			}
		});
		// A tapped tag's text is copied into the focused field, so the second field gets focus
		// first.
		a.edttxt_second.requestFocus();
		TextView tag = (TextView) a.llyt_frist_line.getChildAt(1);
		tag.performClick();
		assertEquals(tag.getText().toString(), a.edttxt_second.getText().toString());
		a.myRatingBar.setRating(4);
		assertEquals("4.0", a.tv_listitem_start.getText().toString());
		a.edttxt_frist.setText("很有收获");
		a.edttxt_thrid.setText("有帮助");
		a.edttxt_four.setText("无");
		a.edttxt_five.setText("谢谢");
		a.findViewById(R.id.btnSend).performClick();
		waitForToast("评价成功");
		ok(dialog("亲，您还可以跟咨询师预约面谈"));
		AlertDialog d = dialog("亲，请输入您的姓名");
		LinearLayout fields = (LinearLayout) shadowOf(d).getView();
		((EditText) fields.getChildAt(0)).setText("13800000001");
		((EditText) fields.getChildAt(1)).setText("李明");
		((EditText) fields.getChildAt(2)).setText("想约下周面谈");
		ok(d);
		waitForToast("面谈预约已提交,咨询师会尽快与您联系");
		// No other dialog opens after the interview request is sent.
		assertSame(d, ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(a.isFinishing());
		JSONObject page = api("appuserController/findCounselorById.htm", "uid", u.getId(), "cid", c.getId()).getJSONObject("data");
		assertEquals("4.0", page.getJSONObject("counselor").getString("useralvl"));
		assertTrue(page.getJSONArray("cloud").toString().contains(tag.getText()));
		assertTrue(api("appuserController/queryHistory.htm", "id", u.getId(), "uastate", "1").toString().contains("\"chatId\":\"" + chat + "\""));
	}

	// job 16
	@Test
	public void counselorAssessesTheUser() throws Exception {
		String chat = chat();
		// Only the counsellor is logged in, so the screen works from the counsellor's side.
		MyApplication.u_infoBean = null;
		MyApplication.c_infoBean = c;
		ConEvaluationActivity a = Robolectric.buildActivity(ConEvaluationActivity.class, new Intent().putExtra("chatId", chat)).setup().get();
		a.edttxt_frist.setText("工作压力大");
		a.edttxt_second.setText("失眠");
		a.edttxt_thrid.setText("放松训练");
		a.findViewById(R.id.tv_send).performClick();
		waitForToast("评估已保存");
		assertTrue(a.isFinishing());
		assertTrue(api("appCounselorController/history.htm", "id", c.getId(), "state", "1").toString().contains("\"chatId\":\"" + chat + "\""));
	}
}
