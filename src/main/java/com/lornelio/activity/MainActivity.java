/*
 * Runs the app's home screen. The main panel has five category entries that each open a consultant
 * list, and a sliding left menu shows the signed-in account and links to account pages. On
 * creation it sets up update checks, the menu and the views, starts the push client to get a
 * client id, then silently logs in again with credentials stored in the "soft" preferences, either
 * as a consultant (MyApplication.c_infoBean) or as a user (MyApplication.u_infoBean). Those two
 * shared fields drive the rest: resumePic repaints the menu header, checkRed picks which
 * appointment query sets the red dot, and checkUsing decides whether a menu target opens or sends
 * the person to login. In user mode the avatar can be replaced by a gallery or camera pick, a crop
 * step and a Base64 upload, chained through onActivityResult by request code.
 */
package com.lornelio.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lornelio.activity.info.ConsultantListActivity;
import com.lornelio.activity.info.UserDetailInfoActivity;
import com.lornelio.activity.leftmenu.AdviceSendActivity;
import com.lornelio.activity.leftmenu.AppointmentActivity;
import com.lornelio.activity.leftmenu.HistoryActivity;
import com.lornelio.activity.leftmenu.MyCollectionActivity;
import com.lornelio.activity.login.LoginActivity;
import com.lornelio.activity.setting.SettingActivity;
import com.lornelio.bean.ConsultantInfoBean;
import com.lornelio.bean.UserInfoBean;
import com.lornelio.gettui.PushDemoReceiver;
import com.lornelio.tools.AppUtilsClass;
import com.lornelio.tools.CheckLog;
import com.lornelio.tools.DialogLoading;
import com.lornelio.tools.MyApplication;
import com.lornelio.tools.RoundImageView;
import com.lornelio.tools.ShowError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.igexin.sdk.PushManager;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.pridalin.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends SlidingActivity implements OnClickListener {
    /**
     * File name for the camera output in the external storage root; camera() points the camera at
     * it and the crop-result branch deletes it afterwards.
     */
    private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
     /**
      * Set only by camera(), and only when external storage is mounted; onActivityResult reads it
      * back to crop the shot and then to delete the file.
      */
     private File tempFile;
     /* 请求识别码 */
     private static final int PHOTO_REQUEST_CAREMA = 1; // 相机
     private static final int PHOTO_REQUEST_GALLERY = 2; // 相册
     private static final int PHOTO_REQUEST_CUT = 3; // 裁剪
    /**
     * Views from both the main layout and the left-menu layout; all are bound in findView, so
     * findView must run before addEvent, initView and resumePic touch any of them.
     */
    private TextView tv_main_person,tv_main_child, tv_main_occupation, tv_main_emotion, tv_main_other,tv_activity_leftmenu_collection,
            tv_activity_leftmenu_history, tv_leftmenu_name,tv_activity_leftmenu_advice,tv_activity_leftmenu_c_appoint,tv_activity_leftmenu_person_info;
    private RelativeLayout rl_activity_leftmenu_my_appointment;
    private ImageView iv_activity_leftmenu, iv_activity_leftmenu_setting,iv_red;
    private TextView tv_activity_leftmenu_my_appointment;
    private RoundImageView iv_leftmenu_head;
    /**
     * mesage holds the push payload text captured at start-up; get is the raw stored
     * "phone|password" value that phone and passWord are split from; VERSION_CODE is the version
     * name shown in the menu label.
     */
    private String mesage, get, phone, passWord, VERSION_CODE;
    private TextView version;
    private Boolean touxiang=true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The sliding menu's panel comes from the left-menu layout, which is how findView can look
        // up the menu's views through the activity.
        setBehindContentView(R.layout.activity_left_menu);
        
        UmengUpdateAgent.setUpdateOnlyWifi(false);// 非Wi-Fi网络下也提醒更新
        UmengUpdateAgent.setUpdateAutoPopup(true);// 自动弹出更新提示
        UmengUpdateAgent.update(this);// 调用自动更新接口。SDK会自动检测服务器端版本信息，如有更新，则会在通知栏提示用户
        UmengUpdateAgent.forceUpdate(this); // 强制检查更新
        MobclickAgent.updateOnlineConfig(this);// 开启“在线参数”功能
        // Read before findView, which shows it in the version label as "V" followed by this name.
        VERSION_CODE=AppUtilsClass.getVersionName(MainActivity.this);
        
        // The order matters: views must be found before addEvent attaches listeners and before
        // initView sets the default login click, and startGetui must fill MyApplication.client
        // before loginTry posts it as clientId.
        initSlidingMenu();
        findView();
        addEvent();
        initView();
        mesage = startGetui();
        Log.e("tag", mesage + "");
        // Sends its request asynchronously, so the account beans may still be empty when onResume
        // first runs.
        loginTry();
        // checkTime throws JSONException when the saved "chat" value is not a JSON object; it is
        // caught and logged here so start-up continues.
        try {
			checkTime();
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }

    // 保存的记录与当前时间相差10分钟及以上时清除
    private void checkTime() throws JSONException {
    	// Works only on the "chat" record in the "data" preferences; when no record is stored the
    	// default is used and nothing is checked or removed.
    	SharedPreferences sp = getSharedPreferences("data", MODE_PRIVATE);
		String data=sp.getString("chat", "");
		if(!data.equals("")){
			// Stripping every square bracket lets a one-element JSON array parse as a single
			// object; the part of "timestr" before the first '-' is then taken as an "HH:mm" time,
			// so a value starting "09:05-" gives "09:05", which is 545 minutes.
			String time=new JSONObject(data.replace("[", "").replace("]", "")).getString("timestr").split("[-]")[0];
			int timeStart=returnSecond(time);
			
			Date date = new Date();  
			SimpleDateFormat format = new SimpleDateFormat("HH:mm"); 
			String timeCheck=format.format(date);
            int timeCheckEnd=returnSecond(timeCheck);
            // Only minutes of the day are compared, so the date is ignored. If the record was
            // saved at 09:05 (545) and the check runs at 09:12 (552), the difference is 7 and the
            // record stays; at 09:15 (555) the difference is 10 and the record is cleared. The
            // negative bound covers a saved time later in the day than now, for example 23:58
            // against 00:03 (1438 and 3, difference -1435).
            if ((timeCheckEnd-timeStart>=10 || timeCheckEnd-timeStart<=-10)){
				SharedPreferences.Editor editor=sp.edit();
				// The record and its "nowtime" stamp are removed together, because loginTry writes
				// them together.
				editor.remove("chat");
				editor.remove("nowtime");
				editor.commit();
			}
		}
		
	}

	// "HH:mm" 转换为当天的分钟数
	private int returnSecond(String time) {
		// Expects "H:m" with two numeric parts: "14:30" gives 14*60+30 = 870. A string without a
		// colon throws ArrayIndexOutOfBoundsException and a non-number throws
		// NumberFormatException.
		int hour=Integer.valueOf(time.split("[:]")[0]);
		int minute=Integer.valueOf(time.split("[:]")[1]);
		return hour*60+minute;
	}

	private void loginTry() {
        // Uses the consultant login when "CLogin" is stored and the user login only when it is not
        // but "ULogin" is; with neither key, no request is sent and both beans keep their current
        // values.
        SharedPreferences sp = getSharedPreferences("soft", MODE_PRIVATE);
        new CheckLog(MainActivity.this);
        if (!sp.getString("CLogin", "none").equals("none")) {
            get = sp.getString("CLogin", "none");
            // The stored value is "phone|password"; '|' sits in a character class because split
            // takes a regex. A value without '|' yields a single element, and strings[1] then
            // throws.
            String[] strings = get.split("[|]");
            phone = strings[0];
            passWord = strings[1];
            final Dialog dialog = new DialogLoading(MainActivity.this);
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addBodyParameter("phone", phone);
            params.addBodyParameter("pwd", passWord);
            // MyApplication.client is filled by startGetui, which onCreate calls before loginTry.
            params.addBodyParameter("clientId", MyApplication.client);
            // In the callback, status "0" means success and "data" holds the consultant JSON; any
            // other status shows "data" as a toast. A body that is not JSON is logged and ignored.
            httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.17:8080/appCounselorController/logon.htm", params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    ShowError.showFailureError(MainActivity.this, arg1,arg0);
                }

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    ShowError.showSuccessError(MainActivity.this, arg0.result);
                    try {
                        JSONObject jsonObject = new JSONObject(arg0.result);
                        if (jsonObject.getString("status").equals("0")) {
                            Log.i("123", jsonObject.getString("data"));
                            Gson gson = new Gson();
                            Type type = new TypeToken<ConsultantInfoBean>() {
                            }.getType();
                            // Setting this shared field switches the screen into consultant mode,
                            // because resumePic, checkRed and checkUsing all test c_infoBean
                            // before u_infoBean.
                            MyApplication.c_infoBean = gson.fromJson(jsonObject.getString("data"), type);
                            // Repaints the menu header now, because the resumePic call from
                            // onResume may have run before this response arrived.
                            resumePic();
                            try {
								if(MyApplication.c_infoBean != null || MyApplication.u_infoBean != null){
									// If the push payload in mesage is not a JSON object, this
									// line throws and the catch below skips saving the record.
									JSONObject timeJSON=new JSONObject(MainActivity.this.mesage);
									String saveChat = jsonObject.getString("data");
									SharedPreferences sp = MainActivity.this.getSharedPreferences("data", MODE_PRIVATE);
				                    SharedPreferences.Editor editor=sp.edit();
				                    // Stores the login "data" JSON under "chat" and the current
				                    // epoch milliseconds under "nowtime"; checkTime reads the same
				                    // key on a later start.
				                    editor.putString("chat", saveChat);
				                    editor.putLong("nowtime", System.currentTimeMillis());
				                    editor.commit();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
                        } else {
                            Toast.makeText(MainActivity.this, jsonObject.getString("data") + "", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            });
            dialog.cancel();
        } else if (!sp.getString("ULogin", "none").equals("none")) {
            // Same flow as the consultant branch, but against the user logon endpoint; it fills
            // u_infoBean instead of c_infoBean.
            get = sp.getString("ULogin", "none");
            String[] strings = get.split("[|]");
            phone = strings[0];
            passWord = strings[1];
            final Dialog dialog = new DialogLoading(MainActivity.this);
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addBodyParameter("phone", phone);
            params.addBodyParameter("pwd", passWord);
            params.addBodyParameter("clientId", MyApplication.client);
            httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.17:8080/appuserController/logon.htm", params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    ShowError.showFailureError(MainActivity.this, arg1,arg0);
                }

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    ShowError.showSuccessError(MainActivity.this, arg0.result);
                    try {
                        JSONObject jsonObject = new JSONObject(arg0.result);
                        if (jsonObject.getString("status").equals("0")) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<UserInfoBean>() {
                            }.getType();
                            // Filled only when no "CLogin" value is stored, so this path never
                            // sets c_infoBean.
                            MyApplication.u_infoBean = gson.fromJson(jsonObject.getString("data"), type);
                            Log.i("123", "cid start"+MyApplication.client);
                            resumePic();
                            try {
								if(MyApplication.c_infoBean != null || MyApplication.u_infoBean != null){
									// As in the consultant branch, a payload that is not a JSON
									// object throws here and skips saving the record.
									JSONObject timeJSON=new JSONObject(MainActivity.this.mesage);
									String saveChat = jsonObject.getString("data");
									SharedPreferences sp = MainActivity.this.getSharedPreferences("data", MODE_PRIVATE);
				                    SharedPreferences.Editor editor=sp.edit();
				                    editor.putString("chat", saveChat);
				                    editor.putLong("nowtime", System.currentTimeMillis());
				                    editor.commit();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
                        } else {
                            Toast.makeText(MainActivity.this, jsonObject.getString("data") + "", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            dialog.cancel();

        }

    }

    @Override
    public void onDestroy() {
        Log.d("GetuiSdkDemo", "onDestroy()");
        // payloadData is a static buffer shared with the push receiver; emptying it here means a
        // later onCreate does not read this payload again through startGetui.
        PushDemoReceiver.payloadData.delete(0, PushDemoReceiver.payloadData.length());
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Runs on every return to this screen, for example after LoginActivity, so the header and
        // red dot follow whatever MyApplication beans are set at that moment.
        super.onResume();
        resumePic();
        checkRed();
    }

    private void checkRed() {
        // The consultant query wins when both beans are set; with neither, no request is made and
        // iv_red keeps its current visibility.
        if (MyApplication.c_infoBean != null) {
            getCData();
        } else if (MyApplication.u_infoBean != null) {
           getData();
        } 
        
    }

    private void getCData() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // The consultant's id is the only parameter; the server's status decides the dot.
        params.addBodyParameter("id", MyApplication.c_infoBean.getId());
        // Status "0" shows the red dot and any other status hides it; a body that is not JSON
        // leaves the dot unchanged.
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.17:8080/appCounselorController/appointment.htm", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                ShowError.showFailureError(MainActivity.this, arg1,arg0);
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                ShowError.showSuccessError(MainActivity.this, arg0.result);

                try {
                    JSONObject jsonObject = new JSONObject(arg0.result);
                    if (jsonObject.getString("status").equals("0")) {
                        iv_red.setVisibility(View.VISIBLE);
                    } else {
                        iv_red.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    private void getData() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // Only called when u_infoBean is non-null, which checkRed ensures.
        params.addBodyParameter("id", MyApplication.u_infoBean.getId());
        // Same rule as getCData against the user appointment query: status "0" shows the dot and
        // any other status hides it.
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.17:8080/appuserController/queryAppointment.htm", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                ShowError.showFailureError(MainActivity.this, arg1,arg0);
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                ShowError.showSuccessError(MainActivity.this, arg0.result);

                try {
                    JSONObject jsonObject = new JSONObject(arg0.result);
                    if (jsonObject.getString("status").equals("0")) {
                        iv_red.setVisibility(View.VISIBLE);
                    } else {
                        iv_red.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Has three states, keyed on the shared beans in the same order as checkRed: consultant, then
     * user, then signed out.
     */
    private void resumePic() {
        if (MyApplication.c_infoBean != null) {
            ImageLoader.getInstance().displayImage(MyApplication.c_infoBean.getHeadImg(), iv_leftmenu_head);
            tv_leftmenu_name.setText(MyApplication.c_infoBean.getName());
            // Clearing both listeners removes the login click that initView set, so a consultant's
            // name and avatar do nothing when tapped.
            tv_leftmenu_name.setOnClickListener(null);
            iv_leftmenu_head.setOnClickListener(null);
            tv_activity_leftmenu_collection.setVisibility(View.GONE);
            tv_activity_leftmenu_c_appoint.setVisibility(View.VISIBLE);
            // A new listener is built on each call, but setOnClickListener replaces the earlier
            // one, so repeated resumes do not stack handlers.
            tv_activity_leftmenu_c_appoint.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(MainActivity.this, ChooseTimeCActivity.class));
                }
            });
        } else if (MyApplication.u_infoBean != null) {
            ImageLoader.getInstance().displayImage(MyApplication.u_infoBean.getHeadImg(), iv_leftmenu_head);
            tv_leftmenu_name.setText(MyApplication.u_infoBean.getNickName());
            // For a user only the name loses its click; the avatar instead opens the change-avatar
            // dialog.
            tv_leftmenu_name.setOnClickListener(null);
            tv_activity_leftmenu_collection.setVisibility(View.VISIBLE);
            tv_activity_leftmenu_c_appoint.setVisibility(View.GONE);
            iv_leftmenu_head.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					headChanger();
				}
			});
        } else {
            // Signed-out state: the collection entry is shown, the consultant appointment entry is
            // hidden, and both name and avatar go back to opening LoginActivity.
            tv_leftmenu_name.setText("未登录");
            tv_activity_leftmenu_c_appoint.setVisibility(View.GONE);
            tv_activity_leftmenu_collection.setVisibility(View.VISIBLE);
            setOnClick(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                }
            });

        }
    }

    private String startGetui() {
        // Initialises the push manager with the application context before reading either the
        // payload or the client id.
        PushManager.getInstance().initialize(this.getApplicationContext());
        // The payload is copied to a String here, so later changes to the shared buffer do not
        // alter the mesage that onCreate keeps.
        String valueSend = PushDemoReceiver.payloadData.toString();
        if (PushDemoReceiver.payloadData != null) {
            Log.i("123", PushDemoReceiver.payloadData.toString());
        }
        // Whatever the push manager returns at this point is what loginTry later posts as
        // clientId.
        MyApplication.client = PushManager.getInstance().getClientid(MainActivity.this);
        return valueSend;
    }

    private void initView() {
        // Default before any login is known: the name and avatar open LoginActivity, and resumePic
        // later replaces or clears these listeners.
        setOnClick(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, LoginActivity.class));
            }
        });
    }

    /**
     * Gives the menu name and avatar one shared handler; passing null removes both.
     */
    public void setOnClick(OnClickListener clickEvent) {
        tv_leftmenu_name.setOnClickListener(clickEvent);
        iv_leftmenu_head.setOnClickListener(clickEvent);
    }

    private void addEvent() {
        // Every view registered here routes to onClick(View) below, which dispatches on the view
        // id.
        iv_activity_leftmenu.setOnClickListener(this);
        iv_activity_leftmenu_setting.setOnClickListener(this);
        tv_main_person.setOnClickListener(this);
        tv_main_child.setOnClickListener(this);
        tv_main_occupation.setOnClickListener(this);
        tv_main_other.setOnClickListener(this);
        tv_main_emotion.setOnClickListener(this);
        tv_activity_leftmenu_collection.setOnClickListener(this);
        rl_activity_leftmenu_my_appointment.setOnClickListener(this);
        tv_activity_leftmenu_history.setOnClickListener(this);
        tv_activity_leftmenu_advice.setOnClickListener(this);
        tv_activity_leftmenu_person_info.setOnClickListener(this);
    }

    private void findView() {
    	tv_activity_leftmenu_person_info=(TextView) findViewById(R.id.tv_activity_leftmenu_person_info);
    	rl_activity_leftmenu_my_appointment=(RelativeLayout) findViewById(R.id.rl_activity_leftmenu_my_appointment);
        iv_activity_leftmenu = (ImageView) findViewById(R.id.iv_activity_leftmenu);
        iv_activity_leftmenu_setting = (ImageView) findViewById(R.id.iv_activity_leftmenu_setting);
        tv_main_person = (TextView) findViewById(R.id.tv_main_person);
        tv_main_child = (TextView) findViewById(R.id.tv_main_child);
        tv_main_occupation = (TextView) findViewById(R.id.tv_main_occupation);
        tv_main_emotion = (TextView) findViewById(R.id.tv_main_emotion);
        tv_main_other = (TextView) findViewById(R.id.tv_main_other);
        tv_activity_leftmenu_collection = (TextView) findViewById(R.id.tv_activity_leftmenu_collection);
        tv_activity_leftmenu_history = (TextView) findViewById(R.id.tv_activity_leftmenu_history);
        tv_leftmenu_name = (TextView) findViewById(R.id.tv_leftmenu_name);
        iv_leftmenu_head = (RoundImageView) findViewById(R.id.iv_leftmenu_head);
        tv_activity_leftmenu_advice=(TextView) findViewById(R.id.tv_activity_leftmenu_advice);
        tv_activity_leftmenu_c_appoint=(TextView) findViewById(R.id.tv_activity_leftmenu_c_appoint);
        iv_red=(ImageView) findViewById(R.id.iv_red);
        
        version=(TextView) findViewById(R.id.version);
        // VERSION_CODE must already be set, which onCreate does before it calls findView.
        version.setText("V"+VERSION_CODE);
        System.out.println("版本="+VERSION_CODE);
    }

    private void initSlidingMenu() {
        SlidingMenu sm = getSlidingMenu();
        // The menu sits on the left and can be pulled out by a swipe anywhere on the main content;
        // the behind offset sets how much of the main content stays visible while the menu is
        // open.
        sm.setMode(SlidingMenu.LEFT);
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        sm.setShadowWidthRes(R.dimen.shadow_width);
        sm.setShadowDrawable(R.drawable.shadow);
        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        sm.setFadeDegree(0.35f);
    }
    
    private void headChanger() {
    	// The positive button opens the gallery and the negative button opens the camera; both
    	// results come back through onActivityResult.
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("修改头像");
		builder.setPositiveButton("从手机中选择", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				gallery();
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("拍照", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				camera();
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
    
    
    
    
    
    //调取相册
  	public void gallery() {
  		// The result arrives with PHOTO_REQUEST_GALLERY, and the picked image's Uri is then sent
  		// to crop.
  		Intent intent = new Intent(Intent.ACTION_PICK);
  		intent.setType("image/*");
  		startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
  	}
  	
  	//调取系统相机
  	public void camera() {
  		// When storage is mounted, EXTRA_OUTPUT makes the camera write the full image to tempFile;
  		// without storage no output file is set, and onActivityResult shows a toast instead of
  		// cropping.
  		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
  		if (hasSdcard()) {
  			tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
  			// 从文件中创建uri
  			Uri uri = Uri.fromFile(tempFile);
  			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
  		}
  		startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
  	}
  	
  	//裁剪图片
  	private void crop(Uri uri) {
  		// Asks a crop activity for a square 1:1 selection scaled to 250x250. Because of
  		// "return-data", the bitmap comes back in the result Intent's "data" extra rather than as
  		// a file, and onActivityResult reads it from there.
  		Intent intent = new Intent("com.android.camera.action.CROP");
  		intent.setDataAndType(uri, "image/*");
  		// 进行修剪
  		intent.putExtra("crop", "true");
  		intent.putExtra("aspectX", 1);
  		intent.putExtra("aspectY", 1);
  		intent.putExtra("outputX", 250);
  		intent.putExtra("outputY", 250);
  		intent.putExtra("outputFormat", "JPEG");
  		intent.putExtra("noFaceDetection", true);
  		intent.putExtra("return-data", true);
  		startActivityForResult(intent, PHOTO_REQUEST_CUT);
  	}

  	private boolean hasSdcard() {
  		String state = Environment.getExternalStorageState();
  		// True only when the state is exactly MEDIA_MOUNTED; a read-only mount counts as
  		// unavailable.
  		if (state.equals(Environment.MEDIA_MOUNTED)) {
  			return true;
  		} else {
  			return false;
  		}
  	}
  	
  	@Override
  	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
  		// The gallery result is cropped whenever data is present, without checking resultCode; the
  		// camera branch needs RESULT_OK because its image is in tempFile, not in data.
  		if(requestCode==PHOTO_REQUEST_GALLERY){
  			if(data!=null){
  				Uri uri = data.getData();
  				crop(uri);
  			}
  		}else if(requestCode==PHOTO_REQUEST_CAREMA && resultCode==RESULT_OK){
  			if (hasSdcard()) {
  				// Crops the file the camera wrote; this repeats the storage check from camera(),
  				// which only set tempFile when storage was mounted.
  				crop(Uri.fromFile(tempFile));
  			} else {
  				Toast.makeText(MainActivity.this,"未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
  			}
  		}else if(requestCode==PHOTO_REQUEST_CUT){
  			if(data!=null){
  				// The cropped 250x250 bitmap carried in the "data" extra.
  				Bitmap bitmap = data.getParcelableExtra("data");
  				sendImagine(bitmap);
  			}
  			try {
				// Removes the camera file once cropping returns; after a gallery pick tempFile may
				// still be null, and the resulting exception is caught and logged.
				tempFile.delete();
			} catch (Exception e) {
				e.printStackTrace();
			}
  		}
  		super.onActivityResult(requestCode, resultCode, data);
  	}

	/**
	 * Only the user-mode avatar opens the picker, which gives u_infoBean a value when this reads
	 * its id below.
	 */
	private void sendImagine(final Bitmap bitmap) {
		final Dialog dialog = new DialogLoading(MainActivity.this);
		// The dialog is cancelled in each outcome of the request: failure, success with any
		// status, and a parse error.
		dialog.show();
		HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", MyApplication.u_infoBean.getId());
        String str = null;
        ByteArrayOutputStream baos = null;
		if (bitmap != null) {
			try {
				baos = new ByteArrayOutputStream();
				// JPEG at quality 100 keeps the most detail; the bytes are then Base64-encoded so
				// they can go as a text form field.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				baos.flush();
				baos.close();
				byte[] bitmapBytes = baos.toByteArray();
				// Base64.DEFAULT breaks the output into lines, which the server receives as part
				// of the field.
				str = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (baos != null) {
						baos.flush();
						baos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// str stays null when bitmap is null or when compression threw.
		params.addBodyParameter("cheadImg", str);
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.17:8080/appuserController/update.htm", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ShowError.showFailureError(MainActivity.this, arg1,arg0);
				dialog.cancel();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				ShowError.showSuccessError(MainActivity.this, arg0.result);
				try {
					JSONObject jsonObject= new JSONObject(arg0.result);
					// On status "0" the new bitmap goes straight into the menu avatar without
					// reloading it from the server; any other status shows the server's "data"
					// text.
					if(jsonObject.getString("status").equals("0")){
						Toast.makeText(MainActivity.this, "修改成功",Toast.LENGTH_LONG).show();
						iv_leftmenu_head.setImageBitmap(bitmap);
						dialog.cancel();
					}else{
						Toast.makeText(MainActivity.this, jsonObject.getString("data"), Toast.LENGTH_SHORT).show();
						dialog.cancel();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					dialog.cancel();
				}
			}
		});
	}
    
    @Override
    public void onClick(View view) {
        // All four animations are loaded on every click, including menu clicks that use none of
        // them.
        Animation ok = AnimationUtils.loadAnimation(this, R.anim.image_click_set);
        Animation child = AnimationUtils.loadAnimation(this, R.anim.child);
        Animation occupation = AnimationUtils.loadAnimation(this, R.anim.occupation);
        Animation person = AnimationUtils.loadAnimation(this, R.anim.person);
        switch (view.getId()) {
		// Menu entries go through checkUsing, so they open only for a signed-in account and carry
		// its type.
		case R.id.tv_activity_leftmenu_person_info:
			checkUsing(new Intent(MainActivity.this, UserDetailInfoActivity.class));
			break;
		case R.id.rl_activity_leftmenu_my_appointment:
			checkUsing(new Intent(MainActivity.this, AppointmentActivity.class));
			break;
		case R.id.tv_activity_leftmenu_history:
			checkUsing(new Intent(MainActivity.this, HistoryActivity.class));
			break;
		case R.id.tv_activity_leftmenu_collection:
			checkUsing(new Intent(this, MyCollectionActivity.class));
			break;
		case R.id.tv_activity_leftmenu_advice:
			checkUsing(new Intent(this, AdviceSendActivity.class));
			break;
		case R.id.iv_activity_leftmenu_setting:
			checkUsing(new Intent(this, SettingActivity.class));
			break;
		case R.id.iv_activity_leftmenu:
			// The menu icon opens the sliding menu directly, with no login check.
			this.getSlidingMenu().showMenu();
			break;
		// Each category case plays the tile animations and then opens ConsultantListActivity with
		// "styleChoose" set: child "1", occupation "2", person "3", emotion "4", other "5".
		// Categories need no login.
		case R.id.tv_main_occupation:
			tv_main_child.startAnimation(child);
			tv_main_emotion.startAnimation(ok);
			tv_main_other.startAnimation(ok);
			tv_main_person.startAnimation(person);
			tv_main_occupation.startAnimation(occupation);
			Intent intent2 = new Intent(this, ConsultantListActivity.class);
			intent2.putExtra("styleChoose", "2");
			startActivity(intent2);
			break;
		case R.id.tv_main_child:
			tv_main_child.startAnimation(child);
			tv_main_occupation.startAnimation(occupation);
			tv_main_emotion.startAnimation(ok);
			tv_main_other.startAnimation(ok);
			tv_main_person.startAnimation(person);
			Intent intent1 = new Intent(this, ConsultantListActivity.class);
			intent1.putExtra("styleChoose", "1");
			startActivity(intent1);
			break;
		case R.id.tv_main_person:
			tv_main_child.startAnimation(child);
			tv_main_occupation.startAnimation(occupation);
			tv_main_emotion.startAnimation(ok);
			tv_main_other.startAnimation(ok);
			tv_main_person.startAnimation(person);
			Intent intent5 = new Intent(this, ConsultantListActivity.class);
			intent5.putExtra("styleChoose", "3");
			startActivity(intent5);
			break;
		case R.id.tv_main_other:
			tv_main_child.startAnimation(child);
			tv_main_occupation.startAnimation(occupation);
			// Unlike the other four cases, here tv_main_emotion gets the person animation and
			// tv_main_person gets the shared one.
			tv_main_emotion.startAnimation(person);
			tv_main_person.startAnimation(ok);
			tv_main_other.startAnimation(ok);
			Intent intent4 = new Intent(this, ConsultantListActivity.class);
			intent4.putExtra("styleChoose", "5");
			startActivity(intent4);
			break;
		case R.id.tv_main_emotion:
			tv_main_child.startAnimation(child);
			tv_main_occupation.startAnimation(occupation);
			tv_main_other.startAnimation(ok);
			tv_main_person.startAnimation(person);
			tv_main_emotion.startAnimation(ok);
			Intent intent3 = new Intent(this, ConsultantListActivity.class);
			intent3.putExtra("styleChoose", "4");
			startActivity(intent3);
			break;
		default:
			break;
		}
        
    }

	private void checkUsing(Intent intent) {
        // The consultant check comes first, so a consultant opens the target with type "c" even if
        // a user bean is also set; with neither bean, a toast shows and LoginActivity opens
        // instead of the target; a user opens it with type "u".
        if(MyApplication.c_infoBean != null){
            intent.putExtra("type", "c");
            startActivity(intent);
        }else if(MyApplication.u_infoBean == null){
            Toast.makeText(MainActivity.this, "请先登录或注册", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(MainActivity.this, LoginActivity.class));
        }else{
            intent.putExtra("type", "u");
            startActivity(intent);
        }
    }
}
