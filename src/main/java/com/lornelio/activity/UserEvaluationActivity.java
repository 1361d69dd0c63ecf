/*
 * Lets a user rate a counselor, write up to five short assessments and post them along with the
 * counselor and chat ids taken from the launching intent. On creation it makes two requests: one
 * loads the counselor's name, level, assessment text and head image, and one loads up to eight tag
 * phrases shown as coloured chips in two rows. Tapping a chip copies its phrase into whichever of
 * the five fields last gained focus, tracked in edttxt and tagNum. While the soft keyboard is
 * open, only the focused field's block stays visible. After a successful submission a dialog
 * offers to book a face-to-face meeting, which posts a second form and then closes the screen.
 */
package com.lornelio.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.lornelio.tools.DensityUtils;
import com.lornelio.tools.DialogLoading;
import com.lornelio.tools.MyApplication;
import com.lornelio.tools.MyRatingBar;
import com.lornelio.tools.RoundImageView;
import com.lornelio.tools.ShowError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pridalin.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InlinedApi")
public class UserEvaluationActivity extends Activity {

	@ViewInject(R.id.llyt_frist)
	LinearLayout llyt_frist;
	@ViewInject(R.id.llyt_second)
	LinearLayout llyt_second;
	@ViewInject(R.id.llyt_thrid)
	LinearLayout llyt_thrid;
	@ViewInject(R.id.llyt_four)
	LinearLayout llyt_four;
	@ViewInject(R.id.llyt_five)
	LinearLayout llyt_five;
	@ViewInject(R.id.iv_frist)
	ImageView iv_frist;
	@ViewInject(R.id.iv_second)
	ImageView iv_second;
	@ViewInject(R.id.iv_thrid)
	ImageView iv_thrid;
	@ViewInject(R.id.iv_four)
	ImageView iv_four;
	@ViewInject(R.id.iv_five)
	ImageView iv_five;
	@ViewInject(R.id.edttxt_frist)
	EditText edttxt_frist;
	@ViewInject(R.id.edttxt_second)
	EditText edttxt_second;
	@ViewInject(R.id.edttxt_thrid)
	EditText edttxt_thrid;
	@ViewInject(R.id.edttxt_four)
	EditText edttxt_four;
	@ViewInject(R.id.edttxt_five)
	EditText edttxt_five;
	@ViewInject(R.id.myRatingBar)
	MyRatingBar myRatingBar;
	@ViewInject(R.id.tv_listitem_start)
	TextView tv_listitem_start;
	@ViewInject(R.id.tv_item_name)
	TextView tv_item_name;
	@ViewInject(R.id.tv_item_level)
	TextView tv_item_level;
	@ViewInject(R.id.tv_item_level_aaa)
	TextView tv_item_level_aaa;
	@ViewInject(R.id.iv_item_head)
	RoundImageView iv_item_head;
	@ViewInject(R.id.llyt_frist_line)
	LinearLayout llyt_frist_line;
	@ViewInject(R.id.llyt_second_line)
	LinearLayout llyt_second_line;
	

	/**
	 * Index 0 to 4 of the assessment field that last gained focus; the keyboard layout listener
	 * uses it to choose which block stays visible.
	 */
	private int tagNum;
	/**
	 * Counselor id from the "cId" extra; it is sent with the counselor lookup, the evaluation and
	 * the appointment requests.
	 */
	private String cid;
	/**
	 * Field that receives a tapped chip's phrase; it starts as the first field and moves with
	 * focus.
	 */
	private EditText edttxt;
	/**
	 * nameValue and priceValue are filled by changeView and only read to build the appointment
	 * prompt; chatid comes from the "chatId" extra and is posted as "id".
	 */
	private String nameValue,priceValue,chatid;
	/**
	 * Fetched in onCreate and used by onTouchEvent to hide the keyboard.
	 */
	private InputMethodManager manager;


	/**
	 * Bound to the back icon by the xUtils click injection.
	 */
	@OnClick(R.id.iv_back_login)
	public void LoginBackClick(View v) {
		finish();
	}

