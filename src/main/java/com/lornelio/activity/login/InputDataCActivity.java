/*
 * Collects a newly registered consultant's name, qualification, counselling direction, description
 * and fee, and posts them to the update endpoint under the id passed in. A status of "0" sends the
 * user on to LoginActivity and closes this screen. Any other status shows the server's message and
 * keeps the form open for another try.
 */
package com.lornelio.activity.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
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

// 咨询师注册后填写资料
public class InputDataCActivity extends Activity {

	@ViewInject(R.id.edtTxt_input_name)
	EditText edtTxt_input_name;
	@ViewInject(R.id.rg_input_title)
	RadioGroup rg_input_title;   //资质，RadioButton的tag为title的值
	@ViewInject(R.id.rg_input_target)
	RadioGroup rg_input_target;   //咨询方向，tag为targetUser的值
	@ViewInject(R.id.edtTxt_input_description)
	EditText edtTxt_input_description;
	@ViewInject(R.id.edtTxt_input_price)
	EditText edtTxt_input_price;

	/**
	 * Set from the "cid" extra in onCreate and sent as the id of the record to update.
	 */
	private String cid;

	@OnClick(R.id.btn_input_send)
	public void InputSendClick(View v){
		final Dialog dialog = new DialogLoading(this);
		dialog.show();

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", cid);
		params.addBodyParameter("name", edtTxt_input_name.getText().toString());
		// Each radio group needs a checked button that carries a tag. With none checked the id is
		// -1, findViewById returns null, and getTag cannot be called.
		params.addBodyParameter("title", findViewById(rg_input_title.getCheckedRadioButtonId()).getTag().toString());
		params.addBodyParameter("targetUser", findViewById(rg_input_target.getCheckedRadioButtonId()).getTag().toString());
		params.addBodyParameter("description", edtTxt_input_description.getText().toString());
		// Price is sent as typed text; nothing here checks that it is a number or non-empty.
		params.addBodyParameter("price", edtTxt_input_price.getText().toString());

		httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.17:8080/appCounselorController/update.htm",
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException e, String s) {
						ShowError.showFailureError(InputDataCActivity.this, s, e);
						dialog.cancel();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ShowError.showSuccessError(InputDataCActivity.this, responseInfo.result);
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							// The server reports success as status "0"; otherwise its data field
							// holds the message to show.
							if(jsonObject.getString("status").equals("0")){
								Toast.makeText(InputDataCActivity.this, "资料提交成功，请登录", Toast.LENGTH_SHORT).show();
								startActivity(new Intent(InputDataCActivity.this, LoginActivity.class));
								// Calling finish removes the form from the back stack, so coming
								// back from login does not reopen it.
								finish();
							}else{
								Toast.makeText(InputDataCActivity.this, jsonObject.getString("data")+"", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Closes the dialog after either branch and after a caught JSONException.
						dialog.cancel();
					}
				});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_data_c);
		ViewUtils.inject(this);
		cid = getIntent().getStringExtra("cid");
	}
}
