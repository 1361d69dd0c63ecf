/*
 * Inflates one row of an appointment list into itself and binds it to a single slot. addRescoure
 * shows the other party's image and name and the date with the slot time. It wires two taps: the
 * time opens the appointment details, and the head image opens the other party's profile. The tag
 * picks the viewpoint: 0 for a user looking at a consultant, any other value for a consultant
 * looking at a user. That choice decides the name field, the target screens and the extras.
 */
package com.lornelio.linearlayout;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornelio.activity.AppointmentTimeActivity;
import com.lornelio.activity.info.AppointmentConsultantActivity;
import com.lornelio.activity.info.AppointmentUserConsultantActivity;
import com.lornelio.activity.info.ConsultantDetailInfoActivity;
import com.lornelio.activity.info.UserInfoActivity;
import com.lornelio.bean.UserAppointmentItemBean;
import com.lornelio.tools.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pridalin.R;

/** 我的预约中的一条预约 */
public class AppointmentListItemLinearLayout extends LinearLayout {

	/**
	 * Index 0 is Monday, so the lookup subtracts one from dayForWeek; this needs that result to be
	 * 1 to 7, with 7 giving 星期天.
	 */
	private static final String[] WEEKS = { "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期天" };

	private RoundImageView iv_appointment_head;
	private TextView tv_appointment_name;
	private TextView tv_appointment_time;

	public AppointmentListItemLinearLayout(Context context) {
		super(context);
		// Inflating with this as root attaches the layout directly, so the three views can be
		// found at once.
		LayoutInflater.from(context).inflate(R.layout.item_appointment_list, this);
		iv_appointment_head = (RoundImageView) findViewById(R.id.iv_appointment_head);
		tv_appointment_name = (TextView) findViewById(R.id.tv_appointment_name);
		tv_appointment_time = (TextView) findViewById(R.id.tv_appointment_time);
	}

	/**
	 * @param tag 0 用户, 1 咨询师
	 */
	public void addRescoure(final String state, final UserAppointmentItemBean timequa, final String date, final int tag) {
		ImageLoader.getInstance().displayImage(timequa.getHeadImg(), iv_appointment_head);
		// Tag 0 shows the consultant's name; any other tag shows the user's nickname.
		tv_appointment_name.setText(tag == 0 ? timequa.getName() : timequa.getNickName());
		tv_appointment_time.setText(date + " " + timequa.getTimestr());

		// 点击时间查看预约信息
		tv_appointment_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent;
				if (tag == 0) {
					intent = new Intent(getContext(), AppointmentConsultantActivity.class);
					intent.putExtra("cId", timequa.getCid());
				} else {
					intent = new Intent(getContext(), AppointmentUserConsultantActivity.class);
					intent.putExtra("uid", timequa.getUid());
					intent.putExtra("nickname", timequa.getNickName());
				}
				// For example, a date for which dayForWeek returns 3 sends 星期三.
				intent.putExtra("week", WEEKS[AppointmentTimeActivity.dayForWeek(date) - 1]);
				intent.putExtra("caId", timequa.getId());
				intent.putExtra("time", timequa.getTimestr());
				intent.putExtra("state", state);
				intent.putExtra("date", date);
				getContext().startActivity(intent);
			}
		});

		// 点击头像查看对方信息
		iv_appointment_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent;
				if (tag == 0) {
					intent = new Intent(getContext(), ConsultantDetailInfoActivity.class);
					intent.putExtra("cId", timequa.getCid());
				} else {
					intent = new Intent(getContext(), UserInfoActivity.class);
					intent.putExtra("uid", timequa.getUid());
					// Only the user profile screen receives state; the consultant screen gets just
					// cId.
					intent.putExtra("state", state);
				}
				getContext().startActivity(intent);
			}
		});
	}
}
