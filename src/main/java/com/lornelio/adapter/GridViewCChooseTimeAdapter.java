/*
 * Shows one date's time slots as checkboxes whose checked state lives in listCb, indexed by
 * position. Each tap stores the new state first, then posts the date and slot to the server. A
 * failure flips the state back and redraws; a success calls cleanList. cleanList uses the static
 * adapters on ChooseTimeCActivity: when both the half-hour and one-hour grids for the same day
 * have a checked slot, it rebuilds one of them unchecked.
 */
package com.lornelio.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.lornelio.activity.ChooseTimeCActivity;
import com.lornelio.bean.c.CTimeBean;
import com.lornelio.tools.DialogLoading;
import com.lornelio.tools.ListAdapterBaseAdapterInject;
import com.lornelio.tools.ListAdapterViewHolderInject;
import com.lornelio.tools.MyApplication;
import com.lornelio.tools.ShowError;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pridalin.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class GridViewCChooseTimeAdapter extends ListAdapterBaseAdapterInject<CTimeBean> {

	/**
	 * This is the caller's list reference, not a copy; it must hold at least as many entries as
	 * the grid has items, or get(position) throws.
	 */
	private List<Boolean> listCb;
	/**
	 * Sent as the "date" parameter and compared with today's "yyyy-MM-dd" string to pick which
	 * adapter pair cleanList resets.
	 */
	private String date;
	private Context context;

	public GridViewCChooseTimeAdapter(Context context, String date,List<Boolean> listCb) {
		super(context);
		this.date=date;
		this.context = context;
		this.listCb = listCb;
		
	}

	@Override
	public int getConvertViewId(int position) {
		return R.layout.item_grid_check;
	}

	@Override
	public ListAdapterViewHolderInject<CTimeBean> getNewHolder(int position) {
		return new ViewHolder();
	}

	/**
	 * Returns the live list, so callers read and change this adapter's checked states directly.
	 */
	public List<Boolean> getChangVoid(){
		return listCb;
	}
	/**
	 * Sets every entry to false but keeps the list's size.
	 */
	public void cleanChangVoid(){
		for(int i=0;i<listCb.size();i++){  //把所有CheckBox状态改变
			listCb.set(i,false);
		}
	}
	class ViewHolder extends ListAdapterViewHolderInject<CTimeBean>{
		@ViewInject(R.id.cb_time)
		CheckBox cb_time;
			
		@Override
		public void loadData(CTimeBean data, final int position) {
			cb_time.setChecked(listCb.get(position));
			// timestr has the form "start-end", e.g. "09:00-09:30" is shown as "09:00", "--",
			// "09:30" on three lines. A value without "-" throws.
			String [] dataTime = data.getTimestr().split("[-]");
			cb_time.setText(dataTime[0]+"\n--\n"+dataTime[1]);
			// The full slot string is kept in the tag and sent as the "timestr" parameter when the
			// box is tapped.
			cb_time.setTag(data.getTimestr());
			// A positive uid disables the box; uid -1, as used by halfList and oneList, leaves it
			// enabled.
			if(data.getUid()>0){
				cb_time.setEnabled(false);
			}else{
				cb_time.setEnabled(true);
			}
			cb_time.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(final View v) {
					// The new state is recorded before the request so the grid reflects the tap at
					// once; onFailure reverts it.
					listCb.set(position,cb_time.isChecked());
					final Dialog dialog = new DialogLoading(context);
					dialog.show();
					HttpUtils httpUtils = new HttpUtils();
					RequestParams params = new RequestParams();
					params.addBodyParameter("cid", MyApplication.c_infoBean.getId());
					params.addBodyParameter("date", date);
					params.addBodyParameter("timestr", v.getTag().toString());
					httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.17:8080/appCounselorController/saveOrDelAppointment.htm",params,new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException error, String msg) {
                        	ShowError.showFailureError(context, msg, error);
                        	// Flips the stored state back, and notifyDataSetChanged redraws the
                        	// checkbox to match.
                        	listCb.set(position, !listCb.get(position));
                        	notifyDataSetChanged();
                        	dialog.cancel();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                        	ShowError.showSuccessError(context, responseInfo.result);
							dialog.cancel();
							// The slot string decides which grid cleanList may reset.
							cleanList(v.getTag().toString());
                        }
					});
				}

			});
		}
	}
	
	/**
	 * The reset only happens when both lists still contain a true entry. A slot containing "30"
	 * resets the one-hour adapter; any other slot resets the half-hour adapter. For example,
	 * "09:00-09:30" resets adapterOne, while "09:00-10:00" resets adapterHalf.
	 */
	private void cleanList(String string){  //两组都有选中项时，按时间段重置其中一组适配器
		// Today's date selects the First adapter pair; any other date selects the Second pair.
		if(date.equals(printNowTime())){
			List<Boolean> listCbHalf=ChooseTimeCActivity.adapterHalfFrist.getChangVoid();   //获取导入适配器的list<Boolean>集合
			List<Boolean> listCbOne=ChooseTimeCActivity.adapterOneFrist.getChangVoid();
			if(checkList(listCbHalf)&&checkList(listCbOne)){						//判断集合中是否还有为true的状态
				if(string.indexOf("30")!=-1){
					ChooseTimeCActivity.adapterOneFrist.removeAllData();
					ChooseTimeCActivity.adapterOneFrist.setData(oneList());		//适配器重新导入布局。
					ChooseTimeCActivity.adapterOneFrist.cleanChangVoid();		//布局中所有状态初始化。
				}else{
					ChooseTimeCActivity.adapterHalfFrist.removeAllData();       
					ChooseTimeCActivity.adapterHalfFrist.setData(halfList());	   
					ChooseTimeCActivity.adapterHalfFrist.cleanChangVoid();
				}
			}
		}else{
			List<Boolean> listCbHalf=ChooseTimeCActivity.adapterHalfSecond.getChangVoid();   //获取导入适配器的list<Boolean>集合
			List<Boolean> listCbOne=ChooseTimeCActivity.adapterOneSecond.getChangVoid();
			if(checkList(listCbHalf)&&checkList(listCbOne)){
				if(string.indexOf("30")!=-1){
					ChooseTimeCActivity.adapterOneSecond.removeAllData();
					ChooseTimeCActivity.adapterOneSecond.setData(oneList());		//适配器重新导入布局。
					ChooseTimeCActivity.adapterOneSecond.cleanChangVoid();		//布局中所有状态初始化。
				}else{
					ChooseTimeCActivity.adapterHalfSecond.removeAllData();       
					ChooseTimeCActivity.adapterHalfSecond.setData(halfList());	   
					ChooseTimeCActivity.adapterHalfSecond.cleanChangVoid();
				}
			}
		}
		
		
		
	}
	
	/**
	 * Builds fresh beans with uid -1, so every rebuilt slot is enabled.
	 */
	private List<CTimeBean> halfList(){   //用于重新设置适配器
		List<CTimeBean> beanHalfFrist = new ArrayList<CTimeBean>();  
		for(int i=0;i<ChooseTimeCActivity.timeList.length;i++){
			CTimeBean bean=new CTimeBean(ChooseTimeCActivity.timeList[i], -1);
			beanHalfFrist.add(bean);
		}
		return beanHalfFrist;
	}
	/**
	 * Same as halfList but built from timeListOne for the one-hour grid.
	 */
	private List<CTimeBean> oneList(){ 
		List<CTimeBean> beanOneFrist = new ArrayList<CTimeBean>();
		for(int i=0;i<ChooseTimeCActivity.timeListOne.length;i++){
			CTimeBean bean=new CTimeBean(ChooseTimeCActivity.timeListOne[i],-1);
			beanOneFrist.add(bean);
		}
		return beanOneFrist;
	}
	/**
	 * Returns true on the first true entry; an empty list gives false.
	 */
	private boolean checkList(List<Boolean> listCbHalf){
		boolean bool=false;
		for(int i=0;i<listCbHalf.size();i++){
			if(listCbHalf.get(i)){
				bool=true;
				break;
			}
		}
		return bool;
	}
	
	
	
	private String printNextTime(){
		Calendar  c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, 1);
		Date tomorrow = c.getTime();
		SimpleDateFormat  sdf = new SimpleDateFormat("yyyy-MM-dd");
		String timeEnd = sdf.format(tomorrow);
		return timeEnd;
	}
	/**
	 * Formats today's date in the device's default time zone as "yyyy-MM-dd", e.g. for comparison
	 * with date in cleanList.
	 */
	private String printNowTime(){
		Calendar  c = Calendar.getInstance();
	    Date today = c.getTime();
		SimpleDateFormat  sdf = new SimpleDateFormat("yyyy-MM-dd");
		String timeEnd = sdf.format(today);
		return timeEnd;
	}
}
