/*
 * Runs a sign-up screen with two modes, ordinary user and counselor, toggled by a tagged text view
 * that also shows or hides the extra counselor views. The get-code button checks the phone format
 * and posts the number to the server, which returns the code that is kept in dataMessage. The
 * submit button then compares the typed code with that stored value on the device before posting
 * the phone and password to the endpoint for the current mode. A successful user sign-up goes back
 * to the login screen, while a successful counselor sign-up opens a data-entry screen with the
 * returned id. Each request shows a loading dialog that both of its callbacks cancel.
 */
package com.lornelio.activity.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lornelio.tools.DialogLoading;
import com.lornelio.tools.ShowError;
import com.lornelio.tools.TimeButton;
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisteredActivity extends Activity {

	/**
	 * Filled by ViewUtils.inject in onCreate. Its tag, not its text, records the current mode and
	 * is compared against the chk_register_tag_normal string.
	 */
	@ViewInject(R.id.tv_registered_role)
	TextView tv_registered_role;   //点击切换成心理咨询师
	@ViewInject(R.id.llyt_registered_visiable)
	LinearLayout llyt_registered_visiable;
	/**
	 * RegisteredCheckClick reads this view's visibility to choose which sign-up path to run, so it
	 * must stay in step with the role tag.
	 */
	@ViewInject(R.id.tv_registered_visiable)
	TextView tv_registered_visiable;   //点击切换成心理咨询师
	@ViewInject(R.id.btn_registered_get_msg)
	TimeButton btn_registered_get_msg;   //倒计时按钮
	@ViewInject(R.id.edtTxt_registered_phone)
	EditText edtTxt_registered_phone;   //注册的电话号码
	@ViewInject(R.id.edtTxt_registered_check_msg)
	EditText edtTxt_registered_check_msg;   //输入验证码
	@ViewInject(R.id.edtTxt_registered_password)
	EditText edtTxt_registered_password;  //输入账号密码
	@ViewInject(R.id.tv_forget_forgetpwd)
	TextView tv_forget_forgetpwd;    //忘记登入密码按钮
	@ViewInject(R.id.chk_registered_protocol)
	CheckBox chk_registered_protocol;   //用户协议

	/**
	 * Obtained in onCreate and used only by onTouchEvent to hide the keyboard.
	 */
	private InputMethodManager manager;
	
	/**
	 * Stays null until a code request succeeds. The typed code is a String, and equals(null) is
	 * false, so any submit made before then fails the code check.
	 */
	private String dataMessage;  // 得到返回的验证码参数
	
	@OnClick(R.id.tv_forget_forgetpwd)
	public void ForgetPwdClick(View v){
		startActivity(new Intent(RegisteredActivity.this, ForgetPwdActivity.class));
	}
	
	@OnClick(R.id.tv_registered_protocol)
	public void RegisteredProtocolClick(View v){
		Intent intent = new Intent(RegisteredActivity.this, UserProtocolActivity.class);
		// Passes user or counselor so the protocol screen can choose its title and text. The tag
		// is set in onCreate, so getTag has a value here.
		if(tv_registered_role.getTag().toString().equals(getResources().getString(R.string.chk_register_tag_normal))){
			intent.putExtra("role_change", "user");
		}else{
			intent.putExtra("role_change", "counselor");
		}
		startActivity(intent);
	}
	
	@OnClick(R.id.tv_registered_role)
	public void RegisteredRoleClick(View v){
		// Flips between the two modes: the tag moves between the normal and pressed strings, the
		// label is re-underlined through Html.fromHtml, and both counselor-only views are shown or
		// hidden together.
		if(tv_registered_role.getTag().toString().equals(getResources().getString(R.string.chk_register_tag_normal))){
			tv_registered_role.setText(Html.fromHtml("<u>" + getResources().getString(R.string.chk_register_pressed)+ "</u>"));
			tv_registered_role.setTag(getResources().getString(R.string.chk_register_tag_pressed));
			tv_registered_visiable.setVisibility(View.VISIBLE);
			llyt_registered_visiable.setVisibility(View.VISIBLE);
		}else{
			tv_registered_role.setText(Html.fromHtml("<u>" +getResources().getString(R.string.chk_register_normal)+ "</u>"));
			tv_registered_role.setTag(getResources().getString(R.string.chk_register_tag_normal));
			tv_registered_visiable.setVisibility(View.GONE);
			llyt_registered_visiable.setVisibility(View.GONE);
		}
		
	}
	
	@OnClick(R.id.iv_registered_close)
	public void RegisteredCloseClick(View v){
		finish();
	}

	@OnClick(R.id.tv_registered_back_login)
	public void RegisteredBackClick(View v){
		// Finishes this screen and starts a new login screen, rather than returning to whatever
		// lies beneath it.
		finish();
		startActivity(new Intent(RegisteredActivity.this, LoginActivity.class));
	}

	@OnClick(R.id.btn_registered_check)
	public void RegisteredCheckClick(View v){

		// The mode is read from the counselor label's visibility: GONE means ordinary user, and
		// any other value goes to the counselor path.
		if(tv_registered_visiable.getVisibility() == View.GONE){
			registeredUser();
		}else{
			registeredC();
		}

	}

	// 注册心理咨询师的方法
	private void registeredC(){

		// Checks run in order and stop at the first failure: first a password shorter than 6
		// characters (5 fails, 6 passes), then the unchecked agreement, then a code mismatch.
		if(edtTxt_registered_password.getText().toString().length()<6){
			Toast.makeText(this, "密码太短", Toast.LENGTH_LONG).show();
		}else if(!chk_registered_protocol.isChecked()){
			Toast.makeText(this, "请阅读用户协议", Toast.LENGTH_LONG).show();
		}else{
			String check = edtTxt_registered_check_msg.getText().toString();
			if(!check.equals(dataMessage)){
				Toast.makeText(this, "验证码错误", Toast.LENGTH_LONG).show();
			}else{
				// The dialog is final so that both callbacks can cancel it, whether the request
				// fails or succeeds.
				final Dialog dialog  = new DialogLoading(this);
				dialog.show();

				HttpUtils httpUtils = new HttpUtils();
				RequestParams params = new RequestParams();

				params.addBodyParameter("phone", edtTxt_registered_phone.getText().toString());
				params.addBodyParameter("pwd", edtTxt_registered_password.getText().toString());

				httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.17:8080/appCounselorController/registe.htm",
						params,new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException e, String s) {
								ShowError.showFailureError(RegisteredActivity.this, s, e);
								dialog.cancel();
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								// ShowError gets the raw body before it is parsed. A body that is
								// not JSON, or that lacks status or data, ends in the catch, which
								// only logs, and the dialog is still cancelled below.
								ShowError.showSuccessError(RegisteredActivity.this, responseInfo.result);
								try {
									JSONObject jsonObject = new JSONObject(responseInfo.result);
									// Status 0 means success, and data is then passed on as cid.
									// Any other status shows data as a toast and keeps the user on
									// this screen.
									if(jsonObject.getString("status").equals("0")){
										Intent intent = new Intent(RegisteredActivity.this, InputDataCActivity.class);
										intent.putExtra("cid", jsonObject.getString("data"));
										startActivity(intent);
										finish();
									}else{
										Toast.makeText(RegisteredActivity.this, jsonObject.getString("data")+"", Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								dialog.cancel();
							}
						});
			}
		}
	}

	// 注册普通用户的方法
	private void registeredUser(){

		if(edtTxt_registered_password.getText().toString().length()<6){
			Toast.makeText(this, "密码太短", Toast.LENGTH_LONG).show();
		}else if(!chk_registered_protocol.isChecked()){
			Toast.makeText(this, "请阅读用户协议", Toast.LENGTH_LONG).show();
		}else{
			// The phone format is checked only after the password and agreement checks pass, and
			// before the codes are compared.
			if(!isMobileNO(edtTxt_registered_phone.getText().toString())){
				Toast.makeText(this, "请输入正确的电话号码", Toast.LENGTH_LONG).show();
			}else if(!edtTxt_registered_check_msg.getText().toString().equals(dataMessage)){
				Toast.makeText(this, "验证码错误", Toast.LENGTH_LONG).show();
			}else {

				final Dialog dialog  = new DialogLoading(this);
				dialog.show();

				HttpUtils httpUtils = new HttpUtils();
				RequestParams params = new RequestParams();

				params.addBodyParameter("phone", edtTxt_registered_phone.getText().toString());
				params.addBodyParameter("pwd", edtTxt_registered_password.getText().toString());

				httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.17:8080/appuserController/registe.htm",
						params,new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException e, String s) {
								ShowError.showFailureError(RegisteredActivity.this, s, e);
								dialog.cancel();
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								ShowError.showSuccessError(RegisteredActivity.this, responseInfo.result);
								try {
									JSONObject jsonObject = new JSONObject(responseInfo.result);
									// On status 0 this screen is finished and the login screen is
									// started. Otherwise data is shown as a toast.
									if(jsonObject.getString("status").equals("0")){
										Toast.makeText(RegisteredActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
										finish();
										startActivity(new Intent(RegisteredActivity.this, LoginActivity.class));
									}else{
										Toast.makeText(RegisteredActivity.this, jsonObject.getString("data")+"", Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								dialog.cancel();
							}
						});
			}
		}

	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registered);
		// Must run right after setContentView so the annotated fields and @OnClick handlers are
		// bound before anything below uses them.
		ViewUtils.inject(this);
		
		tv_registered_role.setText(Html.fromHtml("<u>" + getResources().getString(R.string.chk_register_normal)+ "</u>"));
		// Starts in ordinary-user mode. Every later mode check compares against the tag set here.
		tv_registered_role.setTag(getResources().getString(R.string.chk_register_tag_normal));
		// The countdown button gets its own onCreate here and a matching onDestroy call in
		// onDestroy below.
		btn_registered_get_msg.onCreate(savedInstanceState);

		manager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);   //得到系统服务

		btn_registered_get_msg
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Log.i("123", "123"+"btn_registered_get_msg");
						// 判断是哪个编辑框的手机号是否有效
						String phoneValue = edtTxt_registered_phone.getText().toString();
						// An invalid number sends no request and only writes a log line, with no
						// message on screen.
						if(isMobileNO(phoneValue)){
							sendMessage();
						}else{
							Log.i("123", "phoneValue"+"true");
						}
					}
				});

		// Prefills the phone field when the starting intent carries a phoneNumber extra.
		setTextForPhone();
	}

	public void setTextForPhone(){
		String phoneNumber = getIntent().getStringExtra("phoneNumber");
		if(phoneNumber !=null){
			edtTxt_registered_phone.setText(phoneNumber);
		}
	}

	//获取验证码
	private void sendMessage() {

		// Posts only the phone number. On status 0 the returned data is stored in dataMessage,
		// replacing any earlier code, and becomes the value that the next sign-up compares
		// against.
		final Dialog dialog  = new DialogLoading(this);
		dialog.show();

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();

		params.addBodyParameter("phone", edtTxt_registered_phone.getText().toString());

		httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.17:8080/appCounselorController/checkMsgCode.htm",
				params,new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String s) {
				ShowError.showFailureError(RegisteredActivity.this, s, e);
				dialog.cancel();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				ShowError.showSuccessError(RegisteredActivity.this, responseInfo.result);
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					if(jsonObject.getString("status").equals("0")){
						dataMessage = jsonObject.getString("data");
					}else{
						Toast.makeText(RegisteredActivity.this, jsonObject.getString("data")+"", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dialog.cancel();
			}
		});
	}

	/**
	 * 判断输入的是否是手机号码
	 */
	public boolean isMobileNO(String mobiles) {

		// Matches exactly 11 digits: a prefix of 13, 14, 15, 17 or 18 followed by 8 more digits.
		// For example, 13812345678 passes, while 12812345678 or a 10-digit number fails. Because
		// matches needs the whole string to fit, surrounding spaces also fail.
		String telRegex = "^((13[0-9])|(14[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$";
		Pattern p = Pattern.compile(telRegex);
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	@Override
	protected void onDestroy() {
		// Releases the countdown button before the activity itself is torn down.
		btn_registered_get_msg.onDestroy();

		super.onDestroy();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that reaches the activity, meaning no child view consumed it, hides the soft
		// keyboard on press-down. This happens only when a focused view with a window token
		// exists.
		if(event.getAction()==MotionEvent.ACTION_DOWN&&getCurrentFocus()!=null&&getCurrentFocus().getWindowToken()!=null){
	         manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
		return super.onTouchEvent(event);

    }
}
