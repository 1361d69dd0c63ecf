/*
 * Tests the profile editor opened from the menu, and the read-only user info page. enter and pick
 * drive the two kinds of editor dialog: an AlertDialog with an optional text field, confirmed by
 * its positive button, and a list dialog held in the activity's dialog field, whose item is
 * clicked. After saving, the values are checked in MyApplication.u_infoBean and again in a fresh
 * logon response, comparing the local copy with the server's. info builds UserInfoActivity for a
 * user id and returns its text once loaded.
 */
package com.lornelio.activity.info;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.lornelio.AppTestCase;
import com.lornelio.activity.MainActivity;
import com.lornelio.bean.UserInfoBean;
import com.lornelio.tools.MyApplication;
import com.pridalin.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ProfileJobsTest extends AppTestCase {

	// opens the row's dialog, types the text if it has a field, and confirms
	private void enter(UserDetailInfoActivity a, int row, String text) {
		a.findViewById(row).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Null text is for dialogs without a field, where confirming alone sets the value. Idling
		// the looper afterwards runs the click's posted work before the next dialog opens.
		if (text != null) {
			((EditText) shadowOf(d).getView()).setText(text);
		}
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Opens the row's list dialog and clicks the item at that index. The index is also the stored
	 * value: 3 for both education and job below.
	 */
	private void pick(UserDetailInfoActivity a, int row, int item) {
		a.findViewById(row).performClick();
		((ListView) shadowOf(a.dialog).getView()).performItemClick(null, item, item);
	}

	/**
	 * The user id goes in the "uid" extra; done waits for the load before the text is read.
	 */
	private String info(String uid) throws Exception {
		UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class, new Intent().putExtra("uid", uid)).setup().get();
		done();
		return a.tv_info.getText().toString();
	}

	// job 20: the menu's profile: the six fields are stored, kept in MyApplication and come back at the next logon; a counsellor gets his own page
	@Test
	public void myProfile() throws Exception {
		user("13900000001");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tv_activity_leftmenu_person_info).performClick();
		UserDetailInfoActivity a = next(main, UserDetailInfoActivity.class);
		enter(a, R.id.setNickName, "小明");
		// Sex has no text field; confirming alone stores "1".
		enter(a, R.id.setSex, null);
		enter(a, R.id.setAge, "30");
		pick(a, R.id.setEducation, 3);
		enter(a, R.id.setIncome, "5000");
		pick(a, R.id.setJob, 3);
		// Index 3 shows 本科 for education and 学生 for job, while the stored value is "3" for both.
		assertEquals("本科学生", a.tv_education.getText().toString() + a.tv_job.getText());
		a.findViewById(R.id.btn_send).performClick();
		waitForToast("修改成功");
		UserInfoBean b = MyApplication.u_infoBean;
		assertEquals("小明 1 30 3 5000 3", b.getNickName() + " " + b.getSex() + " " + b.getAge() + " " + b.getEducation() + " " + b.getIncome() + " " + b.getCareer());
		JSONObject d = api("appuserController/logon.htm", "phone", "13900000001", "pwd", "123456").getJSONObject("data");
		assertEquals("小明 1 30 3 5000 3", d.getString("nickName") + " " + d.getString("sex") + " " + d.getString("age") + " "
				+ d.getString("education") + " " + d.getString("income") + " " + d.getString("career"));
		// With a counsellor in c_infoBean, opening the profile editor starts the counsellor's own
		// page instead.
		MyApplication.c_infoBean = counselor("13800000001", "王老师", "1");
		started(Robolectric.buildActivity(UserDetailInfoActivity.class).setup().get(), ConsultantLookCActivity.class);
	}

	// job 21: a user's info shows sex, job, age and education, or that nothing was filled in
	@Test
	public void aUsersInfo() throws Exception {
		String filled = user("13900000001").getId();
		// Only four fields are filled, and each is shown as label, two tabs, value and a blank
		// line. A fresh user with no fields gets the empty-profile text instead.
		api("appuserController/update.htm", "id", filled, "sex", "1", "career", "3", "age", "30", "education", "3");
		assertEquals("性别\t\t男\n\n职业\t\t学生\n\n年龄\t\t30\n\n学历\t\t本科\n\n", info(filled));
		assertEquals("该用户尚未填写过信息", info(user("13900000002").getId()));
	}
}
