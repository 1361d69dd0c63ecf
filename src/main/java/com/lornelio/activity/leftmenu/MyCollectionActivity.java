/*
 * Fetches the signed-in user's collection list from the server and shows it in a pull-to-refresh
 * list, opening a consultant's detail screen on tap. onCreate injects the views, sets the title
 * and attaches the click listener once. onResume binds a new adapter and posts the user id to the
 * collection endpoint, and the response callback fills that adapter.
 */
package com.lornelio.activity.leftmenu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.lornelio.activity.info.ConsultantDetailInfoActivity;
import com.lornelio.adapter.CollectionListAdpater;
import com.lornelio.bean.ConsultantListBean;
import com.lornelio.tools.DialogLoading;
import com.lornelio.tools.MyApplication;
import com.lornelio.tools.ShowError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCollectionActivity extends Activity {

	/**
	 * Recreated in each onResume; the click listener reads this field, so it uses whichever
	 * adapter was bound most recently.
	 */
	CollectionListAdpater adapter;

	@ViewInject(R.id.lv_consultant)
	PullToRefreshListView lv_consultant;

	@ViewInject(R.id.tv_list_title)
	TextView tv_list_title;

	@OnClick(R.id.tv_back_login)
	public void LoginBackClick(View v)

	{

		finish();

	}
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_list_consultant);

		ViewUtils.inject(this);

		tv_list_title.setText("我的收藏");

		lv_consultant.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Log.i("123", "post" + position);

				Intent intent = new Intent(MyCollectionActivity.this,
						ConsultantDetailInfoActivity.class);

				// the pull-to-refresh header occupies position 0
				intent.putExtra("cId", adapter.getItem(position - 1).getId());

				startActivity(intent);

			}

		});
	}
	@Override
	protected void onResume() {

		super.onResume();

		// A new adapter replaces the previous one before the request goes out, and setData fills
		// it when a status "0" response arrives.
		adapter = new CollectionListAdpater(this);

		lv_consultant.setAdapter(adapter);

		Dialog dialog = new DialogLoading(this);

		dialog.show();

		HttpUtils httpUtils = new HttpUtils();

		RequestParams params = new RequestParams();

		// Expects MyApplication.u_infoBean to be set, since its id is read without a null check.
		params.addBodyParameter("id", MyApplication.u_infoBean.getId());

		httpUtils.send(HttpRequest.HttpMethod.POST,

				"http://203.0.113.10:8080/appuserController/queryCollect.htm", params,

				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg)

					{

						ShowError.showFailureError(MyCollectionActivity.this,
								msg, error);

						dialog.cancel();

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo)

					{

						ShowError.showSuccessError(MyCollectionActivity.this,
								responseInfo.result);

						try {

							JSONObject jsonObject = new JSONObject(

							responseInfo.result);

							// Status "0" carries the list as JSON text under data; any other
							// status shows the text of data in a short toast instead.
							if (jsonObject.getString("status").equals("0")) {

								String stringValue = jsonObject
										.getString("data");

								Gson gson = new Gson();

								Type listType = new TypeToken<List<ConsultantListBean>>() {

								}.getType();

								List<ConsultantListBean> beans = gson.fromJson(
										stringValue, listType);

								adapter.setData(beans);

							} else {

								Toast.makeText(

								MyCollectionActivity.this,

								jsonObject.getString("data") + "",

								Toast.LENGTH_SHORT)

								.show();

							}

						} catch (JSONException e) {

							e.printStackTrace();

						}

						// Cancelling after the try block covers both status branches and a JSON
						// parse error; the failure callback cancels the dialog separately.
						dialog.cancel();

					}

				});

	}
}
