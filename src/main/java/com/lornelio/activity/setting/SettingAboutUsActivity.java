/*
 * Shows the app's version name with a "V" prefix on the about screen; the back label closes it.
 */
package com.lornelio.activity.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lornelio.tools.AppUtilsClass;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pridalin.R;

// 关于我们
public class SettingAboutUsActivity extends Activity {
	@ViewInject(R.id.tv_about_version)
	TextView tv_about_version;

	@OnClick(R.id.tv_about_back)
	public void backClick(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_about_us);
		ViewUtils.inject(this);
		// getVersionName returns an empty string when the package lookup fails, so the label then
		// reads just "V".
		tv_about_version.setText("V" + AppUtilsClass.getVersionName(this));
	}
}
