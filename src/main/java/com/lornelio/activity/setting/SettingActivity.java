/*
 * Settings screen that shows the app version and the size of an image cache folder, lets the user
 * clear that folder, and opens the about and change-password screens. onCreate must call
 * ViewUtils.inject before the annotated click handlers can fire. It also resolves cacheDir, which
 * onClick reuses when clearing, so the size shown and the folder cleared are the same. Logging out
 * clears both static login beans held in MyApplication.
 */
package com.lornelio.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lornelio.tools.AppUtilsClass;
import com.lornelio.tools.DataCleanManager;
import com.lornelio.tools.MyApplication;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.pridalin.R;

import java.io.File;

// 设置
public class SettingActivity extends Activity implements View.OnClickListener {

	private String VERSION_CODE;
	File cacheDir;
	long cacheSize = 0;
	LinearLayout cache_clern;
	TextView version;
	TextView cache_size;
	/**
	 * Readable cache size text, set in onCreate and again after clearing; it remains null if the
	 * first size lookup throws.
	 */
	String format;

	@OnClick(R.id.btnCancel_activity_setting)
	public void settingClick(View v) {
		finish();
	}

	@OnClick(R.id.rlyt_app_info)
	public void aboutUsClick(View v) {
		Intent intent = new Intent(SettingActivity.this,
				SettingAboutUsActivity.class);
		startActivity(intent);
	}

	/**
	 * 去修改密码
	 * 
	 * @param v
	 */
	@OnClick(R.id.rlyt_about_alter_password)
	public void aboutAlterPasswordClick(View v) {

		Intent intent = new Intent(SettingActivity.this,
				SettingChangePasswordActivity.class);
		startActivity(intent);

	}

	@OnClick(R.id.bt_activity_setting)
	public void exitClick(View v) {
		// Both the counselor and the user bean are cleared, since the change-password screen
		// chooses its request by whichever of the two is non-null.
		MyApplication.c_infoBean = null;
		MyApplication.u_infoBean = null;
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// Binds the @OnClick methods above to their views; without this those buttons do nothing.
		ViewUtils.inject(this);
		// The same File is kept in a field so onClick measures and clears exactly the folder
		// measured here.
		cacheDir = StorageUtils.getOwnCacheDirectory(this, "css/images/");
		VERSION_CODE = AppUtilsClass.getVersionName(SettingActivity.this);

		try {
			cacheSize = DataCleanManager.getFolderSize(cacheDir);
			format = DataCleanManager.getFormatSize(cacheSize);

		} catch (Exception e) {
			e.printStackTrace();
		}
		cache_clern = (LinearLayout) findViewById(R.id.cache_clern);
		// The clear-cache row goes through this class's onClick rather than an annotation, so its
		// handler is the switch below.
		cache_clern.setOnClickListener(this);
		version = (TextView) findViewById(R.id.version);
		version.setText("V" + VERSION_CODE);
		System.out.println("VERSION_CODE" + VERSION_CODE);
		cache_size = (TextView) findViewById(R.id.size);
		cache_size.setText(format + "");

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.cache_clern:
			try {
				// Deletes the files and then measures again, so the label shows what is actually
				// left instead of assuming zero; any exception skips both the label update and the
				// toast.
				DataCleanManager.deleteFilesByDirectory(cacheDir);
				cacheSize = DataCleanManager.getFolderSize(cacheDir);
				format = DataCleanManager.getFormatSize(cacheSize);
				cache_size.setText(format + "");
				Toast.makeText(SettingActivity.this, "清理完成", Toast.LENGTH_LONG).show();

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

}
