/*
 * Shows and edits the signed-in user's profile, which is held in MyApplication.u_infoBean, and
 * posts the edited values to the server. onCreate either hands off to ConsultantLookCActivity when
 * a consultant bean is present or fills the views from the bean. For sex, education and career it
 * keeps the numeric code as each view's tag beside the visible label. Each set* click opens a
 * dialog that writes the chosen text and, for coded fields, the tag; the two list pickers share
 * setView, which stores its dialog in a field so their item listeners can close it. SetSendClick
 * reads text and tags back, posts them, and copies them into the bean only when the server answers
 * status "0".
 */
package com.lornelio.activity.info;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDetailInfoActivity extends Activity {
	@ViewInject(R.id.tv_nickname)
	TextView tv_nickname;
	@ViewInject(R.id.tv_age)
	TextView tv_age;
	@ViewInject(R.id.tv_income)
	TextView tv_income;
	@ViewInject(R.id.tv_job)
	TextView tv_job;
	@ViewInject(R.id.tv_education)
	TextView tv_education;
	@ViewInject(R.id.tv_sex)
	TextView tv_sex;
	/**
	 * Holds the list dialog most recently built by setView; the education and career item
	 * listeners cancel this field, not a dialog parameter, so setView must assign it before any
	 * row can be tapped.
	 */
	AlertDialog dialog;

	@OnClick(R.id.LoginBack)
	public void LoginBackClick(View v) {
		finish();
	}

	@OnClick(R.id.setNickName)
	public void SetNickNameClick(View v) {
		// The confirmed text replaces tv_nickname's text exactly as typed, including empty input;
		// cancelling leaves the previous value in place.
		final EditText edttxtNickName = new EditText(this);
		new AlertDialog.Builder(this)
				.setTitle("请输入昵称")
				.setIcon(android.R.drawable.ic_dialog_info).setView(edttxtNickName)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						tv_nickname.setText(edttxtNickName.getText());
						dialog.cancel();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).show();
	}

	@OnClick(R.id.setSex)
	public void SetSexClick(View v) {
		// There is no text entry for sex: each of the two buttons sets both the label and the tag
		// code, "1" for the positive button and "0" for the negative. SetSendClick sends the tag,
		// not the label.
		new AlertDialog.Builder(this)
				.setTitle("请选择性别")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton("男", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						tv_sex.setText("男");
						tv_sex.setTag("1");
						dialog.cancel();
					}
				}).setNegativeButton("女", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						tv_sex.setText("女");
						tv_sex.setTag("0");
						dialog.cancel();
					}
				}).show();
	}

	@OnClick(R.id.setAge)
	public void SetAgeClick(View v) {
		final EditText edttxtAge = new EditText(this);
		// The input type only gives a digit keyboard; the age is still stored as text and later
		// sent as typed.
		edttxtAge.setInputType(InputType.TYPE_CLASS_NUMBER);
		edttxtAge.setMaxLines(3);
		new AlertDialog.Builder(this)
				.setTitle("请输入年龄")
				.setIcon(android.R.drawable.ic_dialog_info).setView(edttxtAge)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						tv_age.setText(edttxtAge.getText());
						dialog.cancel();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).show();
	}

	@OnClick(R.id.setEducation)
	public void SetEducationClick(View v) {
		// Builds one row map per label under the key "textView1", which is the key setView's
		// adapter binds to R.id.textView1.
		List<Map<String, Object>> nameList = new ArrayList<Map<String, Object>>();
		final String[] textValue = { "初中", "高中", "大专", "本科", "硕士", "博士" };
		for (int i = 0; i < textValue.length; i++) {
			Map<String, Object> listem = new HashMap<String, Object>();
			listem.put("textView1", textValue[i]);
			nameList.add(listem);
		}
		setView(nameList, "学历", new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.i("123", position + "");
				// position indexes textValue directly because the rows were built from it in the
				// same order; for example, tapping the fourth row gives position 3, and onCreate's
				// switch turns code 3 back into the same label.
				tv_education.setText(textValue[position]);
				// the list index is the education code sent to the server
				tv_education.setTag(position);
				// This is the field assigned by setView, because onItemClick has no dialog
				// parameter of its own.
				dialog.cancel();
			}
		});
	}

	@OnClick(R.id.setIncome)
	public void SetIncomeClick(View v) {
		// Income uses a plain EditText with no input type, so any text is accepted and stored as
		// typed.
		final EditText edttxtIncome = new EditText(this);
		new AlertDialog.Builder(this)
				.setTitle("请输入收入")
				.setIcon(android.R.drawable.ic_dialog_info).setView(edttxtIncome)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						tv_income.setText(edttxtIncome.getText());
						dialog.cancel();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).show();
	}

	@OnClick(R.id.setJob)
	public void SetJobClick(View v) {
		List<Map<String, Object>> nameList = new ArrayList<Map<String, Object>>();
		// Uses the same scheme as education, with seven labels and codes 0 to 6, in the same order
		// as the career switch in onCreate.
		final String[] textValue = { "企业", "事业单位", "自由职业", "学生", "无业", "家庭主妇", "其他" };
		for (int i = 0; i < textValue.length; i++) {
			Map<String, Object> listem = new HashMap<String, Object>();
			listem.put("textView1", textValue[i]);
			nameList.add(listem);
		}
		setView(nameList, "职业", new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.i("123", position + "");
				tv_job.setText(textValue[position]);
				// the list index is the career code sent to the server
				tv_job.setTag(position);
				dialog.cancel();
			}
		});
	}

	@OnClick(R.id.btn_send)
	public void SetSendClick(View v) {
		// The loading dialog is local and captured by the callback, which cancels it on every
		// path: failure, status "0", any other status, and a JSON parse error.
		final Dialog dialog = new DialogLoading(this);
		dialog.show();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// id comes from the bean; nickname, age and income come from view text, while sex,
		// education and career come from the tags set by onCreate or the pickers.
		params.addBodyParameter("id", MyApplication.u_infoBean.getId());
		params.addBodyParameter("nickName", tv_nickname.getText().toString());
		params.addBodyParameter("age", tv_age.getText().toString());
		// toString covers both tag types: String codes stored by onCreate and Integer positions
		// stored by the pickers. For example, picking the third career row stores Integer 2, which
		// is sent as "2".
		params.addBodyParameter("sex", tv_sex.getTag().toString());
		params.addBodyParameter("education", tv_education.getTag().toString());
		params.addBodyParameter("income", tv_income.getText().toString());
		params.addBodyParameter("career", tv_job.getTag().toString());
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8080/appuserController/update.htm", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				ShowError.showFailureError(UserDetailInfoActivity.this, msg, error);
				dialog.cancel();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				ShowError.showSuccessError(UserDetailInfoActivity.this, responseInfo.result);
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					// Only status "0" updates the bean and closes the screen; any other status
					// shows the server's "data" text and keeps the activity open with the bean
					// unchanged.
					if (jsonObject.getString("status").equals("0")) {
						Toast.makeText(UserDetailInfoActivity.this, "修改成功", Toast.LENGTH_LONG).show();
						dialog.cancel();
						// Values are read again from the views when the response arrives, not
						// taken from the posted params.
						MyApplication.u_infoBean.setAge(tv_age.getText().toString());
						MyApplication.u_infoBean.setEducation(tv_education.getTag().toString());
						MyApplication.u_infoBean.setSex(tv_sex.getTag().toString());
						MyApplication.u_infoBean.setIncome(tv_income.getText().toString());
						MyApplication.u_infoBean.setNickName(tv_nickname.getText().toString());
						MyApplication.u_infoBean.setCareer(tv_job.getTag().toString());
						finish();
					} else {
						Toast.makeText(UserDetailInfoActivity.this, jsonObject.getString("data"), Toast.LENGTH_SHORT).show();
						dialog.cancel();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					dialog.cancel();
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_detail_info);
		ViewUtils.inject(this);
		// A non-null consultant bean sends the user to ConsultantLookCActivity and closes this
		// screen, so the profile fields are filled only for user accounts.
		if (MyApplication.c_infoBean != null) {
			startActivity(new Intent(this, ConsultantLookCActivity.class));
			finish();
		} else {
			// all codes still "0": the profile has not been filled in yet
			if (MyApplication.u_infoBean.getEducation().equals("0")
					&& MyApplication.u_infoBean.getIncome().equals("0")
					&& MyApplication.u_infoBean.getCareer().equals("0")
					&& MyApplication.u_infoBean.getSex().equals("0")) {
				// Returning here leaves the layout's initial texts in place and sets no tags on
				// the coded views.
				return;
			} else {
				tv_nickname.setText(MyApplication.u_infoBean.getNickName());
				tv_education.setTag(MyApplication.u_infoBean.getEducation());
				// The stored code is parsed with Integer.valueOf; a number outside 0 to 5 falls to
				// default and keeps the layout text, while the tag still holds the code.
				switch (Integer.valueOf(MyApplication.u_infoBean.getEducation())) {
				case 0:
					tv_education.setText("初中");
					break;
				case 1:
					tv_education.setText("高中");
					break;
				case 2:
					tv_education.setText("大专");
					break;
				case 3:
					tv_education.setText("本科");
					break;
				case 4:
					tv_education.setText("硕士");
					break;
				case 5:
					tv_education.setText("博士");
					break;
				default:
					break;
				}
				tv_sex.setTag(MyApplication.u_infoBean.getSex());
				// Any code other than "0" shows the label that SetSexClick pairs with "1".
				if (MyApplication.u_infoBean.getSex().equals("0"))
					tv_sex.setText("女");
				else
					tv_sex.setText("男");
				tv_age.setText(MyApplication.u_infoBean.getAge());
				tv_income.setText(MyApplication.u_infoBean.getIncome());
				tv_job.setTag(MyApplication.u_infoBean.getCareer());
				// Career codes 0 to 6 follow the order of SetJobClick's array, so code 5 shows the
				// sixth label.
				switch (Integer.valueOf(MyApplication.u_infoBean.getCareer())) {
				case 0:
					tv_job.setText("企业");
					break;
				case 1:
					tv_job.setText("事业单位");
					break;
				case 2:
					tv_job.setText("自由职业");
					break;
				case 3:
					tv_job.setText("学生");
					break;
				case 4:
					tv_job.setText("无业");
					break;
				case 5:
					tv_job.setText("家庭主妇");
					break;
				case 6:
					tv_job.setText("其他");
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Wraps the given rows in a ListView inside an AlertDialog whose only button cancels it.
	 * Touches outside are disabled, so the dialog closes either through that button or through the
	 * caller's item listener cancelling the dialog field.
	 */
	protected void setView(List<Map<String, Object>> nameList, String title, AdapterView.OnItemClickListener onItemClickListener) {
		ListView listView = new ListView(this);
		SimpleAdapter simpleAdpter = new SimpleAdapter(this, nameList, R.layout.item_list,
				new String[] { "textView1" }, new int[] { R.id.textView1 });
		listView.setAdapter(simpleAdpter);
		dialog = new AlertDialog.Builder(this).setTitle(title).setView(listView).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		}).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// The caller's listener decides what a row tap does; both callers set the label and tag,
		// then cancel the dialog field.
		listView.setOnItemClickListener(onItemClickListener);
	}
}
