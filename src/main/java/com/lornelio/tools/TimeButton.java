/*
 * Button that, on each click, runs the listener given to setOnClickListener, then disables itself
 * for 60 seconds while showing the seconds left. onCreate must run first to record the text put
 * back when the countdown ends, and onDestroy cancels a running countdown.
 */
package com.lornelio.tools;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/** 获取验证码按钮: 点击后倒计时60秒 */
public class TimeButton extends Button {

	private CharSequence text;
	private CountDownTimer timer;

	public TimeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// 界面创建时记下原来的文字
	public void onCreate(Bundle bundle) {
		text = getText();
	}

	public void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	public void setOnClickListener(final OnClickListener l) {
		super.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				l.onClick(v);
				startTimer();
			}
		});
	}

	private void startTimer() {
		setEnabled(false);
		timer = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Rounds up, so 59,001 ms left shows 60, and anything from 1 to 999 ms shows 1
				// rather than 0.
				setText((millisUntilFinished + 999) / 1000 + "秒后重新获取");
			}

			@Override
			public void onFinish() {
				setEnabled(true);
				setText(text);
			}
		}.start();
	}
}
