/*
 * Runs one timed consultation chat between a user and a consultant through HTTP POST calls to one
 * server. On create, checkUsing reads the booking JSON and start time saved under "chat" and
 * "nowtime" in the "data" preferences. When the start time is within 100 seconds of now, it fills
 * cid, uid and timeId and calls createTable, whose response supplies chatId. Text, recorded audio
 * and system notices are all posted to chatcontent.htm with that chatId, and each successful send
 * appends a ChatBean to the shared static adapter. The adapter's timeout callback schedules
 * handler message 33, which runs timeOver to close the appointment and lead to an evaluation
 * screen, and which of MyApplication.c_infoBean or u_infoBean is set decides the flag and target
 * id of every request.
 */
package com.lornelio.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lornelio.adapter.ChatListAdapter;
import com.lornelio.bean.ChatBean;
import com.lornelio.tools.DialogLoading;
import com.lornelio.tools.MyApplication;
import com.lornelio.tools.ShowError;
import com.lornelio.view.AudioRecordButton;
import com.lornelio.view.MediaManager;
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

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends Activity {
	/**
	 * Booking parsed from the saved "chat" preference; checkUsing reads cid, uid, caid, date,
	 * timestr, name and nickName from it.
	 */
	JSONObject checkData;
	@ViewInject(R.id.lv_list_chat)
	static ListView lv_list_chat;
	@ViewInject(R.id.btn_start_talk)
	AudioRecordButton btn_start_talk;
	private ChatBean chatbean;
	@ViewInject(R.id.edttxt_change)
	EditText edttxt_change;
	@ViewInject(R.id.iv_centre_sound)
	ImageView iv_centre_sound;
	@ViewInject(R.id.rlyt_sound)
	LinearLayout rlyt_sound;
	@ViewInject(R.id.rlyt_word)
	LinearLayout rlyt_word;
	private LayoutInflater inflater;
	@ViewInject(R.id.tv_activity_detail_info_name)
	TextView tv_activity_detail_info_name;

	boolean tagHandler = true;
	/**
	 * Main-thread handler for the session timer; only message 33 does anything here, and it runs
	 * timeOver.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			/* 咨询时间到了 */
			case 33:
				timeOver();
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Ids taken from the booking; the c_infoBean side sends its messages to uid, and the
	 * u_infoBean side sends to cid.
	 */
	private String cid;
	private String uid;
	private String timeId;
	/**
	 * Set only in createTable's callback when the server answers status "0", so every send and the
	 * closing update depend on that asynchronous response having arrived.
	 */
	private String chatId;

	/**
	 * Callback handed to ChatListAdapter; the implementation in onCreate schedules the
	 * end-of-session message.
	 */
	public interface OnTalkTimeoutListener {
		void onTalkTimeout();
	}

	/**
	 * Header back button: on confirm it posts a leave notice to the other side through sendBack
	 * and finishes, whereas the hardware back key posts sendExit instead.
	 */
	@OnClick(R.id.iv_update_back)
	public void LoginBackClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);// 创建对话框构造器
		builder.setMessage("确认退出吗？");// 设置对话框中显示的消息提示
		builder.setTitle("提示");// 设置对话框标题
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() { // 设置确定按钮及其点击事件
					@Override
					public void onClick(DialogInterface dialog, int which) {
						View view = inflater.inflate(
								R.layout.activity_conultant_detail_appointment,
								null);
						final Button btn_update = (Button) view
								.findViewById(R.id.btn_update);
						btn_update.setBackgroundColor(0xc7c7cb);
						btn_update.setText("取消咨询");
						sendBack("[系统发送:对方已经离开咨询界面请注意]");
						Log.i("111", "系统离开页面");
						dialog.dismiss();
						ChatActivity.this.finish();
					} // 点击确定后的事件方法
				});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() { // 设置取消按钮及其事件方法
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show(); // 创建并且显示对话框
	}

	private InputMethodManager manager;

	/* 触摸界面的时候输入法要消失 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Only touches that no child view consumed reach here; on ACTION_DOWN the keyboard is
		// hidden from whichever view has focus.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (this.getCurrentFocus() != null
					&& this.getCurrentFocus().getWindowToken() != null) {
				manager.hideSoftInputFromWindow(this.getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}

		return super.onTouchEvent(event);
	}

	/**
	 * Pauses MediaManager playback when the screen is hidden; onRestart resumes it when the screen
	 * is shown again.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		MediaManager.pause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		MediaManager.resume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropping pending messages stops a scheduled 33 from running timeOver against an activity
		// that is already destroyed.
		handler.removeCallbacksAndMessages(null);
		// Clears the flag that onCreate set, so MyApplication.activityIsStart tracks whether this
		// chat screen is open.
		MyApplication.activityIsStart = false;
		// The static field would otherwise keep the adapter, built with this activity, alive after
		// destroy.
		adapter = null;
	}

	@OnClick(R.id.edttxt_change)
	public void EdttxtChangeClick(View v) {
	}

	/* 跳转到键盘按钮的按钮事件 */
	@OnClick(R.id.ibtn_change_keyboard)
	public void ChangeKeyboardClick(View v) {
		// Swaps the voice panel for the text panel; ChangeSoundClick does the reverse, and both
		// hide the keyboard.
		rlyt_sound.setVisibility(View.GONE);
		rlyt_word.setVisibility(View.VISIBLE);
		if (this.getCurrentFocus() != null
				&& this.getCurrentFocus().getWindowToken() != null) {
			manager.hideSoftInputFromWindow(this.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/* 跳转到语音的点击按钮事件 */
	@OnClick(R.id.ibtn_change_sound)
	public void ChangeSoundClick(View v) {
		rlyt_word.setVisibility(View.GONE);
		rlyt_sound.setVisibility(View.VISIBLE);
		if (this.getCurrentFocus() != null
				&& this.getCurrentFocus().getWindowToken() != null) {
			manager.hideSoftInputFromWindow(this.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		// Must follow setContentView so the @ViewInject fields resolve and the @OnClick methods
		// bind.
		ViewUtils.inject(this);
		inflater = getLayoutInflater();
		/* 标记聊天界面已经启动 */
		MyApplication.activityIsStart = true;
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The adapter is created before checkUsing runs, because checkUsing appends the opening
		// messages to it.
		adapter = new ChatListAdapter(this, new OnTalkTimeoutListener() {

			// Posts message 33 after fristToastTime (120000 ms, two minutes), and that message
			// runs timeOver.
			@Override
			public void onTalkTimeout() {
				// 过段时间给系统发送提示,咨询时间到了
				handler.sendEmptyMessageDelayed(33, fristToastTime);
			}
		});

		adapter.setData(null);
		lv_list_chat.setAdapter(adapter);
		lv_list_chat.setSelection(130);
		/* 获取listview数据来源 */
		try {
			// checkUsing may call finish(), but finish only ends the activity later, so onCreate
			// still goes on to set the record listener.
			checkUsing();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// onFinish gives the recorded length in seconds and the file path; sendAndAdd uploads the
		// file and adds it to the list.
		btn_start_talk
				.setAudioRecordFinishListener(new AudioRecordButton.AudioRecordFinishListener() {
					@Override
					public void onFinish(float second, String filePath) {
						System.out.println("file=" + filePath);
						System.out.println("second==" + second);
						sendAndAdd(second, filePath);
					}
				});

	}

	/**
	 * 给系统发消息
	 * 
	 * @param stringValue
	 *            发送的内容
	 */
	public void sendBack(String stringValue) {
		// No loading dialog is shown and the chat list is not updated; the server reply only goes
		// to ShowError.
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// c_infoBean is checked first, so if both beans are set the request goes out with flag "1"
		// to uid; if neither is set, nothing is sent.
		if (MyApplication.c_infoBean != null) {
			Log.i("111", "系统离开页面1");
			params.addBodyParameter("targetid", uid);
			params.addBodyParameter("flag", "1");
			params.addBodyParameter("content", stringValue);
		} else if (MyApplication.u_infoBean != null) {
			params.addBodyParameter("targetid", cid);
			Log.i("111", "系统离开页面2");
			params.addBodyParameter("flag", "0");
			params.addBodyParameter("content", stringValue);
		} else {
			return;
		}
		// The "cid" parameter carries chatId, not the cid field.
		params.addBodyParameter("cid", chatId);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://203.0.113.17:8080/appuserController/chatcontent.htm", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String error) {
						ShowError.showFailureError(ChatActivity.this, error,
								exception);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						ShowError.showSuccessError(ChatActivity.this, result);

					}

				});
	}

	/**
	 * Uploads a finished recording as Base64 in the request body and, on success, appends it to
	 * the list as an audio message.
	 */
	private void sendAndAdd(final float second, final String filePath) {
		/* 发送语音的时候需要弹出一个dialog */
		final Dialog dialog = new DialogLoading(this);
		dialog.show();

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		if (MyApplication.c_infoBean != null) {
			params.addBodyParameter("targetid", uid);
			params.addBodyParameter("flag", "1");
			params.addBodyParameter("audio", encodeBase64File(filePath));
		} else if (MyApplication.u_infoBean != null) {
			params.addBodyParameter("targetid", cid);
			params.addBodyParameter("flag", "0");
			params.addBodyParameter("audio", encodeBase64File(filePath));
		} else {
			return;
		}

		params.addBodyParameter("cid", chatId);
		params.addBodyParameter("time",
				((int) second * 1000) + "s");

		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://203.0.113.17:8080/appuserController/chatcontent.htm", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String error) {
						ShowError.showFailureError(ChatActivity.this, error,
								exception);
						dialog.cancel();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						System.out.println("语音=" + responseInfo.result);
						ShowError.showSuccessError(ChatActivity.this,
								responseInfo.result);
						// Content type "7" marks audio here; the content is the path and the whole
						// seconds joined by "|", so 4.8 s gives "path|4" because the int cast
						// truncates.
						ChatBean bean = new ChatBean();
						bean.setContentType("7");
						bean.setContent(filePath + "|" + (int) second);
						List<ChatBean> beans = new ArrayList<ChatBean>();
						beans.add(bean);
						Log.i("111", "beans size = " + beans.size());
						adapter.addData(beans);
						Log.i("111", "count = " + adapter.getCount());
						lv_list_chat.setSelection(130);
						if (ChatActivity.this.getCurrentFocus() != null) {
							manager.hideSoftInputFromWindow(ChatActivity.this
									.getCurrentFocus().getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
						}
						dialog.cancel();
					}
				});
	}

	public String encodeBase64File(String path) {
		File file = new File(path);

		// The buffer is sized from file.length() and filled by a single read; on IOException the
		// stack trace is printed and the buffer is encoded as it stands.
		byte[] buffer = new byte[(int) file.length()];
		FileInputStream inputFile;
		try {
			inputFile = new FileInputStream(file);
			inputFile.read(buffer);
			inputFile.close();
		} catch (IOException e) {

			e.printStackTrace();
		}

		// Base64.DEFAULT breaks the output into lines, so the encoded audio contains newlines.
		return Base64.encodeToString(buffer, Base64.DEFAULT);
	}

	/* 点击发送消息后执行的发送消息与接受消息的方法 */
	@OnClick(R.id.btn_chat_listview_bottom_send)
	public void SendMessageClick(View v) {
		/* 发送消息的时候需要弹出一个dialog */
		final Dialog dialog = new DialogLoading(this);
		dialog.show();

		// The text is read from edttxt_change now for the request, and it is read again in
		// onSuccess for the list bubble.
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		Log.i("111", "uid" + uid + "cid" + cid + "chatid" + chatId);
		if (MyApplication.c_infoBean != null) {
			params.addBodyParameter("targetid", uid);
			params.addBodyParameter("flag", "1");
			params.addBodyParameter("content", edttxt_change.getText()
					.toString());
		} else if (MyApplication.u_infoBean != null) {
			params.addBodyParameter("targetid", cid);
			params.addBodyParameter("flag", "0");
			params.addBodyParameter("content", edttxt_change.getText()
					.toString());
		} else {
			return;
		}

		params.addBodyParameter("cid", chatId);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://203.0.113.17:8080/appuserController/chatcontent.htm", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String error) {
						ShowError.showFailureError(ChatActivity.this, error,
								exception);
						dialog.cancel();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						ShowError.showSuccessError(ChatActivity.this, result);
						List<ChatBean> beans = new ArrayList<ChatBean>();
						ChatBean bean = new ChatBean();
						// This reads the field when the response arrives, so the bubble shows what
						// the field holds at that moment; the field is then cleared. Type "6"
						// marks a sent text.
						bean.setContent(edttxt_change.getText().toString());
						bean.setContentType("6");
						beans.add(bean);
						adapter.addData(beans);
						lv_list_chat.setSelection(130);
						edttxt_change.setText("");
						dialog.cancel();
					}

				});

	}

	/* 聊天列表的适配器 */
	static ChatListAdapter adapter;

	/**
	 * Static entry point for other code to append one message to the open chat and scroll the
	 * list.
	 */
	public static void AddTalk(ChatBean bean) {
		List<ChatBean> beans = new ArrayList<ChatBean>();
		beans.add(bean);
		adapter.addData(beans);
		lv_list_chat.setSelection(130);
	}

	/* 2分钟 */
	private void time_120_second() {
		// Appends a type "2" notice that two minutes remain, then posts message 34 after
		// fristToastTime.
		ChatBean beanSecond = new ChatBean();
		beanSecond.setContentType("2");
		beanSecond.setContent("您还剩余2分钟时间");
		List<ChatBean> beans = new ArrayList<ChatBean>();
		beans.add(beanSecond);
		adapter.addData(beans);
		lv_list_chat.setSelection(130);
		// 过段时间以后,提醒
		handler.sendEmptyMessageDelayed(34, fristToastTime);
	}

	/* 1分钟 */
	private void sendSecond() {
		// Appends a type "2" notice that one minute remains, then posts 33 after fristToastTime,
		// so timeOver follows two minutes later.
		ChatBean beanSecond = new ChatBean();
		beanSecond.setContentType("2");
		beanSecond.setContent("您还剩余1分钟时间");
		List<ChatBean> beans = new ArrayList<ChatBean>();
		beans.add(beanSecond);
		adapter.addData(beans);
		lv_list_chat.setSelection(130);
		// 过段时间以后,提醒
		handler.sendEmptyMessageDelayed(33, fristToastTime);
	}

	/**
	 * 120000 ms, two minutes; every delayed message in this class uses it.
	 */
	private long fristToastTime = 120000L;

	/* 时间到了 */
	public void timeOver() {
		// Ends the session: it appends a notice and shows a toast, posts updateAppointment with
		// chatId, and on status "0" offers the evaluation screen that suits the side.
		ChatBean beanSecond = new ChatBean();
		beanSecond.setContentType("2");
		beanSecond.setContent("您的咨询时间到了");
		List<ChatBean> beans = new ArrayList<ChatBean>();
		beans.add(beanSecond);
		adapter.addData(beans);
		lv_list_chat.setSelection(130);
		Toast.makeText(this, "您的咨询时间已到，欢迎下次使用，别忘记留下您的评价", Toast.LENGTH_LONG)
				.show();
		/* 结束咨询的时候需要弹出一个dialog */
		final Dialog dialog = new DialogLoading(this);
		dialog.show();

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		/* 结束咨询的时候需要更新这次咨询 */
		params.addBodyParameter("chatId", chatId);
		// If neither bean is set, the request goes out without a flag.
		if (MyApplication.c_infoBean != null) {
			params.addBodyParameter("flag", "1");
		} else if (MyApplication.u_infoBean != null) {
			params.addBodyParameter("flag", "0");
		}

		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://203.0.113.17:8080/appuserController/updateAppointment.htm", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						ShowError.showFailureError(ChatActivity.this, msg,
								error);
						dialog.cancel();
					}

					@Override
					public void onSuccess(ResponseInfo<String> result) {
						ShowError.showSuccessError(ChatActivity.this,
								result.result);
						try {
							JSONObject json = new JSONObject(result.result);
							if (json.getString("status").equals("0")) {
								// Here u_infoBean is checked first, unlike the send paths, so a
								// user-side session gets the consultant evaluation prompt.
								if (MyApplication.u_infoBean != null) {

									AlertDialog.Builder builder = new AlertDialog.Builder(
											ChatActivity.this);// 创建对话框构造器
									builder.setMessage("请对咨询师进行评价，谢谢");// 设置对话框中显示的消息提示
									builder.setTitle("提示");// 设置对话框标题
									builder.setPositiveButton("确认",
											new DialogInterface.OnClickListener() { // 设置确定按钮及其点击事件
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
													Intent intent = new Intent(
															ChatActivity.this,
															UserEvaluationActivity.class);
													// The user side passes both the consultant id as
													// "cId" and chatId; the consultant side passes
													// chatId only.
													intent.putExtra("cId", cid);
													intent.putExtra("chatId",
															chatId);
													startActivity(intent);
													// Removing "chat" and "nowtime" makes the next
													// checkUsing find an empty booking and finish at
													// once.
													SharedPreferences settings = getSharedPreferences(
															"data", 0);
													SharedPreferences.Editor editor = settings
															.edit();// 清除数据
													editor.remove("chat");
													editor.remove("nowtime");
													editor.commit();
													ChatActivity.this.finish();
												} // 点击确定后的事件方法
											});
									builder.setNegativeButton("取消",
											new DialogInterface.OnClickListener() { // 设置取消按钮及其事件方法
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// Cancel finishes without clearing the preferences,
													// so the booking stays saved.
													ChatActivity.this.finish();
													dialog.dismiss();
												}
											});
									builder.create().show(); // 创建并且显示对话框

								} else if (MyApplication.c_infoBean != null) {

									AlertDialog.Builder builder = new AlertDialog.Builder(
											ChatActivity.this);// 创建对话框构造器
									builder.setMessage("咨询结束,请对用户进行分析评价");// 设置对话框中显示的消息提示
									builder.setTitle("提示");// 设置对话框标题
									builder.setPositiveButton("确认",
											new DialogInterface.OnClickListener() { // 设置确定按钮及其点击事件
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
													Intent intent = new Intent(
															ChatActivity.this,
															ConEvaluationActivity.class);
													intent.putExtra("chatId",
															chatId);
													startActivity(intent);
													SharedPreferences settings = getSharedPreferences(
															"data", 0);
													SharedPreferences.Editor editor = settings
															.edit();// 清除数据
													editor.remove("chat");
													editor.remove("nowtime");
													editor.commit();
													ChatActivity.this.finish();
												} // 点击确定后的事件方法
											});
									builder.setNegativeButton("取消",
											new DialogInterface.OnClickListener() { // 设置取消按钮及其事件方法
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													ChatActivity.this.finish();
													dialog.dismiss();
												}
											});
									builder.create().show(); // 创建并且显示对话框
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Reached after both a parsed reply and a JSONException, so the loading
						// dialog always closes on success.
						dialog.cancel();
					}
				});

	}

	/* 判断是否有预定然后根据预定的时间来设置 */
	private void checkUsing() throws JSONException {
		// Decides from the saved booking whether this session may start, and fills the ids and
		// opening messages when it may.
		SharedPreferences sharedPreferences = getSharedPreferences("data", MODE_PRIVATE);
		String data = sharedPreferences.getString("chat", "");
		// No saved booking means there is nothing to chat about, so the activity closes.
		if (data.equals("")) {
			ChatActivity.this.finish();
		} else {
			try {
				// Stripping every bracket lets a one-element array string such as "[{...}]" parse
				// as an object; brackets inside values are removed too.
				checkData = new JSONObject(data.replace("[", "").replace("]",
						""));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// 0 is the default when no start time is stored; then none of the branches below run
			// and the list stays empty.
			Long time = sharedPreferences.getLong("nowtime", 0);
			/* 判断是否预约 */
			Long nowTime = System.currentTimeMillis();
			if (time != 0) {
				// The window is 100000 ms either side of now: with now = 1,000,000,000, a stored
				// 999,950,000 passes, while 999,800,000 fails.
				if (nowTime - 100000 <= time && time <= nowTime + 100000) {
					try {
						cid = checkData.getString("cid");
						uid = checkData.getString("uid");
						timeId = checkData.getString("caid");
						Log.i("111", "进入1");
						/* 获取chatid */
						createTable();
						// Type "3" banner showing the booking date and timestr separated by two
						// tabs.
						String dataValue = checkData.getString("date") + "\t\t"
								+ checkData.getString("timestr");
						ChatBean bean = new ChatBean();
						bean.setContentType("3");
						bean.setContent(dataValue);
						ChatBean beanSecond = new ChatBean();
						beanSecond.setContentType("2");
						String dataSend = null;
						// The user side names the consultant from "name" and the consultant side
						// names the user from "nickName"; the same name also becomes the header
						// title.
						if (MyApplication.u_infoBean != null) {
							dataSend = "</font><font color=\"black\">"
									+ "咨询师"
									+ "</font><font color=\"#50e3c2\">"
									+ checkData.getString("name")
									+ "</font><font color=\"black\">"
									+ "正在与您沟通,请等待其进入"
									+ "</font>";
							tv_activity_detail_info_name.setText(checkData
									.getString("name"));
						} else if (MyApplication.c_infoBean != null) {
							dataSend = "</font><font color=\"black\">"
									+ "用户"
									+ "</font><font color=\"#50e3c2\">"
									+ checkData.getString("nickName")
									+ "</font><font color=\"black\">"
									+ "正在与您沟通,请等待其进入"
									+ "</font>";
							tv_activity_detail_info_name.setText(checkData
									.getString("nickName"));
						}

						beanSecond.setContent(dataSend);

						List<ChatBean> beans = new ArrayList<ChatBean>();
						beans.add(bean);
						beans.add(beanSecond);
						adapter.addData(beans);
						lv_list_chat.setSelection(130);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					// Outside the window, the screen closes when less than one slot has passed:
					// saved 600,000 ms ago with a 1,500,000 slot gives 600,000 < 1,500,000, so it
					// finishes. A start more than 100 s in the future gives a negative difference
					// and also finishes.
					if (nowTime - time < returnLong(checkData
							.getString("timestr"))) {
						ChatActivity.this.finish();
					}
				}
			}
		}

	}

	/* 根据预定的时段返回时长(毫秒) */
	private long returnLong(String time) {
		// Splits timestr on ':' and needs at least three pieces, or the index throws
		// ArrayIndexOutOfBoundsException; "30" anywhere in piece 1 or 2 gives 1500000 ms (25 min),
		// otherwise 2900000 ms (48 min 20 s).
		String fristPart = time.split("[:]")[1];
		String endPart = time.split("[:]")[2];
		/* 时段中含有半点 */
		if (fristPart.indexOf("30") != -1 || endPart.indexOf("30") != -1) {
			return 1500000;
		} else {
			return 2900000;

		}
	}

	/**
	 * Computes exactly what the one-argument form does; nowtime is not read.
	 */
	private long returnLong(String time, Long nowtime) {
		String fristPart = time.split("[:]")[1];
		String endPart = time.split("[:]")[2];
		/* 时段中含有半点 */
		if (fristPart.indexOf("30") != -1 || endPart.indexOf("30") != -1) {
			return 1500000;
		} else {
			return 2900000;
		}
	}

	/* 点击返回键之后出现的返回事件方法 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// A repeat count of 0 keeps a held key from opening more dialogs; returning true consumes
		// the key, so only the confirm button closes the screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);// 创建对话框构造器
			builder.setMessage("确认退出吗？");// 设置对话框中显示的消息提示
			builder.setTitle("提示");// 设置对话框标题
			// Confirm posts sendExit, which updates the appointment by chatId, and then finishes.
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() { // 设置确定按钮及其点击事件
						@Override
						public void onClick(DialogInterface dialog, int which) {
							/* 访问服务器端发送系统信息 */
							sendExit();
							dialog.dismiss();
							ChatActivity.this.finish();
						} // 点击确定后的事件方法
					});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() { // 设置取消按钮及其事件方法
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show(); // 创建并且显示对话框
			return true;
		} else {

			return super.onKeyDown(keyCode, event);
		}
	}

	/* 打开界面的时候生成表格 */
	private void createTable() {
		// Asks chat.htm to create the chat record for uid, cid and caid, and stores the returned
		// id in chatId.
		final Dialog dialog = new DialogLoading(this);
		dialog.show();

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("cid", cid);
		params.addBodyParameter("caid", timeId);
		if (MyApplication.c_infoBean != null) {
			params.addBodyParameter("flag", "1");
		} else if (MyApplication.u_infoBean != null) {
			params.addBodyParameter("flag", "0");
		}

		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://203.0.113.17:8080/appuserController/chat.htm",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						ShowError.showFailureError(ChatActivity.this, msg,
								error);
						dialog.cancel();
					}

					@Override
					public void onSuccess(ResponseInfo<String> result) {
						ShowError.showSuccessError(ChatActivity.this,
								result.result);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(result.result);
							Log.i("111", jsonObject.getString("status") + "");
							// Only status "0" sets chatId; "data" is a JSON string that is parsed
							// a second time to read "id". Any other status leaves chatId unset.
							if (jsonObject.getString("status").equals("0")) {

								JSONObject jsonObject2 = new JSONObject(
										jsonObject.getString("data"));
								chatId = jsonObject2.getString("id");
							}

							dialog.cancel();
						} catch (JSONException e) {
							e.printStackTrace();
							dialog.cancel();
						}

					}
				});
	}

	/**
	 * Posts the same updateAppointment request as timeOver but with no dialog and no follow-up;
	 * the flag is omitted when neither bean is set.
	 */
	public void sendExit() {

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();

		if (MyApplication.c_infoBean != null) {
			params.addBodyParameter("flag", "1");
		} else if (MyApplication.u_infoBean != null) {
			params.addBodyParameter("flag", "0");
		}

		params.addBodyParameter("chatId", chatId);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://203.0.113.17:8080/appuserController/updateAppointment.htm", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String error) {
						ShowError.showFailureError(ChatActivity.this, error,
								exception);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						ShowError.showSuccessError(ChatActivity.this, result);
					}

				});
	}
}
