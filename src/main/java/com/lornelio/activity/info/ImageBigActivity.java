/*
 * Shows one image full screen, loaded by URL from the "bigI" intent extra, and closes when the
 * image is tapped.
 */
package com.lornelio.activity.info;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pridalin.R;

// 查看大图，点击关闭
public class ImageBigActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_big);
		ImageView iv_big = (ImageView) findViewById(R.id.iv_big);
		// The caller must put the image URL under "bigI"; without options, displayImage uses the
		// defaults configured in MyApplication.
		ImageLoader.getInstance().displayImage(getIntent().getStringExtra("bigI"), iv_big);
		iv_big.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
