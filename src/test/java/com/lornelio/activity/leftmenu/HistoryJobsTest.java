/*
 * Tests the history screen's two lists, rated chats in lv_history_is_answer and unrated ones in
 * lv_history_answer, from both the user's and the counsellor's side. Chats are made with endedChat
 * and rated with rate. The activity's role comes from MyApplication, so the counsellor view sets
 * c_infoBean and clears u_infoBean. list waits for a list's adapter, text renders one row, and tap
 * clicks a row and returns the intent it started. The second test checks that a date header
 * appears only on the first row of each day.
 */
package com.lornelio.activity.leftmenu;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lornelio.AppTestCase;
import com.lornelio.activity.ConEvaluationActivity;
import com.lornelio.activity.MainActivity;
import com.lornelio.activity.UserEvaluationActivity;
import com.lornelio.activity.info.ConsultantDetailInfoActivity;
import com.lornelio.activity.info.UserInfoActivity;
import com.lornelio.bean.ConsultantInfoBean;
import com.lornelio.bean.UserInfoBean;
import com.lornelio.tools.MyApplication;
import com.pridalin.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.*;

public class HistoryJobsTest extends AppTestCase {
	/**
	 * User shared by rate and the tests; each test assigns it before any rating.
	 */
	private UserInfoBean u;

	/**
	 * Rates the given chat 5 on behalf of user u.
	 */
	private void rate(ConsultantInfoBean c, String chat) throws Exception {
		api("appuserController/assessCounselor.htm", "level", "5", "uid", u.getId(), "cid", c.getId(), "id", chat);
	}

	private ListView list(Activity h, int id) throws Exception {
		final ListView lv = (ListView) h.findViewById(id);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return lv.getAdapter() != null;
			}
		});
		return lv;
	}

	/**
	 * Renders the row and returns the text of the given view. For the date view it returns null
	 * when the row's date header is hidden, so null means the row starts no new day.
	 */
	private String text(ListView lv, int row, int id) {
		View v = lv.getAdapter().getView(row, null, lv);
		return v.findViewById(R.id.llyt_history_time).getVisibility() == View.VISIBLE || id != R.id.tv_history_data_time
				? ((TextView) v.findViewById(id)).getText().toString() : null;
	}

	// what tapping the row starts
	private Intent tap(Activity h, int id, int row, Class<? extends Activity> type) throws Exception {
		list(h, id).performItemClick(null, row, row);
		return started(h, type);
	}

	// job 17
	@Test
	public void historyListsRatedAndUnratedOnBothSides() throws Exception {
		ConsultantInfoBean c = counselor("13900000001", "王老师", "1");
		u = user("13800000001");
		// Two ended chats today. Only rated is rated by the user and assessed by the counsellor,
		// so open stays unrated.
		String rated = endedChat(c, u, day(0), "10:00-11:00"), open = endedChat(c, u, day(0), "11:00-12:00");
		rate(c, rated);
		api("appCounselorController/assessUser.htm", "id", rated, "jbqk", "a", "zhzhuang", "b", "celue", "c");
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		m.findViewById(R.id.tv_activity_leftmenu_history).performClick();
		HistoryActivity h = next(m, HistoryActivity.class);
		// The rated list's first row heads today's group; the unrated list shows date and slot.
		assertEquals(day(0), text(list(h, R.id.lv_history_is_answer), 0, R.id.tv_history_data_time));
		assertEquals(day(0) + " 11:00-12:00", text(list(h, R.id.lv_history_answer), 0, R.id.tv_history_data));
		// From the user's side, a rated row opens the counsellor's page and an unrated one opens
		// the user evaluation with the chat and counsellor ids.
		assertEquals(c.getId(), tap(h, R.id.lv_history_is_answer, 0, ConsultantDetailInfoActivity.class).getStringExtra("cId"));
		Intent i = tap(h, R.id.lv_history_answer, 0, UserEvaluationActivity.class);
		assertEquals(open, i.getStringExtra("chatId"));
		assertEquals(c.getId(), i.getStringExtra("cId"));
		// Switching to the counsellor role: rated rows now open the user's info and unrated ones
		// the counsellor's evaluation.
		MyApplication.u_infoBean = null;
		MyApplication.c_infoBean = c;
		h = Robolectric.buildActivity(HistoryActivity.class).setup().get();
		assertEquals(u.getId(), tap(h, R.id.lv_history_is_answer, 0, UserInfoActivity.class).getStringExtra("uid"));
		assertEquals(open, tap(h, R.id.lv_history_answer, 0, ConEvaluationActivity.class).getStringExtra("chatId"));
	}

	// issue 5: tomorrow's 2 and today's 3 rated chats; today's are 丙, 乙, 甲 (latest first)
	@Test
	public void historyHeadsEachDayWithItsDate() throws Exception {
		u = user("13800000001");
		ConsultantInfoBean[] cs = { counselor("13900000001", "甲老师", "1"), counselor("13900000002", "乙老师", "1"),
				counselor("13900000003", "丙老师", "1") };
		// i = 0, 1, 2 go to day(0) at 10, 11 and 12 o'clock with 甲, 乙 and 丙; i = 3, 4 go to day(1)
		// at 10 and 11 with 甲. Listed latest first, rows 0 and 1 are day(1) and rows 2 to 4 are 丙,
		// 乙 and 甲.
		for (int i = 0; i < 5; i++) {
			ConsultantInfoBean c = cs[i < 3 ? i : 0];
			rate(c, endedChat(c, u, day(i / 3), (10 + i % 3) + ":00-" + (11 + i % 3) + ":00"));
		}
		HistoryActivity h = Robolectric.buildActivity(HistoryActivity.class).setup().get();
		ListView lv = list(h, R.id.lv_history_is_answer);
		assertEquals(5, lv.getAdapter().getCount());
		// Only the first row of each day carries a header, so rows 0 and 2.
		String[] heads = { day(1), null, day(0), null, null };
		for (int row = 0; row < 5; row++) {
			assertEquals(heads[row], text(lv, row, R.id.tv_history_data_time));
		}
		// Row 3 is 乙, and tapping it opens 乙's page.
		assertEquals("乙老师", text(lv, 3, R.id.tv_custom_name));
		assertEquals(cs[1].getId(), tap(h, R.id.lv_history_is_answer, 3, ConsultantDetailInfoActivity.class).getStringExtra("cId"));
	}
}
