/*
 * Fills consultant rows from ConsultantListBean items: a read-only rating bar, a head image loaded
 * by Universal Image Loader, the name, a label derived from the title code, an assessment text,
 * the raw rating text and a heart icon. The heart is made visible on every bind. Everything else
 * is bound the same way as in ConsultantListAdpater, and all rows share the listitem_consultant
 * layout.
 */
package com.lornelio.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornelio.bean.ConsultantListBean;
import com.lornelio.tools.ListAdapterBaseAdapterInject;
import com.lornelio.tools.ListAdapterViewHolderInject;
import com.lornelio.tools.MyRatingBar;
import com.lornelio.tools.RoundImageView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pridalin.R;

public class CollectionListAdpater extends ListAdapterBaseAdapterInject<ConsultantListBean> {

	public CollectionListAdpater(Context context) {
		super(context);
	}

	@Override
	public int getConvertViewId(int position) {
		return R.layout.listitem_consultant;
	}

	@Override
	public ListAdapterViewHolderInject<ConsultantListBean> getNewHolder(int position) {
		return new ViewHolder();
	}

	class ViewHolder extends ListAdapterViewHolderInject<ConsultantListBean>{
		
		@ViewInject(R.id.myRatingBar)	
		MyRatingBar myRatingBar;
		@ViewInject(R.id.tv_item_level_aaa)
		TextView tv_item_level_aaa;
		@ViewInject(R.id.iv_item_head)
		RoundImageView iv_item_head;
		@ViewInject(R.id.tv_item_name)
		TextView tv_item_name;
		@ViewInject(R.id.tv_item_level)
		TextView tv_item_level;
		@ViewInject(R.id.tv_listitem_start)
		TextView tv_listitem_start;
		@ViewInject(R.id.iv_item_heart)
		ImageView iv_item_heart;
		
		@Override
		public void loadData(ConsultantListBean data, int position) {
			if(data.getUseralvl()!=null){
				// The rating string is parsed as a float, so a non-numeric value throws
				// NumberFormatException; a null value gives 0.
				myRatingBar.setRating(Float.valueOf(data.getUseralvl()));
			}else{
				myRatingBar.setRating(0);
			}
			// Indicator mode lets the rating bar only display the value, not take input.
			myRatingBar.setIsIndicator(true);
			ImageLoader.getInstance().displayImage(data.getHeadImg(), iv_item_head);
			tv_item_name.setText(data.getName());
			// A null title skips setText, so a recycled row keeps the level text it had before.
			if(data.getTitle()!=null){
				// Title "2" and title "3" each get a fixed label; any other non-null value gets a
				// third label.
				if(data.getTitle().equals("2")){
					tv_item_level.setText("国家二级咨询师");
				}else if(data.getTitle().equals("3")){
					tv_item_level.setText("国家三级咨询师");
				}else{
					tv_item_level.setText("志愿者");
				}
			}
			tv_item_level_aaa.setText(data.getAdminassess());
			// The same raw rating string shown on the bar is also shown as text, e.g. "4.5".
			tv_listitem_start.setText(data.getUseralvl());
			// Set on every bind, so the heart is visible on each row whatever it showed before.
			iv_item_heart.setVisibility(View.VISIBLE);
		}
		
		
	}
}