	/**
	 * Posts the star level and the five assessment texts. A reply with status "0" shows the
	 * server's "data" message and then the appointment offer; any other status shows only the
	 * message.
	 */
	@OnClick(R.id.btnSend)
	public void BtnSendClick(View v) {

		final Dialog dialog = new DialogLoading(this);
		dialog.show();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// The rating listener writes the label as "<n>.0", so splitting on a literal dot and
		// taking the first piece sends the whole number, e.g. "4.0" becomes "4".
		String[] levelTxt=tv_listitem_start.getText().toString().split("[.]");
		params.addBodyParameter("level", levelTxt[0]);
		params.addBodyParameter("uid", MyApplication.u_infoBean.getId());
		params.addBodyParameter("cid", cid);
		params.addBodyParameter("id", chatid);
		params.addBodyParameter("uassess1", edttxt_frist.getText()
				.toString());
		params.addBodyParameter("uassess2", edttxt_second.getText()
				.toString());
		params.addBodyParameter("uassess3", edttxt_thrid.getText()
				.toString());
		params.addBodyParameter("uassess4", edttxt_four.getText()
				.toString());
		params.addBodyParameter("uassess5", edttxt_five.getText()
				.toString());
		httpUtils.send(HttpMethod.POST, "http://203.0.113.17:8080/appuserController/assessCounselor.htm",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						ShowError.showFailureError(
								UserEvaluationActivity.this, msg, error);
						dialog.cancel();
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						ShowError.showSuccessError(
								UserEvaluationActivity.this,
								response.result);
						// The loading dialog is cancelled after the try block, so it closes even
						// when the reply is not valid JSON or lacks "status" or "data".
						try {
							JSONObject jsonObject = new JSONObject(
									response.result);
							if (jsonObject.getString("status").equals("0")) {
								Toast.makeText(
										UserEvaluationActivity.this,
										jsonObject
												.getString("data") + "",
										Toast.LENGTH_SHORT).show();
								showDialogForAppoinment();
							} else {
								Toast.makeText(
										UserEvaluationActivity.this,
										jsonObject
												.getString("data") + "",
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						dialog.cancel();

					}
				});

	}
	
	/**
	 * Shown only after a successful evaluation. The message includes the counselor name and the
	 * hourly price loaded by changeView. "Book" opens the form dialog and "later" closes the
	 * activity.
	 */
	private void showDialogForAppoinment() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("亲，您还可以跟咨询师预约面谈咨询，"+nameValue+"咨询师，\n收费"+priceValue+"元/小时");
		builder.setTitle("提示");
		builder.setPositiveButton("预约面谈", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showAppointDialog();
			}
		});
		builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		builder.create().show();
	}
	
	/**
	 * Builds a vertical form in code with three fields, in order: phone, name and appointment
	 * content. Both buttons finish the activity; only the positive button also sends the form.
	 */
	private void showAppointDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("亲，请输入您的姓名,预约时间和您的手机号码,方便我们与您沟通");
		builder.setTitle("提示");
		LinearLayout linearLayout=new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		LayoutParams layoutParams=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		final EditText editText1=new EditText(this);
		editText1.setHint("手机号码");
		editText1.setLayoutParams(layoutParams);
		linearLayout.addView(editText1);
		final EditText editText2=new EditText(this);
		editText2.setHint("姓名");
		editText2.setLayoutParams(layoutParams);
		linearLayout.addView(editText2);
		final EditText editText3=new EditText(this);
		editText3.setHint("预约内容");
		editText3.setLayoutParams(layoutParams);
		linearLayout.addView(editText3);
		builder.setView(linearLayout);
		
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The arguments follow the field order above (phone, name, content), which matches
				// sendAppoint's parameter order. finish() is called right after the request
				// starts, without waiting for its reply.
				sendAppoint(editText1.getText().toString(),editText2.getText().toString(),editText3.getText().toString());
				finish();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		builder.create().show();
	}
	
	/**
	 * Posts the appointment with the user id, counselor id and the three form values. On a reply
	 * it shows the server's "data" message whatever the status, then closes the loading dialog.
	 */
	private void sendAppoint(String phone,String name,String content) {
		final Dialog dialog = new DialogLoading(this);
		dialog.show();
		HttpUtils httpUtils=new HttpUtils();
		RequestParams params=new RequestParams();
		params.addBodyParameter("uid", MyApplication.u_infoBean.getId());
		params.addBodyParameter("cid", cid);
		params.addBodyParameter("content", content);
		params.addBodyParameter("name", name);
		params.addBodyParameter("phone", phone);
		httpUtils.send(HttpMethod.POST, "http://203.0.113.17:8080/appuserController/interview.htm", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				ShowError.showFailureError(
						UserEvaluationActivity.this, msg, error);
				dialog.cancel();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				ShowError.showSuccessError(
						UserEvaluationActivity.this,
						response.result);
				try {
					JSONObject jsonObject = new JSONObject(
							response.result);
					if (jsonObject.getString("status").equals("0")) {
						Toast.makeText(
								UserEvaluationActivity.this,
								jsonObject
										.getString("data") + "",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(
								UserEvaluationActivity.this,
								jsonObject
										.getString("data") + "",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				dialog.cancel();
			
			}
		});
	}

	/**
	 * The order matters. Injection must run before any annotated view is used. cid and chatid must
	 * be read before initView, because initView sends cid right away. edttxt gets its default
	 * here, before any chip can be tapped.
	 */
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluation);
		ViewUtils.inject(this);
		cid=getIntent().getStringExtra("cId");
		chatid=getIntent().getStringExtra("chatId");
		initView();
		addEvent();
		listenerSoftInput();
		edttxt = edttxt_frist;
		manager = ((InputMethodManager) this
				.getSystemService(Activity.INPUT_METHOD_SERVICE));
	}
	
	/**
	 * Activity.onTouchEvent only receives touches that no view consumed, so a press on empty space
	 * hides the keyboard of the focused view.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Detects the soft keyboard by comparing heights on every global layout pass. For example, a
	 * 1920 px root view over a 1200 px content root gives a difference of 720, which counts as
	 * shown. Any difference of 100 px or less counts as hidden and restores all blocks.
	 */
	private void listenerSoftInput() {
		final View activityRootView = findViewById(R.id.activityRoot);
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						int heightDiff = activityRootView.getRootView()
								.getHeight() - activityRootView.getHeight();
						// With the keyboard up, each case hides the four other field blocks and
						// their images, so only the focused field's pair (index tagNum) remains on
						// screen.
						if (heightDiff > 100) { 
							Log.i("123", ">100");
							switch (tagNum) {
							case 0:
								llyt_second.setVisibility(View.GONE);
								iv_second.setVisibility(View.GONE);
								llyt_thrid.setVisibility(View.GONE);
								iv_thrid.setVisibility(View.GONE);
								llyt_four.setVisibility(View.GONE);
								iv_four.setVisibility(View.GONE);
								llyt_five.setVisibility(View.GONE);
								iv_five.setVisibility(View.GONE);
								break;

							case 1:
								llyt_frist.setVisibility(View.GONE);
								iv_frist.setVisibility(View.GONE);
								llyt_thrid.setVisibility(View.GONE);
								iv_thrid.setVisibility(View.GONE);
								llyt_four.setVisibility(View.GONE);
								iv_four.setVisibility(View.GONE);
								llyt_five.setVisibility(View.GONE);
								iv_five.setVisibility(View.GONE);
								break;

							case 2:
								llyt_second.setVisibility(View.GONE);
								iv_second.setVisibility(View.GONE);
								llyt_frist.setVisibility(View.GONE);
								iv_frist.setVisibility(View.GONE);
								llyt_four.setVisibility(View.GONE);
								iv_four.setVisibility(View.GONE);
								llyt_five.setVisibility(View.GONE);
								iv_five.setVisibility(View.GONE);
								break;

							case 3:
								llyt_second.setVisibility(View.GONE);
								iv_second.setVisibility(View.GONE);
								llyt_thrid.setVisibility(View.GONE);
								iv_thrid.setVisibility(View.GONE);
								llyt_frist.setVisibility(View.GONE);
								iv_frist.setVisibility(View.GONE);
								llyt_five.setVisibility(View.GONE);
								iv_five.setVisibility(View.GONE);
								break;

							case 4:
								llyt_second.setVisibility(View.GONE);
								iv_second.setVisibility(View.GONE);
								llyt_thrid.setVisibility(View.GONE);
								iv_thrid.setVisibility(View.GONE);
								llyt_four.setVisibility(View.GONE);
								iv_four.setVisibility(View.GONE);
								llyt_frist.setVisibility(View.GONE);
								iv_frist.setVisibility(View.GONE);
								break;

							// tagNum only takes values 0 to 4 from the focus listeners, so this
							// branch does nothing.
							default:
								break;
							}

						} else {
							Log.i("123", "<100");
							visiableLlyt();
						}
					}
				});
	}

	/**
	 * Each listener acts only when its field gains focus. It records the field as the chip target
	 * and its index for the keyboard layout listener; losing focus changes nothing.
	 */
	private void addEvent() {
		edttxt_frist.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					edttxt = edttxt_frist;
					tagNum = 0;
				}
			}
		});

		edttxt_second.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					edttxt = edttxt_second;
					tagNum = 1;
				}

			}
		});

		edttxt_thrid.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					edttxt = edttxt_thrid;
					tagNum = 2;
				}

			}
		});

		edttxt_four.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					edttxt = edttxt_four;
					tagNum = 3;
				}

			}
		});

		edttxt_five.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					edttxt = edttxt_five;
					tagNum = 4;
				}

			}
		});
	}

	/**
	 * Sets all five field blocks and their images back to VISIBLE. It runs on every layout pass
	 * that sees the keyboard as hidden.
	 */
	private void visiableLlyt() {
		llyt_frist.setVisibility(View.VISIBLE);
		iv_frist.setVisibility(View.VISIBLE);
		llyt_second.setVisibility(View.VISIBLE);
		iv_second.setVisibility(View.VISIBLE);
		llyt_thrid.setVisibility(View.VISIBLE);
		iv_thrid.setVisibility(View.VISIBLE);
		llyt_four.setVisibility(View.VISIBLE);
		iv_four.setVisibility(View.VISIBLE);
		llyt_five.setVisibility(View.VISIBLE);
		iv_five.setVisibility(View.VISIBLE);
	}

	/**
	 * Chip view for a tag phrase. Only the two-argument constructor applies the styling; the other
	 * two just call super and keep the default look.
	 */
	class MyTextView extends TextView {
		private GradientDrawable mGrad;
		private int colorBackGround;
		@SuppressLint("NewApi")
		public MyTextView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
		}
		/**
		 * context must be assigned before initMyTextView, because the padding, text size and
		 * margins are all converted from dp through it.
		 */
		public MyTextView(Context context, int colorBackGround) {
			super(context);
			this.context = context;
			this.colorBackGround = colorBackGround;
			initMyTextView();
		}
		public MyTextView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		private Context context;
		private void initMyTextView() {
			// 设置字体大小
			this.setTextSize(DensityUtils.dp2px(context, 5));
			// 设置字体颜色
			this.setTextColor(Color.WHITE);
			// 设置内间距四边均5dp
			this.setPadding(DensityUtils.dp2px(context, 5),
					DensityUtils.dp2px(context, 5),
					DensityUtils.dp2px(context, 5),
					DensityUtils.dp2px(context, 5));
			// 设置TextView的背景

			LayoutParams layoutParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
			this.setBackgroundResource(R.drawable.tv_round_sharp);
			// mutate() gives this chip its own copy of the shared round-shape drawable, so setting
			// one chip's colour does not recolour the other chips.
			mGrad = (GradientDrawable) this.getBackground().mutate();
			mGrad.setColor(colorBackGround);
			this.setGravity(Gravity.CENTER);
			// 设置TextView布局参数
			layoutParams.setMargins(DensityUtils.dp2px(context, 5), 0,
					DensityUtils.dp2px(context, 5), 0);

			// The weight of 1 in these LinearLayout params lets the chips in a row share its
			// width, with 5 dp of margin on the left and right.
			this.setLayoutParams(layoutParams);
		}

	}
	/**
	 * Enables user rating and then starts two independent requests: the counselor details, handled
	 * by changeView, and the tag list, which builds the chips.
	 */
	private void initView() {
		// 初始化评星
		myRatingBar.setIsIndicator(false);
		myRatingBar
				.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {

					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						// Stores the rating as a whole number followed by ".0". BtnSendClick
						// relies on this format when it splits the label.
						tv_listitem_start.setText(((int) rating)+".0");
					}
				});
		
		final Dialog dialog = new DialogLoading(this);
		dialog.show();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", MyApplication.u_infoBean.getId());
		params.addBodyParameter("cid", cid);
		
		Log.i("123", "uid"+MyApplication.u_infoBean.getId()+",cid"+ cid);
		
		httpUtils.send(HttpMethod.POST, "http://203.0.113.17:8080/appuserController/findCounselorById.htm",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						ShowError.showFailureError(UserEvaluationActivity.this, msg,
								error);
						dialog.cancel();
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						ShowError.showSuccessError(UserEvaluationActivity.this, response.result);
						try {
							JSONObject jsonObject = new JSONObject(response.result);
							if (jsonObject.getString("status").equals("0")) {
								// The nested "data" object is passed on, and changeView reads its
								// "counselor" object.
								changeView(jsonObject.getJSONObject("data"));
							} else {
								Toast.makeText(UserEvaluationActivity.this,
										jsonObject.getString("data") + "",
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						dialog.cancel();
					}
				});
		
		
		//动态添加
		dialog.show();
		HttpUtils httpUtilsTwo = new HttpUtils();
		RequestParams paramsTwo = new RequestParams();
		httpUtilsTwo.send(HttpMethod.POST, "http://203.0.113.17:8080/appuserController/getCloud.htm",
				paramsTwo, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						ShowError.showFailureError(UserEvaluationActivity.this, msg,
								error);
						dialog.cancel();
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						ShowError.showSuccessError(UserEvaluationActivity.this, response.result);
						try {
							JSONObject jsonObject = new JSONObject(response.result);
							if (jsonObject.getString("status").equals("0")) {
								Gson gson = new Gson();
								// The type token keeps the generic element type, so Gson builds a
								// List of contentValue rather than a list of untyped maps.
								java.lang.reflect.Type listType = new TypeToken<List<contentValue>>() {
								}.getType();
								List<contentValue> beans = gson.fromJson(
										jsonObject.getString("data"), listType);
							      int numSize = 0;
							      // The rows fill in this order: the first four chips go into
							      // llyt_second_line and the next four into llyt_frist_line, each
							      // taking the colour in the same slot of colors. That caps the
							      // chips at eight, and any further phrases are ignored.
							      LinearLayout[] layouts = {llyt_second_line,llyt_frist_line};
							      int[][] colors={{0xFFEBCFB7,0xFFFAAFBA,0xFFF9D886,0xFFFE8770},{0xFF86B6F5,0xFF94EBDA,0xFFDEE2E5,0xFFC5A1E5}};
						            for(int i=0;i<colors.length;i++){
						                for(int j=0;j<colors[i].length;j++){
						                    // Stops early when the phrases run out. For example,
						                    // with 5 phrases the second row gets one chip and the
						                    // loop returns when numSize reaches 5, closing the
						                    // dialog here instead of at the end.
						                    if (numSize >= beans.size()) {
						                        //标签已全部添加
						                        dialog.cancel();
						                        return;
						                    }
						                
						              //创建View(TextView)
						                     MyTextView myTextView=new MyTextView(UserEvaluationActivity.this,colors[i][j]);
											 myTextView.setText(beans.get(numSize).getContent());
						                     // The phrase is also stored as the tag, so the click
						                     // handler can read it from the view it receives.
						                     myTextView.setTag(beans.get(numSize).getContent());
						                     myTextView.setOnClickListener(new View.OnClickListener() {
												
												@Override
												public void onClick(View v) {
													// Reads edttxt when the chip is clicked, not when it
													// is created, so the phrase goes to whichever field
													// is focused now and replaces that field's text.
													edttxt.setText(v.getTag().toString());
												}
											});
						                     numSize++;
						                //添加到屏幕中
						                     layouts[i].addView(myTextView);
						                     
						                }
						            }
								
							} else {
								Toast.makeText(UserEvaluationActivity.this,
										jsonObject.getString("data") + "",
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						dialog.cancel();
					}
				});
	}
	
	/**
	 * Gson fills the private content field by reflection, so no setter or constructor is needed.
	 */
	class contentValue{
		private String content;

		public String getContent() {
			return content;
		}
		
		
		
	}
	
	
	/**
	 * Fills the header from data.counselor and saves the name and price for the appointment
	 * prompt. If the JSON is missing a key, processing stops at that key, leaving the later views
	 * and values unset.
	 */
	private void changeView(JSONObject jsonValue) {
		try {
			JSONObject jsonObject = jsonValue.getJSONObject("counselor");
			tv_item_name.setText(jsonObject.getString("name"));
			nameValue = jsonObject.getString("name");
			priceValue = jsonObject.getString("price");
			// Title "2" and "3" each map to a national counselor grade label. Any other value,
			// including a missing grade, shows the volunteer label.
			if (jsonObject.getString("title").equals("2")) {
				tv_item_level.setText("国家二级咨询师");
			} else if (jsonObject.getString("title").equals("3")) {
				tv_item_level.setText("国家三级咨询师");
			} else {
				tv_item_level.setText("志愿者");
			}
			tv_item_level_aaa.setText(jsonObject.getString("adminassess"));
			// Loads the head image asynchronously from the "headImg" URL into the round image
			// view.
			ImageLoader.getInstance().displayImage(jsonObject.getString("headImg"), iv_item_head);
			
			} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
