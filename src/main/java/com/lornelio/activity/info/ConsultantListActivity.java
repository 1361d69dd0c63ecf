/*
 * Shows a paged list of counselors fetched by POST and filtered by the launching Intent's
 * "styleChoose" extra. onCreate injects the views, and initView then loads page one through
 * initList and fetches later pages through addItem whenever the last row becomes visible. Both
 * requests share the page counter and expect the same JSON: status "0", then data.totalCount and
 * data.counselors. Tapping a row sends a visitor who is not logged in to login, and opens the
 * counselor's details when only the user bean is set.
 */
package com.lornelio.activity.info;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.lornelio.activity.login.LoginActivity;
import com.lornelio.adapter.ConsultantListAdpater;
import com.lornelio.bean.ConsultantListBean;
import com.lornelio.tools.DialogLoading;
import com.lornelio.tools.MyApplication;
import com.lornelio.tools.ShowError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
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

public class ConsultantListActivity extends Activity{

	@ViewInject(R.id.tv_list_title)
	TextView tv_list_title;
	@ViewInject(R.id.lv_consultant)
	PullToRefreshListView lv_consultant;
	ConsultantListAdpater adapter;
	/**
	 * Number of the last page requested, starting at 1. addItem raises it before sending and
	 * lowers it again on failure, so a failed page is asked for again on the next scroll.
	 */
	private int page=1;
	private final int maxPage=20;
	@OnClick(R.id.tv_back_login)
	public void LoginBackClick(View v){
		finish();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_consultant);
		// Must run after setContentView and before initView, because it fills tv_list_title and
		// lv_consultant, which initView uses at once.
		ViewUtils.inject(this);
		initView();
	}
	private void initView() {
		// The adapter exists before any request is sent, so the callbacks in initList and addItem
		// can fill it.
		adapter=new ConsultantListAdpater(this);

		initList();
		// Registered after initList starts; either callback may later clear it once all rows have
		// arrived.
		lv_consultant.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				addItem();
			}
		});
		lv_consultant.setAdapter(adapter);
		tv_list_title.setText("列表");
		lv_consultant.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.i("123", "post"+position);
					// Three cases: neither bean is set, so go to login; only the user bean is set,
					// so open details; a counselor bean is set, so the tap does nothing.
					if(MyApplication.u_infoBean==null&&MyApplication.c_infoBean==null){
						Toast.makeText(ConsultantListActivity.this, "请先登录或注册", Toast.LENGTH_SHORT).show();
						startActivity(new Intent(ConsultantListActivity.this,LoginActivity.class));
					}else if(MyApplication.c_infoBean==null){
						Intent intent=new Intent(ConsultantListActivity.this,ConsultantDetailInfoActivity.class);
						// list positions are shifted by one by the pull-to-refresh header
						intent.putExtra("cId", adapter.getItem(position-1).getId());
						startActivity(intent);
					}

			}
		});
	}
	private void initList() {
		final Dialog dialog=new DialogLoading(this);
		dialog.show();
		HttpUtils httpUtils =new HttpUtils();
		RequestParams params=new RequestParams();
		// The launching Intent must carry the "styleChoose" extra, because its value is
		// dereferenced here.
		String choose=getIntent().getStringExtra("styleChoose").toString();
		params.addBodyParameter("targetUser", choose);
		params.addBodyParameter("currentPage", page+"");
		params.addBodyParameter("pageSize", "20");
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.17:8080/appuserController/queryCounselor.htm", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ShowError.showFailureError(ConsultantListActivity.this,arg1,arg0);
				dialog.cancel();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				ShowError.showSuccessError(ConsultantListActivity.this,arg0.result);
				try {
					JSONObject json=new JSONObject(arg0.result);
					// Status "0" means success. Otherwise "data" holds a message, which is shown
					// as a toast.
					if(json.getString("status").equals("0")){
						JSONObject object=json.getJSONObject("data");
						Log.i("111",object+"检测");
						// Example with totalCount 45: on page 1, 45<=20 is false and scrolling
						// still loads; on page 3, 45<=60 is true and the listener is removed.
						int maxNumber=Integer.valueOf(object.getString("totalCount"));
						// all pages loaded: stop loading more on scroll
						if(maxNumber<=page*20){
							lv_consultant.setOnLastItemVisibleListener(null);
						}
						String str_c=object.getString("counselors");
						Log.i("111",str_c+"列表");
						Gson gson=new Gson();
						Type type = new TypeToken<List<ConsultantListBean>>(){}.getType();
						List<ConsultantListBean> list=gson.fromJson(str_c, type);
						// The first page goes through setData, while addItem passes later pages to
						// addData.
						adapter.setData(list);
					}else{
						Toast.makeText(ConsultantListActivity.this,json.getString("data")+"", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after both status branches and after a caught JSONException, so the loading
				// dialog closes in each of those paths.
				dialog.cancel();
			}
		});
	}
	private void addItem() {
		// Runs each time the last row becomes visible, until a callback removes the listener.
		Toast.makeText(this, "加载中~~~~", Toast.LENGTH_SHORT).show();
		final Dialog dialog=new DialogLoading(this);
		dialog.show();
		HttpUtils httpUtils =new HttpUtils();
		RequestParams params=new RequestParams();
		String choose=getIntent().getStringExtra("styleChoose").toString();
		// Raised before building the parameters, so currentPage names the next page, for example 2
		// after the first load.
		page+=1;
		params.addBodyParameter("targetUser", choose);
		params.addBodyParameter("currentPage", page+"");
		params.addBodyParameter("pageSize", "20");
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.17:8080/appuserController/queryCounselor.htm", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ShowError.showFailureError(ConsultantListActivity.this,arg1,arg0);
				// Undoes the increment so that the page number matches what was actually loaded.
				page-=1;
				dialog.cancel();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				ShowError.showSuccessError(ConsultantListActivity.this,arg0.result);
				try {
					JSONObject json=new JSONObject(arg0.result);
					if(json.getString("status").equals("0")){
						JSONObject object=json.getJSONObject("data");
						int maxNumber=Integer.valueOf(object.getString("totalCount"));
						// Uses the already-raised page, so after page 2 of 45 rows it compares
						// 45<=40 and keeps loading.
						if(maxNumber<=page*20){
							lv_consultant.setOnLastItemVisibleListener(null);
						}
						String str_c=object.getString("counselors");
						Gson gson=new Gson();
						Type type = new TypeToken<List<ConsultantListBean>>(){}.getType();
						List<ConsultantListBean> list=gson.fromJson(str_c, type);
						// Later pages go through addData, while initList uses setData.
						adapter.addData(list);
					}else{
						Toast.makeText(ConsultantListActivity.this,json.getString("data")+"", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dialog.cancel();
			}
		});

	}
}
