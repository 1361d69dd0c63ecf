/*
 * Receives broadcasts from the Getui push SDK. It stores the client id in MyApplication.client
 * when none is set yet, and acknowledges each delivered message through sendFeedbackMessage. It
 * then parses the payload as JSON, and its contentType selects the handling. Most types become a
 * ChatBean passed to ChatActivity.AddTalk. Type 3 saves chat data to SharedPreferences and posts a
 * delayed message to the inner Handler, which shows an alert that can open ChatActivity with that
 * data. Every payload is also appended to payloadData.
 */
package com.lornelio.gettui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;

import com.lornelio.activity.ChatActivity;
import com.lornelio.bean.ChatBean;
import com.lornelio.tools.MyApplication;
import com.igexin.sdk.PushManager;

import org.json.JSONObject;

public class PushDemoReceiver extends BroadcastReceiver {


	/**
	 * Static, so text builds up across receiver instances; each payload is added as one line and
	 * nothing here clears it.
	 */
	public static StringBuilder payloadData = new StringBuilder();

	public MediaPlayer mediaPlayer;
	/**
	 * Set in the contentType 3 case and read by the dialog's positive button as the "data" extra
	 * for ChatActivity.
	 */
	private String saveChat;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));

		// The action extra selects the handling; actions other than 10001 and 10002 are ignored.
		switch (bundle.getInt("action")) {

		case 10001:

			byte[] payload = bundle.getByteArray("payload");
			String taskid = bundle.getString("taskid");
			String messageid = bundle.getString("messageid");
			String cid = bundle.getString("clientid");
			Log.i("123", "================" + cid);
			// Only the first client id seen is kept; later ones leave MyApplication.client
			// unchanged.
			if (MyApplication.client == null) {
				MyApplication.client = cid;
			}
			// Acknowledges the message to the SDK using its taskid and messageid; the result is
			// only printed.
			boolean result = PushManager.getInstance().sendFeedbackMessage(
					context, taskid, messageid, 90001);
			System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));

			if (payload != null) {
				// Decoded with the platform default charset.
				String data = new String(payload);

				Log.d("GetuiSdkDemo", "receiver payload : " + data);

				Log.e("tag", "1111111111111111111111111111---------" + data);
				// Parse errors are caught inside startActicityForNew, so the payload is still
				// appended below.
				startActicityForNew(context, data);

				payloadData.append(data);
				payloadData.append("\n");

			}

			break;
		case 10002:
			String cids = bundle.getString("clientid");
			Log.i("123", "================" + cids);
			if (MyApplication.client == null) {
				MyApplication.client = cids;
			}
			break;

		default:
			break;
		}
	}




	/**
	 * Created without a Looper argument, so it runs on the looper of the thread that builds the
	 * receiver. Message 112 carries the Context in obj.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 112:
				// This is the Context that the contentType 3 case passed to obtainMessage.
				Context context = (Context) msg.obj;
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage("您的咨询时间到了,请进入咨询页面！")
						.setCancelable(false)
						.setPositiveButton("立即进入",
								new DialogInterface.OnClickListener() {
									public void onClick(
											final DialogInterface dialog, int id) {
										// FLAG_ACTIVITY_NEW_TASK is needed because the context
										// here is not an Activity.
										Intent intent = new Intent(context,
												ChatActivity.class);
										intent.putExtra("data", saveChat);
										Log.i("111", "saveChat1" + saveChat);
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										context.startActivity(intent);
										dialog.cancel();
									}
								})
						.setNegativeButton("稍后进入",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								});
				AlertDialog alert = builder.create();
				// The system alert window type lets the dialog show without an Activity window,
				// since the context comes from the receiver.
				alert.getWindow()
						.setType(
								WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				alert.show();
				break;

			}
		}
	};
	/**
	 * Parses data as a JSON object and branches on its integer contentType; unlisted types do
	 * nothing. A missing key or malformed JSON stops handling at that point through the catch
	 * below.
	 */
	private void startActicityForNew(Context context, String data) {
		JSONObject jsonObjectContent;
		try {
			jsonObjectContent = new JSONObject(data);
			int typeIntenger = jsonObjectContent.getInt("contentType");
			switch (typeIntenger) {
			case 0:

				// Types 0 and 1 add the message only while MyApplication.activityIsStart is true,
				// taking the time from the "time" key.
				if (MyApplication.activityIsStart) {
					ChatBean chatBean = new ChatBean();
					chatBean.setContent(jsonObjectContent
							.getString("content"));
					chatBean.setContentType(jsonObjectContent
							.getString("contentType"));

					chatBean.setTime(jsonObjectContent.getString("time"));
					ChatActivity.AddTalk(chatBean);
				}

				break;
			case 1:
				Log.i("111", "王橙子");
				if (MyApplication.activityIsStart) {
					ChatBean chatBean = new ChatBean();
					Log.i("111", jsonObjectContent.getString("content"));
					chatBean.setContent(jsonObjectContent
							.getString("content"));
					chatBean.setContentType(jsonObjectContent
							.getString("contentType"));
					chatBean.setTime(jsonObjectContent.getString("time"));
					ChatActivity.AddTalk(chatBean);
				}
				break;
			case 3:
				// The reminder is skipped when neither login info object exists.
				if (MyApplication.c_infoBean == null && MyApplication.u_infoBean == null) {
					break;
				}
				// show the consultation reminder shortly, and keep the chat data for later
				Message msg = handler.obtainMessage(112, context);
				// The 1000 ms delay lets this method finish, and saveChat is assigned before the
				// handler builds the dialog.
				handler.sendMessageDelayed(msg, 1000L);
				saveChat = jsonObjectContent.getString("data");
				Log.i("111", "saveChat2" + saveChat);
				// Keeps the chat data and the current time in milliseconds in the "data"
				// preferences; commit writes synchronously.
				SharedPreferences settings = context.getSharedPreferences("data", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("chat", saveChat);
				editor.putLong("nowtime", System.currentTimeMillis());
				editor.commit();
				break;
			case 9:
				// Types 9 and 10 take the time from the "data" key instead of "time".
				if (MyApplication.activityIsStart) {

					ChatBean chatBean = new ChatBean();

					chatBean.setContent(jsonObjectContent
							.getString("content"));
					chatBean.setContentType(jsonObjectContent
							.getString("contentType"));
					chatBean.setTime(jsonObjectContent.getString("data"));
					ChatActivity.AddTalk(chatBean);
				}
				break;
			case 10:
				if (MyApplication.activityIsStart) {
					ChatBean chatBz = new ChatBean();
					chatBz.setContent(jsonObjectContent.getString("content"));
					chatBz.setContentType(jsonObjectContent
							.getString("contentType"));
					chatBz.setTime(jsonObjectContent.getString("data"));
					ChatActivity.AddTalk(chatBz);
				}
				break;
			case 11:
				// Type 11 adds the message whatever activityIsStart is, and sets no time.
				ChatBean chatBean11 = new ChatBean();
				chatBean11.setContent(jsonObjectContent.getString("content"));
				chatBean11.setContentType(jsonObjectContent
						.getString("contentType"));
				ChatActivity.AddTalk(chatBean11);
				break;
			case 12:
				Log.i("111", MyApplication.activityIsStart + "");
				Log.i("111", "true进入12");
				// Type 12 also ignores activityIsStart, adds the message, then calls sendBack with
				// a fixed notice text.
				ChatBean chatBean12 = new ChatBean();
				chatBean12.setContent(jsonObjectContent.getString("content"));
				chatBean12.setContentType(jsonObjectContent
						.getString("contentType"));
				chatBean12.setTime(jsonObjectContent.getString("data"));
				ChatActivity.AddTalk(chatBean12);
				ChatActivity cha = new ChatActivity();
				cha.sendBack("[系统发送:您咨询的对象已经进入咨询界面请注意]");
				Log.i("111", (jsonObjectContent.getString("content")) + "下降");
				break;
			}

		} catch (Exception e) {
			// Any JSON error ends handling of this payload; only the stack trace is printed.
			e.printStackTrace();
		}

	}
}
