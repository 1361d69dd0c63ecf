/*
 * Collects three free-text answers about the chat identified by the launching intent's "chatId"
 * extra and posts them to the server. SendClick shows a loading dialog, sends the fields and on
 * reply shows the server's "data" message as a toast. It closes the screen only when the reply's
 * status is "0".
 */
package com.lornelio.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lornelio.tools.DialogLoading;
import com.lornelio.tools.ShowError;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户聊天后的评价
 * 
 */
public class ConEvaluationActivity extends Activity {
	/**
	 * Three text fields whose contents are sent as "jbqk", "zhzhuang" and "celue" in that order.
	 */
	@ViewInject(R.id.edttxt_frist)
	EditText edttxt_frist;
	@ViewInject(R.id.edttxt_second)
	EditText edttxt_second;
	@ViewInject(R.id.edttxt_thrid)
	EditText edttxt_thrid;

	@OnClick(R.id.app_tv_back)
	public void LoginBackClick(View v) {
		this.finish();
	}

	/**
	 * Text is sent as typed, with empty strings included. Each tap starts a new request with its
	 * own dialog.
	 */
	@OnClick(R.id.tv_send)
	public void SendClick(View v) {
		final Dialog dialog = new DialogLoading(this);
		dialog.show();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", chatid);
		params.addBodyParameter("jbqk", edttxt_frist.getText().toString());
		params.addBodyParameter("zhzhuang", edttxt_second.getText().toString());
		params.addBodyParameter("celue", edttxt_thrid.getText().toString());
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://203.0.113.17:8080/appCounselorController/assessUser.htm", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						ShowError.showFailureError(
								ConEvaluationActivity.this, msg, error);
						dialog.cancel();

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ShowError.showSuccessError(
								ConEvaluationActivity.this, responseInfo.result);

						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(responseInfo.result);
							// Status is compared as a string. On "0" the screen closes after the
							// toast; any other status leaves the form open for another try.
							if (jsonObject.getString("status").equals("0")) {

								Toast.makeText(ConEvaluationActivity.this,
										jsonObject.getString("data") + "",
										Toast.LENGTH_SHORT).show();
								ConEvaluationActivity.this.finish();
							} else {

								Toast.makeText(ConEvaluationActivity.this,
										jsonObject.getString("data") + "",
										Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							// A missing "status" or "data" key ends up here, and the screen stays
							// open.
							e.printStackTrace();
						}
						// Runs after either branch or a JSON error, so the dialog is dismissed
						// once a response arrives.
						dialog.cancel();

					}
				});

	}

	/**
	 * Set once in onCreate from the "chatId" extra and sent as "id"; null if the extra is absent.
	 */
	private String chatid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_c_evaluation);
		ViewUtils.inject(this);
		chatid = this.getIntent().getStringExtra("chatId");
	}
}
