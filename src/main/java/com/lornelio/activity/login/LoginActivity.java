/*
 * Signs in either a user or a consultant with phone and password, against one of two endpoints.
 * The role is not stored in a field but read from the text of tv_login_role, which LoginRoleClick
 * flips together with the title. On status "0" the parsed profile goes into MyApplication, the
 * other role's profile is cleared, and the credentials are saved for the matching role in the
 * "soft" preferences before the screen closes.
 */
package com.lornelio.activity.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lornelio.bean.ConsultantInfoBean;
import com.lornelio.bean.UserInfoBean;
import com.lornelio.tools.DialogLoading;
import com.lornelio.tools.MyApplication;
import com.lornelio.tools.ShowError;
import com.google.gson.Gson;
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

// 登录（用户 / 咨询师）
public class LoginActivity extends Activity {

	@ViewInject(R.id.tv_login_title)
	TextView tv_login_title;
	@ViewInject(R.id.tv_login_role)
	TextView tv_login_role;   //显示可切换到的身份：显示咨询师时当前为用户登录
	@ViewInject(R.id.edtTxt_login_phone)
	EditText edtTxt_login_phone;
	@ViewInject(R.id.edtTxt_login_password)
	EditText edtTxt_login_password;

	@OnClick(R.id.tv_login_back)
	public void LoginBackClick(View v){
		finish();
	}

	@OnClick(R.id.tv_login_role)
	public void LoginRoleClick(View v){
		// The label names the role to switch to, so when it offers the consultant login the
		// current mode is user; each click toggles both the label and the title.
		if(tv_login_role.getText().toString().equals("切换至咨询师登录")){
			tv_login_role.setText("切换至用户登录");
			tv_login_title.setText("咨询师登录");
		}else{
			tv_login_role.setText("切换至咨询师登录");
			tv_login_title.setText("用户登录");
		}
	}

	@OnClick(R.id.tv_login_registered)
	public void LoginRegisteredClick(View v){
		startActivity(new Intent(LoginActivity.this, RegisteredActivity.class));
	}

	@OnClick(R.id.tv_login_forgetpwd)
	public void LoginForgetPwdClick(View v){
		startActivity(new Intent(LoginActivity.this, ForgetPwdActivity.class));
	}

	@OnClick(R.id.btn_login)
	public void LoginClick(View v){
		// Read once before the request, so the callback uses the role that was active at click
		// time even if the label changes meanwhile.
		final boolean user = tv_login_role.getText().toString().equals("切换至咨询师登录");
		final String phone = edtTxt_login_phone.getText().toString();
		final String pwd = edtTxt_login_password.getText().toString();
		final Dialog dialog = new DialogLoading(this);
		dialog.show();

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("pwd", pwd);
		// Sends the client id held in MyApplication.client along with the credentials.
		params.addBodyParameter("clientId", MyApplication.client);
		String url = user ? "http://203.0.113.17:8080/appuserController/logon.htm"
				: "http://203.0.113.17:8080/appCounselorController/logon.htm";
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String s) {
				ShowError.showFailureError(LoginActivity.this, s, e);
				dialog.cancel();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				ShowError.showSuccessError(LoginActivity.this, responseInfo.result);
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					if(jsonObject.getString("status").equals("0")){
						Gson gson = new Gson();
						// Private preferences file "soft" holds the saved login for later use.
						SharedPreferences.Editor editor = getSharedPreferences("soft", MODE_PRIVATE).edit();
						if(user){
							MyApplication.u_infoBean = gson.fromJson(jsonObject.getString("data"), UserInfoBean.class);
							// Only one of the two profiles is non-null after a login, so the
							// current role can be told from which one is set.
							MyApplication.c_infoBean = null;
							// Stored as phone|pwd; removing the other key leaves only the key for
							// the role just used after a successful login.
							editor.putString("ULogin", phone + "|" + pwd);
							editor.remove("CLogin");
						}else{
							MyApplication.c_infoBean = gson.fromJson(jsonObject.getString("data"), ConsultantInfoBean.class);
							MyApplication.u_infoBean = null;
							editor.putString("CLogin", phone + "|" + pwd);
							editor.remove("ULogin");
						}
						// commit writes synchronously, before the toast and finish.
						editor.commit();
						Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
						finish();
					}else{
						// Any other status shows the server message and leaves the form open.
						Toast.makeText(LoginActivity.this, jsonObject.getString("data")+"", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dialog.cancel();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ViewUtils.inject(this);
	}
}
