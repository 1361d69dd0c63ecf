/*
 * Tests the counsellor list, a counsellor's detail page and the collection list, after seeding
 * data through AppTestCase's counselor, user, book and api helpers. Screens are reached by clicks
 * from MainActivity and followed with next. done is called after each action that loads data and
 * before its result is read. Package-visible activity fields are read directly, and private ones,
 * such as the pull-to-refresh listener, through ReflectionHelpers. Server state, such as the
 * collection count, is confirmed with direct API queries.
 */
package com.lornelio.activity.info;

import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornelio.AppTestCase;
import com.lornelio.bean.UserInfoBean;
import com.lornelio.activity.AppointmentTimeActivity;
import com.lornelio.activity.MainActivity;
import com.lornelio.activity.leftmenu.MyCollectionActivity;
import com.lornelio.activity.login.LoginActivity;
import com.lornelio.adapter.CollectionListAdpater;
import com.lornelio.bean.ConsultantInfoBean;
import com.pridalin.R;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ConsultantJobsTest extends AppTestCase {

	private MainActivity main() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	// the main screen's first category, loaded
	private ConsultantListActivity list() throws Exception {
		MainActivity main = main();
		main.findViewById(R.id.tv_main_child).performClick();
		ConsultantListActivity a = next(main, ConsultantListActivity.class);
		done();
		return a;
	}

	/**
	 * Server-side list of the counsellors this user has collected, used to confirm each heart
	 * toggle.
	 */
	private JSONArray collected(String uid) throws Exception {
		return api("appuserController/queryCollect.htm", "id", uid).getJSONArray("data");
	}

	// job 7: a category lists its counsellors 20 a page, the last-item listener loads the rest; logged out, a tap asks to log in
	@Test
	public void browseCounsellors() throws Exception {
		// Creates 25 category "1" counsellors with phones ending 10 to 34, plus one in category
		// "2" that must not appear, so the list needs a second page of 5.
		for (int i = 10; i < 35; i++) {
			counselor("138000000" + i, "咨询师" + i, "1");
		}
		counselor("13900000000", "别类", "2");
		ConsultantListActivity a = list();
		assertEquals(20, a.adapter.getCount());
		PullToRefreshListView lv = a.lv_consultant;
		// The listener is a private field of the library view, so it is read by reflection and
		// called directly to stand in for scrolling to the end.
		OnLastItemVisibleListener more = ReflectionHelpers.getField(lv, "mOnLastItemVisibleListener");
		System.setProperty("http.proxyPort", "1"); // the first load-more fails, the next one asks for the same page
		more.onLastItemVisible();
		done();
		// useAsProxy restores the proxy, so the retry reaches the backend and appends the missing
		// 5: 20 + 5 = 25, and the last one is counsellor 34.
		backend.useAsProxy();
		more.onLastItemVisible();
		done();
		assertEquals(25, a.adapter.getCount());
		assertEquals("咨询师34", a.adapter.getItem(24).getName());
		// Once every page is loaded the listener is removed, so no further page is requested.
		assertNull(ReflectionHelpers.getField(lv, "mOnLastItemVisibleListener"));
		// Position 1 is the first counsellor row, as in myCollection. Logged out, the tap shows
		// the login toast and starts LoginActivity.
		lv.getRefreshableView().performItemClick(null, 1, 1);
		assertEquals("请先登录或注册", ShadowToast.getTextOfLatestToast());
		started(a, LoginActivity.class);
	}

	// job 8: a user opens a rated counsellor's page from the list; collect toggles the heart; head and booking buttons
	@Test
	public void counsellorsPage() throws Exception {
		ConsultantInfoBean c = counselor("13800000001", "王老师", "1");
		UserInfoBean u = user("13900000001");
		String uid = u.getId(), caid = book(c, u, day(1), "20:00-21:00");
		// Opens a chat for the booking with flag "0" and keeps its id, which the rating below
		// refers to.
		String chat = api("appuserController/chat.htm", "uid", uid, "cid", c.getId(), "caid", caid, "flag", "0").getJSONObject("data").getString("id");
		// Rates the counsellor 4 with two tags; the page must show "4.0", a 4-star bar and both
		// tags.
		api("appuserController/assessCounselor.htm", "level", "4", "uid", uid, "cid", c.getId(), "id", chat, "uassess1", "专业", "uassess2", "耐心");
		ConsultantListActivity l = list();
		l.lv_consultant.getRefreshableView().performItemClick(null, 1, 1);
		ConsultantDetailInfoActivity a = next(l, ConsultantDetailInfoActivity.class);
		done();
		assertEquals("王老师", a.tv_detail_info_name.getText().toString());
		assertEquals("国家二级咨询师", a.tv_item_level.getText().toString());
		assertEquals("4.0", a.tv_listitem_start.getText().toString());
		assertEquals(4f, a.myRatingBar.getRating(), 0);
		assertEquals("王老师的介绍\n\n收费标准:200", a.tv_detail_info_introduction.getText().toString());
		assertEquals("专业", ((TextView) a.llyt_tag_frist.getChildAt(0)).getText().toString());
		// The first two tags must be drawn in different colours.
		assertNotEquals(((GradientDrawable) a.llyt_tag_frist.getChildAt(0).getBackground()).getColor(),
				((GradientDrawable) a.llyt_tag_frist.getChildAt(1).getBackground()).getColor());
		// The first click must set the heart background and give one collection; the second
		// restores the plain background and gives 1 - 1 = 0.
		int[] hearts = { R.drawable.btn_detail_collection_heart, R.drawable.btn_detail_collection };
		for (int i = 0; i < 2; i++) {
			a.btn_collection_c.performClick();
			done();
			assertEquals(hearts[i], shadowOf(a.btn_collection_c.getBackground()).getCreatedFromResId());
			assertEquals(1 - i, collected(uid).length());
		}
		// The head opens the full-size image with the head URL in "bigI"; the appointment button
		// opens the time picker with the counsellor id in "cId".
		a.iv_detail_info_head.performClick();
		assertEquals(c.getHeadImg(), started(a, ImageBigActivity.class).getStringExtra("bigI"));
		a.findViewById(R.id.btn_appointment_c).performClick();
		assertEquals(c.getId(), started(a, AppointmentTimeActivity.class).getStringExtra("cId"));
	}

	// job 18: the menu's collection lists the collected counsellor; a tap opens its page
	@Test
	public void myCollection() throws Exception {
		ConsultantInfoBean c = counselor("13800000001", "王老师", "1");
		// Collects through the API directly, so the list's content can only come from the server.
		api("appuserController/collect.htm", "uid", user("13900000001").getId(), "cid", c.getId());
		MainActivity main = main();
		main.findViewById(R.id.tv_activity_leftmenu_collection).performClick();
		MyCollectionActivity a = next(main, MyCollectionActivity.class);
		done();
		// adapter is private, so it is read by reflection.
		CollectionListAdpater adapter = ReflectionHelpers.getField(a, "adapter");
		assertEquals(1, adapter.getCount());
		assertEquals("王老师", adapter.getItem(0).getName());
		((PullToRefreshListView) a.findViewById(R.id.lv_consultant)).getRefreshableView().performItemClick(null, 1, 1);
		// Tapping position 1 opens the detail page with the collected counsellor's id.
		assertEquals(c.getId(), started(a, ConsultantDetailInfoActivity.class).getStringExtra("cId"));
	}
}
