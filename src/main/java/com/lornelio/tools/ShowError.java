/*
 * Shows fixed toasts for request problems: a failed request is logged with its exception first,
 * and a response toasts only when its text fails to parse as a JSON object.
 */
package com.lornelio.tools;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;

import org.json.JSONObject;

public class ShowError {

	// 请求失败
	public static void showFailureError(Context context, String msg, HttpException e) {
		Log.e("ShowError", msg, e);
		Toast.makeText(context, "网络请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
	}

	// 返回的数据不是JSON对象
	public static void showSuccessError(Context context, String result) {
		try {
			new JSONObject(result);
		} catch (Exception e) {
			Toast.makeText(context, "服务器数据异常", Toast.LENGTH_SHORT).show();
		}
	}
}
