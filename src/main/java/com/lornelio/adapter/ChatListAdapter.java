/*
 * Binds each ChatBean to one shared chat row, choosing by its content-type code which part is
 * shown: left text, right text, a centred notice, or a left or right voice bubble. Each voice row
 * keeps its audio path in the icon's tag. Tapping the icon plays that audio through MediaManager
 * and swaps the icon to an animated background. The adapter-level fields animationDrawable and
 * change let a later tap restore the previously animated icon. A type "10" row calls the
 * ChatActivity timeout listener, but only the first time such a row is bound.
 */
package com.lornelio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornelio.activity.ChatActivity;
import com.lornelio.bean.ChatBean;
import com.lornelio.tools.ListAdapterBaseAdapterInject;
import com.lornelio.tools.ListAdapterViewHolderInject;
import com.lornelio.view.MediaManager;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.utils.Log;
import com.pridalin.R;

import java.text.DecimalFormat;

public class ChatListAdapter extends ListAdapterBaseAdapterInject<ChatBean> {
	
	/**
	 * The pattern has no fraction digits, so format() rounds to a whole number, e.g. 2.6 gives "3"
	 * and 2.4 gives "2".
	 */
	DecimalFormat df=new DecimalFormat("######0");//四舍五入
	
	//有动画的图片的显示
		private AnimationDrawable animationDrawable;
		/**
		 * The icon view last given the animated background, shared by every row and by both voice
		 * sides.
		 */
		private View change;
		/**
		 * Set after the first type "10" bind and never cleared here, so the listener fires at most
		 * once per adapter instance.
		 */
		private Boolean boolValue=false;  //进行校验时间时是否走入到回调中的标志;
	
	//用于校验时间的回调方法;
	private ChatActivity.OnTalkTimeoutListener usingBack;
	
	/**
	 * The listener is called without a null check, so it must be non-null if a type "10" row can
	 * ever be bound.
	 */
	public ChatListAdapter(Context context, ChatActivity.OnTalkTimeoutListener listener){
		super(context);
		usingBack=listener;
	}

	@Override
	public int getConvertViewId(int position) {
		// Every row uses the same layout; loadData decides which of its parts are visible.
		return R.layout.list_item_chat_all;
	}

	@Override
	public ListAdapterViewHolderInject<ChatBean> getNewHolder(int position) {
		return new ViewHolder();
	}
	
	class ViewHolder extends ListAdapterViewHolderInject<ChatBean>{
		
