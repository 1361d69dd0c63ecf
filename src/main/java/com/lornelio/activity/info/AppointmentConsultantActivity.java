/*
 * Shows one booked consultation slot with the counselor's profile, and lets the user either open a
 * chat or cancel the booking. onCreate copies the slot details from the launching Intent into
 * fields and fills the time views. It then starts the profile request in initView and wires the
 * action button in selectedTime. The request finishes asynchronously, so the button is wired
 * before the profile arrives. The state extra decides the button's role: "1" opens ChatActivity,
 * and any other value cancels through cancelId, which closes the screen when the server answers
 * status "0".
 */
package com.lornelio.activity.info;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lornelio.activity.ChatActivity;
import com.lornelio.tools.DialogLoading;
import com.lornelio.tools.MyApplication;
import com.lornelio.tools.MyRatingBar;
import com.lornelio.tools.RoundImageView;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pridalin.R;

import org.json.JSONException;
import org.json.JSONObject;

public class AppointmentConsultantActivity extends Activity {

	/**
	 * Each of these fields is copied from an Intent extra in onCreate, and is null when the caller
	 * did not put that key.
	 */
	private String cId;
	private String uid;
	private String date;
	private String week;
	private String time;
	private String state;
	/**
	 * Booking id, sent as the caid parameter by cancelId.
	 */
	private String caId;
		@ViewInject(R.id.tv_detail_info_aaa)
		private TextView tv_detail_info_aaa;
		@ViewInject(R.id.tv_detail_info_name)
		private TextView tv_detail_info_name;
		@ViewInject(R.id.tv_activity_detail_info_name)
		private TextView tv_activity_detail_info_name;
		@ViewInject(R.id.tv_listitem_start)
		private TextView tv_listitem_start;
		@ViewInject(R.id.iv_detail_info_head)
		private RoundImageView iv_detail_info_head;
		@ViewInject(R.id.tv_item_level)
		private TextView tv_item_level;
		@ViewInject(R.id.myRatingBar)
		private MyRatingBar myRatingBar;
		@ViewInject(R.id.tv_time_data)
		private TextView tv_time_data;
		@ViewInject(R.id.tv_time_range)
		private TextView tv_time_range;
		@ViewInject(R.id.btn_update)
		private Button btn_update;
		@OnClick(R.id.btn_backLogin)
		public void LoginBackClick(View v){
			this.finish();
		}
		/**
		 * Forwarded to ChatActivity under the "data" extra key when a chat is started.
		 */
		String data;
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_conultant_detail_appointment);
			ViewUtils.inject(this);
			// Extra keys are case sensitive, so "cId" and "caId" must match exactly what the
			// caller put.
			cId=getIntent().getStringExtra("cId");
			uid=getIntent().getStringExtra("uid");
			time=getIntent().getStringExtra("time");
			state=getIntent().getStringExtra("state");
			caId=getIntent().getStringExtra("caId");
			date=getIntent().getStringExtra("date");
			week=getIntent().getStringExtra("week");
			tv_time_range.setText(time);
			// Date and weekday are joined with one space; a missing extra is printed as the text
			// "null".
			tv_time_data.setText(date+" "+week);
			
			// initView only starts the request, so selectedTime runs before the profile response
			// comes back.
			initView();
			try {
				selectedTime();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		/**判断按钮颜色、方法**/
		private void selectedTime() throws JSONException {
			// Only the exact string "1" counts as a bookable, active slot; state must be non-null
			// here because equals is called on it.
			if(state.equals("1")){
				btn_update.setBackgroundColor(0xFF50E3C2);
				// The label reads "start consultation".
				btn_update.setText("开始咨询");
				btn_update.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						// The field is read again at click time rather than captured when the
						// listener is set.
						if(state.equals("1")){
							Log.i("111", "点击判断"+state);
						   Intent intent=new Intent(AppointmentConsultantActivity.this,ChatActivity.class);
						   intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
						   intent.putExtra("data", data);
						   startActivity(intent);
						}
					}
				});	
			}else{
				// For any other state, the button keeps its layout styling until clicked. A click
				// switches its background and its label to "cancel consultation", then sends the
				// cancel request at once, without confirmation.
				btn_update.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						btn_update.setBackgroundColor(0xFFC7C7CB);
						btn_update.setText("取消咨询");
						cancelId();
					}
				});
			}
		}
		/**取消咨询**/
		private void cancelId(){
			
			// The loading dialog stays up until a callback cancels it; every path below calls
			// cancel, including a JSON parse error.
			final Dialog dialog=new DialogLoading(this);
			dialog.show();
			HttpUtils httpUtils=new HttpUtils();
			RequestParams params=new RequestParams();
			// The user id comes from the shared MyApplication.u_infoBean, which must already be
			// set before this screen opens.
			params.addBodyParameter("uid", MyApplication.u_infoBean.getId());
			params.addBodyParameter("caid", caId);
			httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.17:8080/appuserController/uappointment.htm", params, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException error, String msg) {
					ShowError.showFailureError(AppointmentConsultantActivity.this, msg, error);
					dialog.cancel();
				}
				@Override
				public void onSuccess(ResponseInfo<String> response) {
					ShowError.showSuccessError(AppointmentConsultantActivity.this, response.result);
					try {
						JSONObject jsonObject=new JSONObject(response.result);
						// Status "0" shows the server msg and closes this screen; any other status
						// shows msg and leaves the screen open.
						if(jsonObject.getString("status").equals("0")){
							Toast.makeText(AppointmentConsultantActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
							dialog.cancel();
							AppointmentConsultantActivity.this.finish();
						}else{
							Toast.makeText(AppointmentConsultantActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
							dialog.cancel();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						dialog.cancel();
					}
					
				}
			});
		}

		/** 初始化获取数据 **/
		private void initView() {
			// This dialog is cancelled after the try block, so it closes on both status branches
			// and after a JSONException.
			final Dialog dialog=new DialogLoading(this);
			dialog.show();
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("uid", MyApplication.u_infoBean.getId());
			params.addBodyParameter("cid", cId);
			Log.i("111", "uid"+MyApplication.u_infoBean.getId()+",cid"+cId);
			http.send(HttpRequest.HttpMethod.POST,
					"http://203.0.113.17:8080/appuserController/findCounselorById.htm",params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {
							ShowError.showFailureError(AppointmentConsultantActivity.this, msg, error);
							dialog.cancel();
						}
						@Override
						public void onSuccess(ResponseInfo<String> response) {
							ShowError.showSuccessError(AppointmentConsultantActivity.this, response.result);
							try {
								JSONObject jsonObject = new JSONObject(
										response.result);
								// On status "0", the nested "data" object is handed to changeView.
								// Otherwise the "data" value is shown as a short toast.
								if (jsonObject.getString("status").equals("0")) {
									changeView(jsonObject.getJSONObject("data"));
								} else {
									Toast.makeText(AppointmentConsultantActivity.this,jsonObject.getString("data")+ "", Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							dialog.cancel();
						}
					});
			getDataTime();
		}
		private void getDataTime() {
		}

		/** 改變布局 **/
		private void changeView(JSONObject jsonValue) throws JSONException {
				/**咨询师**/
			JSONObject counselor=jsonValue.getJSONObject("counselor");	
			// The same name fills both the header and the detail field.
			tv_detail_info_name.setText(counselor.getString("name"));
			tv_activity_detail_info_name.setText(counselor.getString("name"));
			// Title code "2" shows the national level-two counselor label and "3" shows level
			// three; any other value shows "volunteer".
			if(counselor.getString("title").equals("2")){
				tv_item_level.setText("国家二级咨询师");
			}else if(counselor.getString("title").equals("3")){
				tv_item_level.setText("国家三级咨询师");
			}else{
				tv_item_level.setText("志愿者");
			}
			tv_detail_info_aaa.setText(counselor.getString("adminassess"));
			// useralvl must be numeric text; for example "4.5" sets the bar to 4.5 and shows
			// "4.5".
			myRatingBar.setRating(Float.valueOf(counselor.getString("useralvl")).floatValue());
			tv_listitem_start.setText(counselor.getString("useralvl"));
			// Loads the image at the headImg URL into the round head view.
			ImageLoader.getInstance().displayImage(counselor.getString("headImg"), iv_detail_info_head);

		}
}
