/*
 * Shows the signed-in account's consultation history in two list views, one for state flag 1 and
 * one for state flag 0, and opens a detail or evaluation screen when a row is tapped. Each time
 * the screen resumes, it checks MyApplication for a user bean first and otherwise for a counselor
 * bean. It then fires two POST requests that differ only in that flag, and their callbacks fill
 * beans/sizes for lv_history_is_answer and beansTwo/sizesTwo for lv_history_answer. The click
 * listeners, attached once in onCreate, use the sizes arrays to turn a flat row position back into
 * a group and an entry, and two radio buttons swap which list is visible.
 */
package com.lornelio.activity.leftmenu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lornelio.activity.ConEvaluationActivity;
import com.lornelio.activity.UserEvaluationActivity;
import com.lornelio.activity.info.ConsultantDetailInfoActivity;
import com.lornelio.activity.info.UserInfoActivity;
import com.lornelio.adapter.HistoryAdapter;
import com.lornelio.bean.HistoryDetailItemBean;
import com.lornelio.bean.HistoryItemBean;
import com.lornelio.tools.DialogLoading;
import com.lornelio.tools.MyApplication;
import com.lornelio.tools.ShowError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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

public class HistoryActivity extends Activity

{

	/**
	 * Filled by the flag-0 request (initListViewSecond or initListViewSecondC) and shown by the
	 * rb_history_not button.
	 */
	@ViewInject(R.id.lv_history_answer)
	ListView lv_history_answer;

	/**
	 * Filled by the flag-1 request (initView or initViewC) and shown by the rb_history_is button.
	 */
	@ViewInject(R.id.lv_history_is_answer)
	ListView lv_history_is_answer;

	private HistoryAdapter adapter;

	private HistoryAdapter adapterSecond;
	
	/**
	 * Groups behind lv_history_is_answer, replaced wholesale together with sizes on each
	 * successful flag-1 response.
	 */
	private List<HistoryDetailItemBean> beans;
	
	private List<HistoryDetailItemBean> beansTwo;
	
	/**
	 * sizes[i] is the number of nested entries in beans.get(i): counselor entries for a user, user
	 * entries for a counselor. It must match beans in length and order for the click mapping to
	 * land on the right entry.
	 */
	private int[] sizes;
	
	private int[] sizesTwo;

	/**
	 * Sent as currentPage in all four requests; nothing here changes it, so each request asks for
	 * page 1 of up to page_size entries.
	 */
	private int f_page = 1;

	private int u_page = 1;

	private final int page_size = 10;

	@OnClick(R.id.btn_history_back)
	public void LoginBackClick(View v)

	{

		finish();

	}
	/**
	 * Shows the flag-1 list and hides the flag-0 list; INVISIBLE keeps the hidden list's layout
	 * space.
	 */
	@OnClick(R.id.rb_history_is)
	public void rbIsClick(View v)
	{
		lv_history_is_answer.setVisibility(View.VISIBLE);
		lv_history_answer.setVisibility(View.INVISIBLE);
	}
	@OnClick(R.id.rb_history_not)
	public void rbNotClick(View v)
	{
		lv_history_is_answer.setVisibility(View.INVISIBLE);
		lv_history_answer.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)

	{

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_history_list);

