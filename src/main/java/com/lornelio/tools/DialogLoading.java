/*
 * A title-less dialog with a transparent window that shows the loading layout. Touches outside do
 * not dismiss it, so callers cancel it themselves when their request ends.
 */
package com.lornelio.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.pridalin.R;

/** 加载中对话框 */
public class DialogLoading extends Dialog {

	public DialogLoading(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_loading);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		setCanceledOnTouchOutside(false);
	}
}
