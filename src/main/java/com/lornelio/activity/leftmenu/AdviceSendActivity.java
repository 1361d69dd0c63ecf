/*
 * Shows the feedback entries already on the server and lets the signed-in user or counselor submit
 * new feedback. On create, the layout is set and the annotated views are injected. initview then
 * starts an asynchronous POST whose success callback parses the "data" array into Advicebean
 * objects, swaps them into advice_list and notifies MyAdapter, which reads that list for every
 * row. The send button builds a second POST from the two edit texts and whichever login bean is
 * present, and shows a loading dialog until the response arrives.
 */
package com.lornelio.activity.leftmenu;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lornelio.bean.Advicebean;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName AdviceSendActivity.java
 * @Description 咨询,建议提交页面
 */
public class AdviceSendActivity extends Activity {

	@ViewInject(R.id.lv_advice)
	ListView lv_advice;
	/**
	 * Assigned in onCreate right after initview starts its request; the success callback that
	 * calls notifyDataSetChanged on it runs only once the response arrives.
	 */
	private MyAdapter mydapter;
	@ViewInject(R.id.edtTxt_advice_content)
	EditText edtTxt_advice_content;

	@ViewInject(R.id.edtTxt_advice_phone)
	EditText edtTxt_advice_phone;
	private Gson gson = new Gson();

	/**
	 * The adapter reads this field on every call, so replacing the reference and then notifying is
	 * enough to refresh the list; it starts empty, so the list shows no rows until the first
	 * response is parsed.
	 */
	private List<Advicebean> advice_list = new ArrayList<Advicebean>();
	/**
	 * Used by getView to create new rows; it is set in onCreate, before the adapter is attached.
	 */
	private LayoutInflater inflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advice_send);
		// Must run after setContentView and before any @ViewInject field is used; it also binds
		// the @OnClick methods.
		ViewUtils.inject(this);
		
		initview();
		inflater = getLayoutInflater();
		mydapter = new MyAdapter();
		lv_advice.setAdapter(mydapter);

	}

	/**
	 * Requests the feedback list with an empty parameter set.
	 */
	private void initview() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		
		
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8080/appFeedbackController/find.htm",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						ShowError.showFailureError(AdviceSendActivity.this,
								msg, error);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						// The raw body is handed to ShowError before any parsing is attempted.
						ShowError.showSuccessError(AdviceSendActivity.this,
								responseInfo.result);

						// 解析数据

						try {

							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							
							// getJSONArray throws if "data" is missing or is not an array; the
							// catch below then leaves the list unchanged.
							JSONArray data_json = jsonObject.getJSONArray("data");
							// Rows are built into a fresh list, and that list is assigned only
							// after every entry has parsed. Because getString throws on a missing
							// key, one incomplete entry discards the whole batch instead of
							// showing part of it.
							List<Advicebean> evlist = new ArrayList<Advicebean>();
							for (int i = 0; i < data_json.length(); i++) {
								JSONObject smallObj = data_json.getJSONObject(i);
								Advicebean ev = new Advicebean();
								ev.setContent(smallObj.getString("content"));
								ev.setCreateTime(smallObj.getString("createTime"));
								ev.setName(smallObj.getString("name"));
								ev.setId(smallObj.getString("id"));
								ev.setRepeteTime(smallObj.getString("repeteTime"));
								ev.setFlag(smallObj.getString("flag"));
								ev.setHeadImg(smallObj.getString("headImg"));
								ev.setRecontent(smallObj.getString("recontent"));
								ev.setFid(smallObj.getString("fid"));
								evlist.add(ev);
							}					
							advice_list = evlist;
							// For example, three objects in "data" make getCount return 3, so the
							// list draws three rows.
							mydapter.notifyDataSetChanged();
							

						} catch (Exception e) {
							e.printStackTrace();
						}

					}

				});

	}

	/**
	 * @ClassName MyAdapter.java
	 * @Description 适配器类
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return advice_list.size();
		}

		@Override
		public Object getItem(int position) {
			return advice_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row view is reused when one is passed in, and a new one is inflated only
			// when none is given.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.advice_item, null);
			}

			Advicebean advice = advice_list.get(position);

			TextView nicheng = (TextView) convertView.findViewById(R.id.nicehng);
			TextView content = (TextView) convertView.findViewById(R.id.content);
			TextView date = (TextView) convertView.findViewById(R.id.date);
			TextView recontent = (TextView) convertView.findViewById(R.id.recontent);

			nicheng.setText(advice.getName());
			content.setText(advice.getContent());
			date.setText(advice.getCreateTime());
			// An empty reply explicitly clears the text, because a recycled row may still hold the
			// reply of the item it showed before.
			if(!advice.getRecontent().equals("")){
				recontent.setText("回复评论："+advice.getRecontent());
			}else{
				recontent.setText("");
			}
			
			return convertView;
		}

	}

	@SuppressWarnings("deprecation")
	@OnClick(R.id.btn_advice_back)
	public void LoginBackClick(View view) {
		AdviceSendActivity.this.finish();
	}

	@OnClick(R.id.btn_advice_send)
	public void BtnSendClick(View view) {

		// The loading dialog is shown before anything else, and every exit path below cancels it.
		final Dialog dialog = new DialogLoading(this);
		dialog.show();

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		
		// The counselor bean is checked first, so if both beans are set the feedback is sent as a
		// counselor with flag "1". A user alone gives flag "0". With neither set, the dialog is
		// dismissed and nothing is sent.
		if(MyApplication.c_infoBean != null){
			params.addBodyParameter("fid", MyApplication.c_infoBean.getId());
			params.addBodyParameter("flag", "1");
		} else if(MyApplication.u_infoBean != null){
			params.addBodyParameter("fid", MyApplication.u_infoBean.getId());
			params.addBodyParameter("flag", "0");	
		} else {
			dialog.cancel();
			return;
		}

		// Both fields are sent as typed, empty text included.
		params.addBodyParameter("content", edtTxt_advice_content.getText()
				.toString());
		params.addBodyParameter("phone", edtTxt_advice_phone.getText()
				.toString());

		httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8080/appFeedbackController/find.htm", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						ShowError.showFailureError(AdviceSendActivity.this,
								msg, error);
						dialog.cancel();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						ShowError.showSuccessError(AdviceSendActivity.this,
								responseInfo.result);
						Log.i("111", "提交成功" + responseInfo.result);
						// 解析数据

						try {

							JSONObject jsonObject = new JSONObject(
									responseInfo.result);

							// Status "0" counts as success: the server's "data" message is shown
							// in a long toast, the dialog is closed and the screen finishes. Any
							// other status shows a short toast and keeps the screen open so the
							// user can try again.
							if (jsonObject.getString("status").equals("0")) {
								Toast.makeText(AdviceSendActivity.this,
										jsonObject.getString("data"),
										Toast.LENGTH_LONG).show();
								dialog.cancel();
								AdviceSendActivity.this.finish();
							}else {
								Toast.makeText(AdviceSendActivity.this,
										jsonObject.getString("data"),
										Toast.LENGTH_SHORT).show();
								dialog.cancel();
							}

						} catch (JSONException e) {
							// A body that fails to parse only closes the dialog; no message is
							// shown to the user.
							e.printStackTrace();
							dialog.cancel();
						}

					}

				});

	}

}