		@ViewInject(R.id.tv_time)
		TextView tv_time;
		@ViewInject(R.id.tv_left_chat)
		TextView tv_left_chat;
		@ViewInject(R.id.tv_right_chat)
		TextView tv_right_chat;
		@ViewInject(R.id.llyt_left)
		LinearLayout llyt_left;
		@ViewInject(R.id.llyt_right)
		LinearLayout llyt_right;
		@ViewInject(R.id.tv_time_sound_left)
		TextView tv_time_sound_left;
		@ViewInject(R.id.tv_time_sound_right)
		TextView tv_time_sound_right;
		@ViewInject(R.id.iv_time_left)
		View iv_time_left;
		@ViewInject(R.id.iv_time_right)
		View iv_time_right;

		
		@Override
		public void loadData(final ChatBean data, final int position) {
			// Rows are recycled, so every part is hidden first; otherwise a reused row would still
			// show parts of the message it held before.
			tv_time.setVisibility(View.GONE);
			tv_left_chat.setVisibility(View.GONE);
			tv_right_chat.setVisibility(View.GONE);
			llyt_left.setVisibility(View.GONE);
			llyt_right.setVisibility(View.GONE);
			Log.i("111","type="+data.getContentType());
			// getContentType() must be non-null, since equals is called on it directly.
			if(data.getContentType().equals("0")){		//文本
				// Empty content leaves the row with nothing visible; null content would throw
				// here.
				if(!data.getContent().equals("")){
					Log.i("111",(data.getContent()!=null)+"判断");
					tv_left_chat.setText(data.getContent());
					tv_left_chat.setVisibility(View.VISIBLE);
				}
			}else if(data.getContentType().equals("1")){  //对方语音的时间
				llyt_left.setVisibility(View.VISIBLE);
				// The tag is reset on every bind so a recycled row plays its own audio, which the
				// click handler reads back from v.getTag().
				iv_time_left.setTag(data.getContent());
				Log.i("111",data.getTime());
				// The time is read as milliseconds with any "s" removed, e.g. "2600s" becomes
				// 2600, then 2.6, and is shown as "3s". Non-numeric text throws
				// NumberFormatException.
				String Left_time=data.getTime().replace("s", "");
				double m_lift=Double.parseDouble(Left_time)/1000;
				
				String formatTIME=df.format(m_lift); //四舍五入
				tv_time_sound_left.setText(formatTIME+"s");
				Log.i("111",data.getContent()+"s");
				// 点击气泡与点击语音图标相同, 由共用的播放器播放本条语音
				llyt_left.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Forwards the bubble tap to the icon, so both run the same playback code.
						iv_time_left.performClick();
					}
				});
				iv_time_left.setOnClickListener(new View.OnClickListener() {
					
					@SuppressWarnings("deprecation")
					@Override
					public void onClick(View v) {
						try{
							// Once any icon has been tapped, animationDrawable stays non-null, so
							// each later tap first restores the static ripple image on the
							// previously animated view.
							if(animationDrawable!=null){
								change.setBackgroundResource(R.drawable.icon_voice_ripple);
								change=null;
							}
							change=v;
							change.setBackgroundResource(R.anim.voice_to_icon);
							// The cast works only because the background set just above from
							// R.anim.voice_to_icon is an AnimationDrawable.
							animationDrawable = (AnimationDrawable) change.getBackground();
							animationDrawable.start();
					 		// On completion the handler resets whichever view change holds at that
					 		// moment, not necessarily v.
					 		MediaManager.playSound(v.getTag().toString(),new MediaPlayer.OnCompletionListener() {
								@Override
								public void onCompletion(MediaPlayer mp) {
									change.setBackgroundResource(R.drawable.icon_voice_ripple);
								}
							});
						}catch (IllegalStateException e) {
							e.printStackTrace();
						}
					}
				});
				
			}else if(data.getContentType().equals("2")){
				// The content is parsed as HTML; types 2, 9, 10, 11 and 12 all render this way on
				// the bg_chat background.
				tv_time.setText(Html.fromHtml(data.getContent()));
				tv_time.setBackgroundResource(R.drawable.bg_chat);
				tv_time.setVisibility(View.VISIBLE);
				
			}else if(data.getContentType().equals("3")){	//时间文本
				tv_time.setText(data.getContent());
				tv_time.setVisibility(View.VISIBLE);
				// The background is cleared so a recycled row does not keep bg_chat from an
				// earlier notice.
				tv_time.setBackgroundColor(Color.TRANSPARENT);
			}else if(data.getContentType().equals("9")){
				tv_time.setText(Html.fromHtml(data.getContent()));
				tv_time.setBackgroundResource(R.drawable.bg_chat);
				tv_time.setVisibility(View.VISIBLE);
			}else if(data.getContentType().equals("10")){
				tv_time.setText(Html.fromHtml(data.getContent()));
				tv_time.setBackgroundResource(R.drawable.bg_chat);
				tv_time.setVisibility(View.VISIBLE);
				if(!boolValue){
					usingBack.onTalkTimeout();
					boolValue=true;
				}

					
			}else if(data.getContentType().equals("11")){
				tv_time.setText(Html.fromHtml(data.getContent()));
				tv_time.setBackgroundResource(R.drawable.bg_chat);
				tv_time.setVisibility(View.VISIBLE);
			}else if(data.getContentType().equals("6")){
				if(!data.getContent().equals("")){
					tv_right_chat.setText(data.getContent());
					tv_right_chat.setVisibility(View.VISIBLE);
				}
				
			}else if(data.getContentType().equals("7")){	//自己发送的语音
				Log.i("111","是右边自己");
				llyt_right.setVisibility(View.VISIBLE);
				// Content has the form "path|seconds"; the split uses "[|]" because a bare | is
				// regex alternation. For example, "a.amr|5" gives the tag "a.amr" and the label
				// "5s". Content without a "|" throws ArrayIndexOutOfBoundsException.
				iv_time_right.setTag(data.getContent().split("[|]")[0]);
				Log.i("111",data.getContent().split("[|]")[1]+"\""+"右秒");
				tv_time_sound_right.setText(data.getContent().split("[|]")[1]+"s");
				// Only the icon gets a listener on this side; the right bubble has no click
				// forwarding.
				iv_time_right.setOnClickListener(new View.OnClickListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onClick(View v) {
						try{
							if(animationDrawable!=null){
								change.setBackgroundResource(R.drawable.icon_voice_ripple);
								change=null;
							}
							change=v;
							change.setBackgroundResource(R.anim.voice_to_icon);
							animationDrawable = (AnimationDrawable) change.getBackground();
							animationDrawable.start();
					 		MediaManager.playSound(v.getTag().toString(),new MediaPlayer.OnCompletionListener() {
								@Override
								public void onCompletion(MediaPlayer mp) {
									change.setBackgroundResource(R.drawable.icon_voice_ripple);
								}
							});
						}catch (IllegalStateException e) {
							e.printStackTrace();
						}
					}
				});
			}else if(data.getContentType().equals("12")){
				tv_time.setText(Html.fromHtml(data.getContent()));
				tv_time.setBackgroundResource(R.drawable.bg_chat);
				tv_time.setVisibility(View.VISIBLE);
			}
		}
	}
}
