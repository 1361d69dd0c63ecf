// Stand-in for SlidingMenu's SlidingActivity: content and menu live under one SlidingMenu
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.app.Activity;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * The library throws in onPostCreate unless both views are set; this stub never checks.
 */
public class SlidingActivity extends Activity {

	private SlidingMenu menu;

	public SlidingMenu getSlidingMenu() {
		if (menu == null) {
			menu = new SlidingMenu(this);
			super.setContentView(menu);
		}
		return menu;
	}

	@Override
	public void setContentView(int layoutResID) {
		getSlidingMenu().setContent(getLayoutInflater().inflate(layoutResID, null));
	}

	public void setBehindContentView(int layoutResID) {
		getSlidingMenu().setMenu(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void onBackPressed() {
		if (menu != null && menu.isMenuShowing()) {
			menu.showContent();
		} else {
			super.onBackPressed();
		}
	}
}