		// Injection must come before addEvent, which attaches listeners to the injected list
		// views.
		ViewUtils.inject(this);
		addEvent();

	}

	@Override
	protected void onResume()

	{

		super.onResume();
		// A user bean takes precedence, the counselor branch runs only when no user bean is set,
		// and with neither set no request is made. Loading here rather than in onCreate refreshes
		// both lists each time the screen returns to the foreground.
		if (MyApplication.u_infoBean != null) {

		initView();

		initListViewSecond();
		}
		else if(MyApplication.c_infoBean!=null)
		{
			initViewC();
			initListViewSecondC();
		}

	}

	/**
	 * Counselor variant for state 0: fills beansTwo/sizesTwo from each group's user list and binds
	 * lv_history_answer.
	 */
	private void initListViewSecondC() {

		Dialog dialog = new DialogLoading(this);

		dialog.show();

		HttpUtils httpUtils = new HttpUtils();

		RequestParams params = new RequestParams();

		params.addBodyParameter("id", MyApplication.c_infoBean.getId());

		params.addBodyParameter("currentPage", f_page + "");

		params.addBodyParameter("pageSize", page_size + "");
		params.addBodyParameter("state", "0");

		httpUtils.send(HttpRequest.HttpMethod.POST,

				"http://203.0.113.10:8080/appCounselorController/history.htm", params,

				new RequestCallBack<String>()

				{

					@Override
					public void onFailure(HttpException error, String msg)

					{

						ShowError.showFailureError(HistoryActivity.this, msg,

								error);

						// The loading dialog is cancelled on failure, on success and on a JSON
						// error, so it does not stay up after the response.
						dialog.cancel();

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo)

					{
						ShowError.showSuccessError(HistoryActivity.this,
								responseInfo.result);

						try {

							JSONObject jsonObject = new JSONObject(

							responseInfo.result);
							// Only status "0" rebinds the list; any other status leaves the
							// previous adapter in place and just closes the dialog.
							if(jsonObject.getString("status").equals("0"))
							{
								
								Gson gson=new Gson();
								
								Type listType = new TypeToken<List<HistoryDetailItemBean>>(){}.getType();   
								
								// The history array sits under data, so it is read back as text
								// and handed to Gson with a TypeToken that carries the generic
								// list type.
								beansTwo=gson.fromJson(jsonObject.getJSONObject("data").getString("history"), listType);
								sizesTwo=new int[beansTwo.size()];
								for(int i=0;i<beansTwo.size();i++)
								{
									
									// Counts user entries here because counselor-side clicks index
									// getUser(). For example, groups with 2 and 3 users give
									// sizesTwo {2, 3}, which the click mapping treats as 5
									// consecutive rows.
									sizesTwo[i]=beansTwo.get(i).getUser().size();
								}
								adapterSecond=new HistoryAdapter(HistoryActivity.this, beansTwo, sizesTwo);
								
								lv_history_answer.setAdapter(adapterSecond);
							}
							dialog.cancel();

						} catch (JSONException e) {

							e.printStackTrace();
							dialog.cancel();

						}

					}

				});

	}

	/**
	 * Counselor variant for state 1: same flow as initListViewSecondC, but it writes beans/sizes
	 * and binds lv_history_is_answer.
	 */
	private void initViewC() {

		Dialog dialog = new DialogLoading(this);

		dialog.show();

		HttpUtils httpUtils = new HttpUtils();

		RequestParams params = new RequestParams();

		params.addBodyParameter("id", MyApplication.c_infoBean.getId());

		params.addBodyParameter("currentPage", f_page + "");

		params.addBodyParameter("pageSize", page_size + "");
		params.addBodyParameter("state", "1");

		httpUtils.send(HttpRequest.HttpMethod.POST,

				"http://203.0.113.10:8080/appCounselorController/history.htm", params,

				new RequestCallBack<String>()

				{

					@Override
					public void onFailure(HttpException error, String msg)

					{

						ShowError.showFailureError(HistoryActivity.this, msg,

								error);

						dialog.cancel();

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo)

					{
						ShowError.showSuccessError(HistoryActivity.this,
								responseInfo.result);

						try {

							JSONObject jsonObject = new JSONObject(

							responseInfo.result);
							if(jsonObject.getString("status").equals("0"))
							{
								
								Gson gson=new Gson();
								
								Type listType = new TypeToken<List<HistoryDetailItemBean>>(){}.getType();   
								
								beans=gson.fromJson(jsonObject.getJSONObject("data").getString("history"), listType);
								sizes=new int[beans.size()];
								for(int i=0;i<beans.size();i++)
								{
									
									sizes[i]=beans.get(i).getUser().size();
								}
								adapter=new HistoryAdapter(HistoryActivity.this, beans, sizes);
								
								lv_history_is_answer.setAdapter(adapter);
							}
							dialog.cancel();

						} catch (JSONException e) {

							e.printStackTrace();
							dialog.cancel();

						}

					}

				});

	}
	/**
	 * Registers one listener per list. Each listener walks the matching sizes array as running
	 * totals to find the group a tapped row belongs to, then picks the target screen by which
	 * account bean is set.
	 */
	private void addEvent()
	{
		lv_history_is_answer.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// map the flat list position to its group and the item within that group
				if(MyApplication.u_infoBean!=null)
				{
					// Worked example: sizes {2, 3} and position 3. At i=0, len is 2 and 3-2 is not
					// negative; at i=1, len is 5 and 3-5 is, so group 1 is chosen with entry index
					// 3-(5-3) = 1, the row's offset past the first group.
					int len=0;
					for(int i=0;i<sizes.length;i++)
					{
						len+=sizes[i];
												
						if((position-len)<0)
						{
							HistoryDetailItemBean beanValue=beans.get(i);
							
							// For a user, the tapped entry is a counselor, whose detail screen
							// opens with the entry id passed as a string extra.
							HistoryItemBean bean=beanValue.getCouselor().get(sizes[i]-(len-position));
							
							if(MyApplication.u_infoBean!=null)
							{
								Intent intent = new Intent(
										HistoryActivity.this, ConsultantDetailInfoActivity.class);
								intent.putExtra("cId", bean.getId()+"");
								startActivity(intent);
								// break ends the walk once the group is found, because every later
								// group would also satisfy position-len<0 and launch another
								// screen.
								break;
							}
						}
					}
				}
				else if(MyApplication.c_infoBean!=null)
				{
					int len=0;
					for(int i=0;i<sizes.length;i++)
					{
						len+=sizes[i];
												
						if((position-len)<0)
						{
							HistoryDetailItemBean beanValue=beans.get(i);
							
							// The counselor side indexes getUser() to match how initViewC filled
							// sizes, and opens that user's info screen.
							HistoryItemBean bean=beanValue.getUser().get(sizes[i]-(len-position));
							
							if(MyApplication.c_infoBean!=null)
							{
								Intent intent = new Intent(
										HistoryActivity.this, UserInfoActivity.class);
								intent.putExtra("uid", bean.getId()+"");
								startActivity(intent);
								break;
							}
						}
					}
				}

			

			}

		});
		// Flag-0 list: same mapping over beansTwo/sizesTwo, but taps open evaluation screens and
		// pass the chat id.
		lv_history_answer.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// map the flat list position to its group and the item within that group
				if(MyApplication.u_infoBean!=null)
				{
					int len=0;
					for(int i=0;i<sizesTwo.length;i++)
					{
						len+=sizesTwo[i];
												
						if((position-len)<0)
						{
							HistoryDetailItemBean beanValue=beansTwo.get(i);
							
							HistoryItemBean bean=beanValue.getCouselor().get(sizesTwo[i]-(len-position));
							
							if(MyApplication.u_infoBean!=null)
							{
								Intent intent = new Intent(
										HistoryActivity.this, UserEvaluationActivity.class);
								intent.putExtra("cId", bean.getId()+"");
								intent.putExtra("chatId",bean.getChatId()+"");
								startActivity(intent);
								break;
							}
						}
					}
				}
				else if(MyApplication.c_infoBean!=null)
				{
					int len=0;
					for(int i=0;i<sizesTwo.length;i++)
					{
						len+=sizesTwo[i];
												
						if((position-len)<0)
						{
							HistoryDetailItemBean beanValue=beansTwo.get(i);
							
							HistoryItemBean bean=beanValue.getUser().get(sizesTwo[i]-(len-position));
							
							if(MyApplication.c_infoBean!=null)
							{
								Intent intent = new Intent(
										HistoryActivity.this, ConEvaluationActivity.class);
								// The counselor evaluation screen receives only the chat id, not
								// the entry id.
								intent.putExtra("chatId",bean.getChatId()+"");
								startActivity(intent);
								break;
							}
						}
					}
				}

			

			}

		});
	}

	/**
	 * User variant for uastate 1: posts to the user history endpoint and fills beans/sizes from
	 * each group's counselor list for lv_history_is_answer.
	 */
	private void initView()

	{

		Dialog dialog = new DialogLoading(this);

		dialog.show();

		HttpUtils httpUtils = new HttpUtils();

		RequestParams params = new RequestParams();

		// Reads u_infoBean directly; onResume calls this only after checking that it is set.
		params.addBodyParameter("id", MyApplication.u_infoBean.getId());

		params.addBodyParameter("currentPage", f_page + "");

		params.addBodyParameter("pageSize", page_size + "");
		params.addBodyParameter("uastate", "1");

		httpUtils.send(HttpRequest.HttpMethod.POST,

				"http://203.0.113.10:8080/appuserController/queryHistory.htm", params,

				new RequestCallBack<String>()

				{

					@Override
					public void onFailure(HttpException error, String msg)

					{

						ShowError.showFailureError(HistoryActivity.this, msg,

								error);

						dialog.cancel();

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo)

					{
						ShowError.showSuccessError(HistoryActivity.this,
								responseInfo.result);

						try {

							JSONObject jsonObject = new JSONObject(

							responseInfo.result);
							if(jsonObject.getString("status").equals("0"))
							{
								
								Gson gson=new Gson();
								
								Type listType = new TypeToken<List<HistoryDetailItemBean>>(){}.getType();   
								
								beans=gson.fromJson(jsonObject.getJSONObject("data").getString("history"), listType);
								sizes=new int[beans.size()];
								for(int i=0;i<beans.size();i++)
								{
									
									sizes[i]=beans.get(i).getCouselor().size();
								}
								adapter=new HistoryAdapter(HistoryActivity.this, beans, sizes);
								
								lv_history_is_answer.setAdapter(adapter);
							}
							dialog.cancel();

						} catch (JSONException e) {

							e.printStackTrace();
							dialog.cancel();

						}

					}

				});

	}

	/**
	 * User variant for uastate 0: mirrors initView but writes beansTwo/sizesTwo and binds
	 * lv_history_answer.
	 */
	private void initListViewSecond()

	{

		Dialog dialog = new DialogLoading(this);

		dialog.show();

		HttpUtils httpUtils = new HttpUtils();

		RequestParams params = new RequestParams();

		params.addBodyParameter("id", MyApplication.u_infoBean.getId());

		params.addBodyParameter("currentPage", f_page + "");

		params.addBodyParameter("pageSize", page_size + "");
		params.addBodyParameter("uastate", "0");

		httpUtils.send(HttpRequest.HttpMethod.POST,

				"http://203.0.113.10:8080/appuserController/queryHistory.htm", params,

				new RequestCallBack<String>()

				{

					@Override
					public void onFailure(HttpException error, String msg)

					{

						ShowError.showFailureError(HistoryActivity.this, msg,

								error);

						dialog.cancel();

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo)

					{
						ShowError.showSuccessError(HistoryActivity.this,
								responseInfo.result);

						try {

							JSONObject jsonObject = new JSONObject(

							responseInfo.result);
							if(jsonObject.getString("status").equals("0"))
							{
								
								Gson gson=new Gson();
								
								Type listType = new TypeToken<List<HistoryDetailItemBean>>(){}.getType();   
								
								beansTwo=gson.fromJson(jsonObject.getJSONObject("data").getString("history"), listType);
								sizesTwo=new int[beansTwo.size()];
								for(int i=0;i<beansTwo.size();i++)
								{
									
									sizesTwo[i]=beansTwo.get(i).getCouselor().size();
								}
								adapterSecond=new HistoryAdapter(HistoryActivity.this, beansTwo, sizesTwo);
								
								lv_history_answer.setAdapter(adapterSecond);
							}
							dialog.cancel();

						} catch (JSONException e) {

							e.printStackTrace();
							dialog.cancel();

						}

					}

				});

	}

}
