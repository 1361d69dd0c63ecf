package com.lornelio.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lornelio.AppTestCase;
import com.lornelio.bean.ConsultantInfoBean;
import com.lornelio.bean.UserInfoBean;
import com.lornelio.gettui.PushDemoReceiver;
import com.lornelio.tools.MyApplication;
import com.lornelio.view.MediaManager;
import com.pridalin.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ChatJobsTest extends AppTestCase {
	private ConsultantInfoBean c;
	private UserInfoBean u;
	private String caid;

	// a counsellor and a user with today's 10:00-11:00 booked; at 10:01 the user's push 3 reaches the receiver
	private void scene() throws Exception {
		c = counselor("13900000001", "王老师", "1");
		u = user("13800000001");
		caid = book(c, u, day(0), "10:00-11:00");
		clock("10:01");
		MyApplication.client = "u13800000001";
		for (String p : backend.takePushes("u13800000001")) {
			push(p);
		}
	}

	private SharedPreferences data() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("data", 0);
	}

	// the counsellor's next push of that type
	private JSONObject pushed(final int type) throws Exception {
		final JSONObject[] found = new JSONObject[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				for (String p : backend.takePushes("c13900000001")) {
					if (new JSONObject(p).getInt("contentType") == type) {
						found[0] = new JSONObject(p);
					}
				}
				return found[0] != null;
			}
		});
		return found[0];
	}

	// the text of a chat row's view, null unless it and its parent show
	private String row(int i, int id) {
		View v = ChatActivity.adapter.getView(i, null, ChatActivity.lv_list_chat).findViewById(id);
		return v.getVisibility() + ((View) v.getParent()).getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : null;
	}

	private ActivityController<ChatActivity> open(String timestr, long age) throws Exception {
		data().edit().putString("chat", "{'cid':'1','uid':'2','caid':'3','date':'" + day(0) + "','timestr':'" + timestr
				+ "','name':'王老师','nickName':'小李'}").putLong("nowtime", System.currentTimeMillis() - age).commit();
		ActivityController<ChatActivity> a = Robolectric.buildActivity(ChatActivity.class).setup();
		if (age == 0) {
			done();
		}
		return a;
	}

	// job 14
	@Test
	public void reminderStoresTheChatAndOpensIt() throws Exception {
		scene();
		assertTrue(data().getString("chat", "").contains("\"caid\":\"" + caid + "\""));
		assertTrue(Math.abs(System.currentTimeMillis() - data().getLong("nowtime", 0)) < 10000);
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(d).getMessage().toString().startsWith("您的咨询时间到了"));
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(data().getString("chat", ""), i.getStringExtra("data"));
	}

	// job 13
	@Test
	public void chatSendsReceivesAndEnds() throws Exception {
		scene();
		ChatActivity a = Robolectric.buildActivity(ChatActivity.class).setup().get();
		assertEquals(day(0) + "\t\t10:00-11:00", row(0, R.id.tv_time));
		assertTrue(row(1, R.id.tv_time).contains("王老师正在与您沟通"));
		pushed(12);
		done();
		a.edttxt_change.setText("你好");
		a.findViewById(R.id.btn_chat_listview_bottom_send).performClick();
		done();
		assertEquals("你好", row(2, R.id.tv_right_chat));
		assertEquals("你好", pushed(0).getString("content"));
		a.btn_start_talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		a.btn_start_talk.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 0, 0, 0));
		done();
		assertEquals("2s", row(3, R.id.tv_time_sound_right));
		JSONObject voice = pushed(1);
		assertTrue(voice.getString("content").startsWith("http://"));
		assertEquals("2000s", voice.getString("time"));
		String chat = api("appuserController/chat.htm", "uid", u.getId(), "cid", c.getId(), "caid", caid, "flag", "0")
				.getJSONObject("data").getString("id");
		api("appuserController/chatcontent.htm", "targetid", u.getId(), "flag", "1", "cid", chat, "content", "说说你的情况");
		for (String p : backend.takePushes("u13800000001")) {
			push(p);
		}
		assertEquals("说说你的情况", row(4, R.id.tv_left_chat));
		a.handler.sendEmptyMessage(33);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && "请对咨询师进行评价，谢谢".equals(shadowOf(d).getMessage().toString());
			}
		});
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		Intent i = started(a, UserEvaluationActivity.class);
		assertEquals(c.getId(), i.getStringExtra("cId"));
		assertEquals(chat, i.getStringExtra("chatId"));
		assertTrue(api("appuserController/queryHistory.htm", "id", u.getId(), "uastate", "0").toString().contains("\"chatId\":\"" + chat + "\""));
	}

	// checkUsing: no record, too old for the window but inside the slot (returnLong), older than a half-hour slot
	@Test
	public void chatOpensOnlyForAFreshRecord() throws Exception {
		user("13800000001");
		assertTrue(Robolectric.buildActivity(ChatActivity.class).setup().get().isFinishing());
		assertTrue(open("10:00-10:30", 200000).get().isFinishing());
		assertTrue(open("10:00-11:00", 2000000).get().isFinishing());
		assertFalse(open("10:00-10:30", 2000000).get().isFinishing());
		assertEquals(0, ChatActivity.adapter.getCount());
		assertFalse(open("10:00-10:30", 0).get().isFinishing());
		assertEquals(2, ChatActivity.adapter.getCount());
	}

	// PushDemoReceiver: 3 needs a login, 0 and 1 need the open chat, 10 times the chat out once after 120 s
	@Test
	public void receiverHandlesEachContentType() throws Exception {
		String url = "http://203.0.113.17:8080/files/audio9.amr";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
		String reminder = "{'contentType':3,'content':'您的咨询时间到了','data':{'cid':'1','timestr':'10:00-11:00'}}";
		push(reminder);
		assertFalse(data().contains("chat"));
		user("13800000001");
		open("10:00-10:30", 0);
		String[] talk = { "{'contentType':0,'content':'在吗','time':'t'}", "{'contentType':1,'content':'" + url + "','time':'3000s'}" };
		MyApplication.activityIsStart = false;
		push(talk[0]);
		push(talk[1]);
		assertEquals(2, ChatActivity.adapter.getCount());
		MyApplication.activityIsStart = true;
		push(talk[0]);
		push(talk[1]);
		assertEquals("在吗", row(2, R.id.tv_left_chat));
		assertEquals("3s", row(3, R.id.tv_time_sound_left));
		push("{'contentType':10,'content':'咨询时间即将结束','data':'t'}");
		assertEquals("咨询时间即将结束", row(4, R.id.tv_time));
		row(4, R.id.tv_time);
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(119));
		assertEquals(5, ChatActivity.adapter.getCount());
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		done();
		assertEquals(6, ChatActivity.adapter.getCount());
		assertEquals("您的咨询时间到了", row(5, R.id.tv_time));
		assertTrue(PushDemoReceiver.payloadData.toString().startsWith(reminder + "\n" + talk[0] + "\n" + talk[1] + "\n" + talk[0]));
		// leaving the chat before the 120 s are up drops the pending time-out
		ActivityController<ChatActivity> left = open("10:00-10:30", 0);
		push("{'contentType':10,'content':'咨询时间即将结束','data':'t'}");
		left.pause().stop().destroy();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(120));
	}

	// a tapped voice bubble plays its own row's clip, and plays it again once it has ended
	@Test
	public void voiceBubblePlaysItsOwnClip() throws Exception {
		user("13800000001");
		open("10:00-10:30", 0);
		String[] urls = { "http://203.0.113.17:8080/files/audio1.amr", "http://203.0.113.17:8080/files/audio2.amr" };
		for (String url : urls) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
			push("{'contentType':1,'content':'" + url + "','time':'1000s'}");
		}
		View first = ChatActivity.adapter.getView(2, null, ChatActivity.lv_list_chat);
		ChatActivity.adapter.getView(3, null, ChatActivity.lv_list_chat);
		for (int i = 0; i < 2; i++) {
			first.findViewById(R.id.llyt_left).performClick();
			MediaPlayer player = ReflectionHelpers.getStaticField(MediaManager.class, "mediaPlayer");
			assertEquals(DataSource.toDataSource(urls[0]), shadowOf(player).getDataSource());
			assertTrue(player.isPlaying());
			shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
			assertFalse(player.isPlaying());
		}
	}
}
