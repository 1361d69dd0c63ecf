/*
 * Shows one of two agreement texts with a matching title, chosen by the role_change extra, and
 * closes when the back image is tapped.
 */
package com.lornelio.activity.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridalin.R;

public class UserProtocolActivity extends Activity {
	private TextView user_service_agreement;  //标题
	private TextView tv_content;   //内容
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_protocol);
		// initView must run before setText, which writes into the views that initView looks up.
		initView();
		setText();
		ImageView ivBack = (ImageView) findViewById(R.id.ivBack);
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	private void initView() {
		user_service_agreement = (TextView) findViewById(R.id.user_service_agreement);
		tv_content = (TextView) findViewById(R.id.tv_content);
	}

	private void setText() {
		String role = getIntent().getStringExtra("role_change");
		// Only user and counselor are handled. Any other value leaves both views with their layout
		// text.
		if(role.equals("user")){
			user_service_agreement.setText("用户服务协议");
			tv_content.setText(getResources().getString(R.string.user_service_agreement));
		}else if(role.equals("counselor")){
			user_service_agreement.setText("心理通咨询师入驻协议");
			tv_content.setText(getResources().getString(R.string.counselor_service_agreement));
		}
	}

}
