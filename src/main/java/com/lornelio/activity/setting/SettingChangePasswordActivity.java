/*
 * Change-password screen that checks the new password locally and posts it, together with the old
 * one, to one of two server endpoints. btnSendClick requires the new and confirmation fields to
 * match and the new password to be 6 to 14 characters long. It then uses the counselor endpoint
 * when MyApplication.c_infoBean is set, and otherwise the user endpoint when u_infoBean is set.
 * Both requests show a loading dialog while they run, and the screen closes only when the reply
 * reports status "0". Touching outside the fields hides the soft keyboard.
 */
package com.lornelio.activity.setting;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.lornelio.tools.DialogLoading;
import com.lornelio.tools.MyApplication;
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

public class SettingChangePasswordActivity extends Activity {
	@ViewInject(R.id.edtTxt_activity_setting_old_password)
	EditText edtTxt_activity_setting_old_password;

	@ViewInject(R.id.edtTxt_activity_setting_new_password)
	EditText edtTxt_activity_setting_new_password;

	@ViewInject(R.id.edtTxt_activity_setting_check_password)
	EditText edtTxt_activity_setting_check_password;

	/**
	 * Keyboard service fetched in onCreate; onTouchEvent relies on it already being set.
	 */
	private InputMethodManager manager;

	@OnClick(R.id.btnCancel_activity_setting)
	public void settingChangePasswordClick(View v) {
		finish();
	}

	@OnClick(R.id.btnSend_activity_setting)
	public void btnSendClick(View v) {
		// A mismatch between the new and confirmation fields ends here without any message; only
		// the length check below gives feedback. The old password is not checked locally.
		if (edtTxt_activity_setting_new_password.getText().toString()
				.equals(edtTxt_activity_setting_check_password.getText().toString())) {
			// The length bounds are inclusive: for example, 5 characters is rejected with the
			// toast below and 14 is accepted.
			if (edtTxt_activity_setting_new_password.getText().toString().length() >= 6
					&& edtTxt_activity_setting_new_password.getText().toString().length() <= 14) {
				// The counselor account takes priority. If neither bean is set, for example after
				// logging out on the settings screen, no request is sent.
				if (MyApplication.c_infoBean != null) {
					final Dialog dialog = new DialogLoading(
							SettingChangePasswordActivity.this);
					dialog.show();
					HttpUtils httpUtils = new HttpUtils();
					RequestParams params = new RequestParams();
					// The account id, old password and new password are sent as POST form fields.
					params.addBodyParameter("id", MyApplication.c_infoBean.getId());
					params.addBodyParameter("oldPwd", edtTxt_activity_setting_old_password
							.getText().toString());
					params.addBodyParameter("newPwd", edtTxt_activity_setting_new_password
							.getText().toString());
					httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.17:8080/appCounselorController/changePwd.htm",
							params, new RequestCallBack<String>() {

								@Override
								public void onFailure(HttpException exception,
										String msg) {
									ShowError.showFailureError(
											SettingChangePasswordActivity.this, msg,
											exception);
									// The loading dialog is closed on failure as well, so the
									// screen is not left blocked.
									dialog.cancel();
								}

								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {
									ShowError.showSuccessError(SettingChangePasswordActivity.this,responseInfo.result);
									try {
										JSONObject jsonObject = new JSONObject(
												responseInfo.result);
										// Status "0" means the change succeeded, so the server's
										// "data" text is shown and the screen finishes. Any other
										// status shows the same field but keeps the screen open
										// for another attempt.
										if (jsonObject.getString("status")
												.equals("0")) {
											Toast.makeText(
													SettingChangePasswordActivity.this,
													jsonObject.getString("data")
															+ "",Toast.LENGTH_SHORT).show();
											finish();
										} else {
											Toast.makeText(SettingChangePasswordActivity.this,
															jsonObject.getString("data")
																	+ "",Toast.LENGTH_SHORT).show();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
									// This sits after the try/catch, so the dialog also closes
									// when the reply is not valid JSON or lacks a field.
									dialog.cancel();
								}
							});
				} else if (MyApplication.u_infoBean != null) {
					final Dialog dialog = new DialogLoading(
							SettingChangePasswordActivity.this);
					dialog.show();
					HttpUtils httpUtils = new HttpUtils();
					RequestParams params = new RequestParams();
					params.addBodyParameter("id", MyApplication.u_infoBean.getId());
					params.addBodyParameter("oldPwd", edtTxt_activity_setting_old_password
							.getText().toString());
					params.addBodyParameter("newPwd", edtTxt_activity_setting_new_password
							.getText().toString());
					httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.17:8080/appuserController/changePwd.htm",
							params, new RequestCallBack<String>() {

								@Override
								public void onFailure(HttpException exception,
										String msg) {
									ShowError.showFailureError(
											SettingChangePasswordActivity.this, msg,
											exception);
									dialog.cancel();
								}

								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {
									ShowError.showSuccessError(SettingChangePasswordActivity.this,responseInfo.result);
									try {
										JSONObject jsonObject = new JSONObject(
												responseInfo.result);
										if (jsonObject.getString("status")
												.equals("0")) {
											Toast.makeText(
													SettingChangePasswordActivity.this,
													jsonObject.getString("data")
															+ "",Toast.LENGTH_SHORT).show();
											finish();
										} else {
											Toast.makeText(SettingChangePasswordActivity.this,
															jsonObject.getString("data")
																	+ "",Toast.LENGTH_SHORT).show();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
									dialog.cancel();
								}
							});
				}
			} else {
				Toast.makeText(SettingChangePasswordActivity.this, "密码长度为6到14位",
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_change_password);
		ViewUtils.inject(SettingChangePasswordActivity.this);
		manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	}

	/**
	 * 点击屏幕四周，关闭，隐藏虚拟键盘
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the initial press is handled. The activity receives it only when no child view
		// consumed the touch, which means a tap on empty space.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Guards against there being no focused view, in which case there is no keyboard
			// window to hide.
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}
}
