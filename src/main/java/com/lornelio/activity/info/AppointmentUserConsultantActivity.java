/*
 * Shows a booked slot from the counselor's side, using only Intent extras and no network request:
 * the client's nickname and the slot's date, weekday and time. Only when the state extra is "1"
 * does the button get the "start consultation" label, a background color and a click that opens
 * ChatActivity. Otherwise the button stays as the layout defines it.
 */
package com.lornelio.activity.info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lornelio.activity.ChatActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pridalin.R;

import org.json.JSONException;

public class AppointmentUserConsultantActivity extends Activity {

	private String uid;
	private String date;
	private String state;
	private String time;
	private String week;
	private String nickname;
	private String caid;
	@ViewInject(R.id.tv_detail_info_name)
	private TextView tv_detail_info_name;
	@ViewInject(R.id.tv_time_range)
	private TextView tv_time_range;
	@ViewInject(R.id.tv_time_data)
	private TextView tv_time_data;
	@ViewInject(R.id.btn_update)
	private Button btn_update;
	@OnClick(R.id.btn_backLogin)
	public  void LoginBackClick(View v){
		this.finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_appointment);
		ViewUtils.inject(this);
		uid=getIntent().getStringExtra("uid");
		date=getIntent().getStringExtra("date");
		// The value is read under the "caId" key, although the field is spelled caid.
		caid=getIntent().getStringExtra("caId");
		state=getIntent().getStringExtra("state");
		time=getIntent().getStringExtra("time");
		nickname=getIntent().getStringExtra("nickname");
		week=getIntent().getStringExtra("week");
		// Date and weekday are joined with a space; a missing extra shows as the text "null".
		tv_time_data.setText(date+" "+week);
		Log.i("111", "时间："+date+"昵称："+nickname+"uid"+uid);
		tv_time_range.setText(time);
		tv_detail_info_name.setText(nickname);
		// state must be present, because calling equals on a null extra throws.
		if(state.equals("1")){
			btn_update.setText("开始咨询");
			Log.i("111", state+"你好");
			try {
				selectedTime();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
		}
		
	}
	private void selectedTime() throws JSONException {
		
		getSharedPreferences("data", MODE_PRIVATE);	
		btn_update.setBackgroundColor(0xFF50E3C2);
		// The chat is opened without extras, unlike the user-side screen, which passes a "data"
		// extra.
		btn_update.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(AppointmentUserConsultantActivity.this,ChatActivity.class);
				intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
			
		
	}
	
}
