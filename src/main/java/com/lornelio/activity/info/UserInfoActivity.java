/*
 * Fetches one user's profile by the "uid" intent extra and shows it read-only. onCreate reads the
 * extras and calls initView, which shows a loading dialog and posts uid. On status "0" the
 * callback builds a multi-line summary from the coded fields, turning each code into its label,
 * and writes the nickname into two views. The loading dialog is cancelled after every response.
 */
package com.lornelio.activity.info;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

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

public class UserInfoActivity extends Activity {
	@ViewInject(R.id.tv_name)
	TextView tv_name;
	@ViewInject(R.id.tv_info)
	TextView tv_info;
	@ViewInject(R.id.btn_send)
	Button btn_send;
	@ViewInject(R.id.tv_name_second)
	TextView tv_name_second;
	String data, date, week, time, state;
	private String uid;

	@OnClick(R.id.LoginBack)
	public void LoginBackClick(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		ViewUtils.inject(this);
		uid = getIntent().getStringExtra("uid");
		state = getIntent().getStringExtra("state");
		initView();
	}

	private void initView() {
		final Dialog dialog = new DialogLoading(this);
		dialog.show();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// uid is the only request parameter; it comes straight from the intent extra read in
		// onCreate.
		params.addBodyParameter("uid", uid);
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8080/appCounselorController/queryUserById.htm", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				ShowError.showFailureError(UserInfoActivity.this, msg, error);
				dialog.cancel();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				ShowError.showSuccessError(UserInfoActivity.this, responseInfo.result);
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					if (jsonObject.getString("status").equals("0")) {
						Log.i("111", jsonObject.getString("data"));
						JSONObject object = jsonObject.getJSONObject("data");
						StringBuffer buffer = new StringBuffer();
						// Sex codes other than "0" or "1" add no line.
						if (object.getString("sex").equals("0")) {
							buffer.append("性别\t\t女\n\n");
						} else if (object.getString("sex").equals("1")) {
							buffer.append("性别\t\t男\n\n");
						}
						String career = object.getString("career");
						// org.json's getString returns the text "null" for a JSON null, so this
						// check skips an unset career; a missing key instead throws JSONException,
						// which skips the rest of the display.
						if (career != null && !career.equals("null")) {
							// getInt reads the same value as a number; for example, "3" appends
							// the fourth career label.
							switch (object.getInt("career")) {
							case 0:
								buffer.append("职业\t\t企业\n\n");
								break;
							case 1:
								buffer.append("职业\t\t事业单位\n\n");
								break;
							case 2:
								buffer.append("职业\t\t自由职业\n\n");
								break;
							case 3:
								buffer.append("职业\t\t学生\n\n");
								break;
							case 4:
								buffer.append("职业\t\t无业\n\n");
								break;
							case 5:
								buffer.append("职业\t\t家庭主妇\n\n");
								break;
							case 6:
								buffer.append("职业\t\t其他\n\n");
								break;

							default:
								break;
							}
						}
						// Age gets the same null-text check and is appended as the server sent it.
						if (!object.getString("age").equals("null") && object.getString("age") != null) {
							buffer.append("年龄\t\t" + object.getString("age") + "\n\n");
						}
						if (!(object.getString("education") == null) && !object.getString("education").equals("null")) {
							switch (object.getInt("education")) {
							case 0:
								buffer.append("学历\t\t初中\n\n");
								break;
							case 1:
								buffer.append("学历\t\t高中\n\n");
								break;
							case 2:
								buffer.append("学历\t\t大专\n\n");
								break;
							case 3:
								buffer.append("学历\t\t本科\n\n");
								break;
							case 4:
								buffer.append("学历\t\t硕士\n\n");
								break;
							case 5:
								buffer.append("学历\t\t博士\n\n");
								break;
							default:
								break;
							}
						}
						// An empty buffer means none of the four fields produced a line, so a
						// placeholder message is shown instead.
						if (buffer.length() == 0) {
							buffer.append("该用户尚未填写过信息");
						}
						tv_info.setText(buffer);
						tv_name_second.setText(object.getString("nickName"));
						tv_name.setText(object.getString("nickName"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The cancel call sits after the try/catch, so it runs for status "0", for any
				// other status (which shows nothing else here) and after parse errors.
				dialog.cancel();
			}
		});
	}
}
