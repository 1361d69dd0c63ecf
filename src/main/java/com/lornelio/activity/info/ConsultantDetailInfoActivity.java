/*
 * Shows a counselor's full profile and lets the user book a time or toggle the counselor as a
 * favorite. onCreate reads the counselor id and calls initView, which posts it with the current
 * user id. On status "0", changeView fills the name, level, assessment, rating, head image, and
 * description with price. It also adds up to eight colored skill tags and sets the favorite button
 * from isCollect. The favorite button posts to its own endpoint, whose status picks the button
 * drawable. The booking button hands the id to AppointmentTimeActivity under "cId".
 */
package com.lornelio.activity.info;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lornelio.activity.AppointmentTimeActivity;
import com.lornelio.tools.DensityUtils;
import com.lornelio.tools.DialogLoading;
import com.lornelio.tools.MyApplication;
import com.lornelio.tools.MyRatingBar;
import com.lornelio.tools.RoundImageView;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pridalin.R;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsultantDetailInfoActivity extends Activity {
		@ViewInject(R.id.tv_detail_info_introduction)
		TextView tv_detail_info_introduction;
		@ViewInject(R.id.tv_detail_info_aaa)
		TextView tv_detail_info_aaa;
		@ViewInject(R.id.tv_detail_info_name)
		TextView tv_detail_info_name;
		@ViewInject(R.id.tv_activity_detail_info_name)
		TextView tv_activity_detail_info_name;
		@ViewInject(R.id.tv_listitem_start)
		TextView tv_listitem_start;
		@ViewInject(R.id.iv_detail_info_head)
		RoundImageView iv_detail_info_head;
		@ViewInject(R.id.tv_item_level)
		TextView tv_item_level;
		@ViewInject(R.id.myRatingBar)
		MyRatingBar myRatingBar;
		@ViewInject(R.id.llyt_tag_frist)
		LinearLayout llyt_tag_frist;
		@ViewInject(R.id.btn_collection_c)
		Button btn_collection_c;
		@ViewInject(R.id.llyt_tag_second)
		LinearLayout llyt_tag_second;
		@ViewInject(R.id.llyt_tag_thrid)
		LinearLayout llyt_tag_thrid;
		@OnClick(R.id.btn_backLogin)
		public void LoginBackClick(View v){
			this.finish();
		}
		/**
		 * Counselor id from the "cId" extra; both requests and the booking screen use it.
		 */
		private String cid;
		//预约咨询
		@OnClick(R.id.btn_appointment_c)
		public void ConultantAppointmentClick(View v){
		
		 Intent intent=new Intent(this,AppointmentTimeActivity.class);
		 intent.putExtra("cId", cid);
		 		startActivity(intent);
		
		}
		//收藏咨询
		@OnClick(R.id.btn_collection_c)
		public void BtnCollectionClick(View v){
			// Each click sends one request and shows a new loading dialog, which is cancelled
			// after the reply on every path.
			final Dialog dialog=new DialogLoading(this);
			dialog.show();
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("uid", MyApplication.u_infoBean.getId());
			params.addBodyParameter("cid", cid);
			Log.i("123", "uid"+MyApplication.u_infoBean.getId()+",cid"+cid);
			http.send(HttpRequest.HttpMethod.POST,
					"http://203.0.113.17:8080/appuserController/collect.htm",params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {
							ShowError.showFailureError(ConsultantDetailInfoActivity.this, msg, error);
							dialog.cancel();
						}
						@Override
						public void onSuccess(ResponseInfo<String> response) {
							ShowError.showSuccessError(ConsultantDetailInfoActivity.this, response.result);
							try {
								JSONObject jsonObject = new JSONObject(
										response.result);
								// The server answers with the new favorite state: "0" sets the
								// _heart drawable and "2" sets the plain one. Any other status
								// shows the data text.
								if (jsonObject.getString("status").equals("0")) {
									btn_collection_c.setBackgroundResource(R.drawable.btn_detail_collection_heart);
								}else if (jsonObject.getString("status").equals("2")) {
									btn_collection_c.setBackgroundResource(R.drawable.btn_detail_collection);
								}
								else {
									Toast.makeText(ConsultantDetailInfoActivity.this, jsonObject.getString("data")+"", Toast.LENGTH_SHORT).show();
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
			setContentView(R.layout.activity_conultant_detail_info);
			ViewUtils.inject(this);
			cid=getIntent().getStringExtra("cId");
			initView();
		}
		
		/**初始化获取数据**/
		private void initView() {
			// Same profile request as the appointment screen; the dialog is cancelled after both
			// status branches and after a JSONException.
			final Dialog dialog=new DialogLoading(this);
			dialog.show();
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("uid", MyApplication.u_infoBean.getId());
			params.addBodyParameter("cid", cid);
			Log.i("123", "uid"+MyApplication.u_infoBean.getId()+",cid"+cid);
			http.send(HttpRequest.HttpMethod.POST,
					"http://203.0.113.17:8080/appuserController/findCounselorById.htm",params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {
							ShowError.showFailureError(ConsultantDetailInfoActivity.this, msg, error);
							dialog.cancel();
						}
						@Override
						public void onSuccess(ResponseInfo<String> response) {
							ShowError.showSuccessError(ConsultantDetailInfoActivity.this, response.result);
							try {
								JSONObject jsonObject = new JSONObject(
										response.result);
								if (jsonObject.getString("status").equals("0")) {
									changeView(jsonObject.getJSONObject("data"));
								} else {
									Toast.makeText(ConsultantDetailInfoActivity.this,jsonObject.getString("data")+ "", Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							dialog.cancel();
						}
					});
		}
		
		/** 改變布局 **/
		private void changeView(JSONObject jsonValue) throws JSONException {
			/**是否被收藏**/
			if(jsonValue.getString("isCollect").equals("1")){
				// An isCollect value of "1" marks a saved favorite; any other value shows the
				// plain drawable.
				btn_collection_c.setBackgroundResource(R.drawable.btn_detail_collection_heart);
			}else{
				btn_collection_c.setBackgroundResource(R.drawable.btn_detail_collection);
			}	
			JSONObject counselor=jsonValue.getJSONObject("counselor");	
			tv_detail_info_name.setText(counselor.getString("name"));
			tv_activity_detail_info_name.setText(counselor.getString("name"));
			if(counselor.getString("title").equals("2")){
				tv_item_level.setText("国家二级咨询师");
			}else if(counselor.getString("title").equals("3")){
				tv_item_level.setText("国家三级咨询师");
			}else{
				tv_item_level.setText("志愿者");
			}
			// A JSON null arrives from getString as the text "null", and then the AAA key is shown
			// instead. getString throws if AAA is also absent.
			if(counselor.getString("adminassess").equals("null")){
				tv_detail_info_aaa.setText(counselor.getString("AAA"));
			}else{
				tv_detail_info_aaa.setText(counselor.getString("adminassess"));
			}
			// A JSON null rating shows an empty bar and "0.0". Otherwise the text is parsed as a
			// float, so "3.5" gives 3.5 stars.
			if(counselor.getString("useralvl")==null||counselor.getString("useralvl").equals("null")){
				myRatingBar.setRating(0);
				tv_listitem_start.setText("0.0");
			}else{
				myRatingBar.setRating(Float.valueOf(counselor.getString("useralvl")).floatValue());
				tv_listitem_start.setText(counselor.getString("useralvl"));
			}
			ImageLoader.getInstance().displayImage(counselor.getString("headImg"), iv_detail_info_head);
			// Copied into a final local so the click listener can forward the same URL to
			// ImageBigActivity as "bigI".
			final String image=counselor.getString("headImg");
			iv_detail_info_head.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(ConsultantDetailInfoActivity.this,ImageBigActivity.class);
					intent.putExtra("bigI", image);
					startActivity(intent);
				}
			});
			// Builds the description, then a blank line, then the fee label and price. A "null"
			// price prints 0, and a price of "200" ends the text with the label followed by 200.
			StringBuffer buffer=new StringBuffer();
			buffer.append(counselor.getString("description"));
			buffer.append("\n\n");
			buffer.append("收费标准:");
			if(counselor.getString("price").equals("null")){
				buffer.append(0);
			}else{
				buffer.append(counselor.getString("price"));
			}
			tv_detail_info_introduction.setText(buffer);
			
			Gson gson=new Gson();
			// The TypeToken keeps the generic List type for Gson. The cloud value must be JSON
			// array text whose objects carry a content field.
			Type listType = new TypeToken<List<contentValue>>(){}.getType();
			List<contentValue> beans=gson.fromJson(jsonValue.getString("cloud"), listType);
			
			//咨询师标签
			int numSize = 0;
			// Tags fill three rows in order, three, three and then two, each cell with its own
			// background color. So at most eight tags appear and any further beans are ignored.
			LinearLayout[] llyts={llyt_tag_frist,llyt_tag_second,llyt_tag_thrid};
			MyTextView mytv = null;
			int[][] colors={{0xFFEBCFB7,0xFFFAAFBA,0xFFF9D886},{0xFF86B6F5,0xFF94EBDA,0xFFDEE2E5},{0xFFFE8770,0xFFC5A1E5}};
			for(int i=0;i<colors.length;i++){
				for(int j=0;j<colors[i].length;j++){
					// Returning ends changeView once the beans run out; every other view update
					// happens above, so nothing is skipped.
					if(numSize>=beans.size()){
						return;
					}
					mytv= new MyTextView(this,colors[i][j]);
					mytv.setText(beans.get(numSize).getContent());
					numSize++;
					// Row index i selects both the color set and the target layout.
					llyts[i].addView(mytv);
				}
			}
					
		}
		
		/**咨询师技能的内部类**/
		class contentValue{
			/**
			 * Filled by Gson through reflection from each tag's content key.
			 */
			private String content;
			public String getContent() {
				return content;
			}
			
		}
		/**圆圈样式textView子控件**/
		class MyTextView extends TextView{

			/**
			 * Kept so initMyTextView can convert dp values with DensityUtils.
			 */
			private Context context;
			private int colorBackGround;
			private GradientDrawable mGrad;
			
			/**
			 * The attribute constructors skip initMyTextView, so a tag only gets its styling
			 * through the color constructor.
			 */
			public MyTextView(Context context, AttributeSet attrs, int defStyle) {
				super(context, attrs, defStyle);
			}

			public MyTextView(Context context, int colorBackGround) {
				super(context);
				this.context = context;
				this.colorBackGround = colorBackGround;
				initMyTextView();
			}

			public MyTextView(Context context, AttributeSet attrs) {
				super(context, attrs);
			}

			private void initMyTextView(){
				setTextSize(DensityUtils.dp2px(context, 6));
				setTextColor(0xffffffff);
				setPadding(DensityUtils.dp2px(context, 5), DensityUtils.dp2px(context, 5), DensityUtils.dp2px(context, 5), DensityUtils.dp2px(context, 5));
				setBackgroundResource(R.drawable.tv_round_sharp);
				// mutate gives this view its own drawable, so setColor does not recolor other
				// views sharing tv_round_sharp. The cast requires that resource to be a shape
				// drawable.
				mGrad = (GradientDrawable) getBackground().mutate();
				mGrad.setColor(colorBackGround);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Only a left margin is set, separating each tag from the one before it.
				layoutParams.setMargins(DensityUtils.dp2px(context, 5), 0, 0, 0);
				setLayoutParams(layoutParams);
			}
		}
}
