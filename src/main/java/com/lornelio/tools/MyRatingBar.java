/*
 * A RatingBar subclass that adds no behaviour; both constructors need an AttributeSet, so it can
 * be created from a layout but not from a Context alone.
 */
package com.lornelio.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/** 评星(布局中使用) */
public class MyRatingBar extends RatingBar {

	public MyRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyRatingBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
