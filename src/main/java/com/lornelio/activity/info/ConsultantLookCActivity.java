/*
 * Shows the signed-in consultant's own profile, read straight from MyApplication.c_infoBean
 * without any request. It maps the title code to a qualification label, shows the rating both as
 * stars and as text, and appends the fee to the description.
 */
package com.lornelio.activity.info;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lornelio.bean.ConsultantInfoBean;
import com.lornelio.tools.MyApplication;
import com.lornelio.tools.MyRatingBar;
import com.lornelio.tools.RoundImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pridalin.R;

// 咨询师查看自己的资料
public class ConsultantLookCActivity extends Activity {
	@ViewInject(R.id.iv_look_head)
	RoundImageView iv_look_head;
	@ViewInject(R.id.tv_look_name)
	TextView tv_look_name;
	@ViewInject(R.id.tv_look_level)
	TextView tv_look_level;
	@ViewInject(R.id.myRatingBar)
	MyRatingBar myRatingBar;
	@ViewInject(R.id.tv_look_start)
	TextView tv_look_start;
	@ViewInject(R.id.tv_look_introduction)
	TextView tv_look_introduction;

	@OnClick(R.id.tv_look_back)
	public void LoginBackClick(View v){
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consultant_look_c);
		ViewUtils.inject(this);
		// Requires a consultant login first; LoginActivity fills this bean.
		ConsultantInfoBean bean = MyApplication.c_infoBean;
		ImageLoader.getInstance().displayImage(bean.getHeadImg(), iv_look_head);
		tv_look_name.setText(bean.getName());
		// Title "2" and "3" pick the level-two and level-three labels; any other value, null
		// included, shows the volunteer label.
		if("2".equals(bean.getTitle())){
			tv_look_level.setText("国家二级咨询师");
		}else if("3".equals(bean.getTitle())){
			tv_look_level.setText("国家三级咨询师");
		}else{
			tv_look_level.setText("志愿者");
		}
		// The server may send the literal text "null" or no value at all; both show zero stars and
		// "0.0".
		if(bean.getUseralvl()==null||bean.getUseralvl().equals("null")){
			myRatingBar.setRating(0);
			tv_look_start.setText("0.0");
		}else{
			// Any other value must parse as a float; for example, "4.5" sets 4.5 stars and the
			// label reads 4.5 unchanged.
			myRatingBar.setRating(Float.valueOf(bean.getUseralvl()));
			tv_look_start.setText(bean.getUseralvl());
		}
		StringBuffer buffer=new StringBuffer();
		buffer.append(bean.getDescription());
		buffer.append("\n\n收费标准:");
		// Price follows the same null rule and falls back to "0".
		buffer.append(bean.getPrice()==null||bean.getPrice().equals("null") ? "0" : bean.getPrice());
		tv_look_introduction.setText(buffer);
	}
}
