// Stand-in for SlidingMenu: a left menu behind the content, shown by showMenu(), closed by a tap on the content
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	private final FrameLayout behind, above;
	private Drawable shadow;
	private int shadowWidth, offset;
	private float fade;
	private boolean showing;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		behind.setVisibility(View.INVISIBLE);
		addView(behind);
		addView(above);
	}

	public void setContent(View v) {
		above.removeAllViews();
		above.addView(v);
	}

	public void setMenu(View v) {
		behind.removeAllViews();
		behind.addView(v);
	}

	// only the left menu is supported
	public void setMode(int mode) {
	}

	// no dragging: the menu opens by showMenu() only
	public void setTouchModeAbove(int mode) {
	}

	public void setShadowWidthRes(int res) {
		shadowWidth = getResources().getDimensionPixelSize(res);
		invalidate();
	}

	public void setShadowDrawable(int res) {
		shadow = getResources().getDrawable(res);
		invalidate();
	}

	// the menu leaves this many pixels of the content showing
	public void setBehindOffsetRes(int res) {
		offset = getResources().getDimensionPixelSize(res);
		behind.setPadding(0, 0, offset, 0);
		requestLayout();
	}

	// dims the content left showing beside the menu
	public void setFadeDegree(float f) {
		fade = f;
		invalidate();
	}

	public void showMenu() {
		show(true);
	}

	public void showContent() {
		show(false);
	}

	public boolean isMenuShowing() {
		return showing;
	}

	private void show(boolean menu) {
		showing = menu;
		behind.setVisibility(menu ? View.VISIBLE : View.INVISIBLE);
		requestLayout();
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		above.setTranslationX(showing ? getWidth() - offset : 0);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (showing) {
			int x = getWidth() - offset;
			if (shadow != null) {
				shadow.setBounds(x - shadowWidth, 0, x, getHeight());
				shadow.draw(canvas);
			}
			canvas.save();
			canvas.clipRect(x, 0, getWidth(), getHeight());
			canvas.drawColor(Color.argb((int) (fade * 255), 0, 0, 0));
			canvas.restore();
		}
	}

	// a touch on the content beside the open menu closes it
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return showing && ev.getX() >= getWidth() - offset;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (showing && ev.getAction() == MotionEvent.ACTION_UP) {
			showContent();
			return true;
		}
		return showing;
	}
}
