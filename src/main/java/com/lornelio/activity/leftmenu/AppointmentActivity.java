/*
 * Lists appointment time slots for either a user or a counselor, chosen by the "type" intent
 * extra: "u" means user, and any other value means counselor. onCreate injects the views and sets
 * the hint text. Each onResume fetches again from the endpoint that matches the mode, so the list
 * refreshes whenever the screen returns. On status "0", both fetch methods pass the response's
 * "data" string, a JSON array, to initView. initView rebuilds the container with one
 * AppointmentListItemLinearLayout per AppointmentBean and passes tag to each row.
 */
package com.lornelio.activity.leftmenu;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornelio.bean.AppointmentBean;
import com.lornelio.linearlayout.AppointmentListItemLinearLayout;
import com.lornelio.tools.DialogLoading;
import com.lornelio.tools.MyApplication;
import com.lornelio.tools.ShowError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pridalin.R;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AppointmentActivity extends Activity{

    @ViewInject(R.id.llyt_list_time)
    LinearLayout llyt_list_time;

    @ViewInject(R.id.tv_title_reserve_information)
    private TextView tv_title_reserve_information;

    /**
     * Read once in onCreate; both setText and onResume compare it with "u".
     */
    private String typeTag ;

    /**
     * Set to 0 in user mode and 1 in counselor mode. It is assigned right after the request
     * starts, and initView reads it only from the response callback.
     */
    private int tag;

    @SuppressWarnings("deprecation")
    @OnClick(R.id.btn_book_time_back)
    public void LoginBackClick(View view){
        AppointmentActivity.this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_time);
        ViewUtils.inject(this);
        typeTag = getIntent().getStringExtra("type");
        setText();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the data reloads each time the user comes back to this screen.
        if(typeTag.equals("u")){
            //用户使用
            Log.i("111", typeTag+"nihao");
            getData();
            tag = 0;
        }else{
            //咨询师使用
            getCData();
            tag = 1;
        }
    }

    /**
     * 初始化设值
     */
    private void setText() {
        if(typeTag.equals("u")) {
            tv_title_reserve_information.setText("点击头像可查看咨询师信息，点击时间可查看预约信息。");
        }else{
            tv_title_reserve_information.setText("点击头像可查看用户信息，点击时间可查看预约信息。");
        }
    }

    /***
     * 查询咨询师预约信息
     */
    public void getCData(){
        // This dialog is cancelled on failure, and on success after handling, whatever the status
        // or parse result.
        final Dialog dialog = new DialogLoading(this);
        dialog.show();

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // Counselor mode sends the id from c_infoBean, while getData sends the id from u_infoBean.
        params.addBodyParameter("id", MyApplication.c_infoBean
                .getId());

        httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8080/appCounselorController/appointment.htm",
                params, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        ShowError.showFailureError(AppointmentActivity.this,
                                msg, error);
                        dialog.cancel();
                    }

                    @Override
                    public void onSuccess(
                            ResponseInfo<String> responseInfo) {

                        ShowError.showSuccessError(AppointmentActivity.this,
                                responseInfo.result);

                        // 解析数据
                        try {
                            JSONObject jsonObject = new JSONObject(
                                    responseInfo.result);
                            // Any status other than "0" leaves the rows already on screen as they
                            // are.
                            if (jsonObject.getString("status").equals("0")) {
                                Log.i("111",jsonObject.getString("data"));
                                initView(jsonObject.getString("data"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dialog.cancel();
                    }

                });

    }

    /***
     * 查询预约信息
     */
    public void getData(){
        // Unlike getCData, the user fetch shows no loading dialog.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();

        params.addBodyParameter("id", MyApplication.u_infoBean
                .getId());

        httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8080/appuserController/queryAppointment.htm",
                params, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        ShowError.showFailureError(AppointmentActivity.this,
                                msg, error);
                    }

                    @Override
                    public void onSuccess(
                            ResponseInfo<String> responseInfo) {

                        ShowError.showSuccessError(AppointmentActivity.this,
                                responseInfo.result);

                        // 解析数据
                        try {
                            JSONObject jsonObject = new JSONObject(
                                    responseInfo.result);
                            if (jsonObject.getString("status").equals("0")) {
                                Log.i("111",jsonObject.getString("data"));
                                initView(jsonObject.getString("data"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });

    }

    /**
     * 初始化页面
     * @param jsonObject
     */
    private void initView(String jsonObject) {
		AppointmentListItemLinearLayout appointmentListItemLinearLayout = null;
		Gson gson = new Gson();
		// The anonymous TypeToken subclass keeps the generic element type, so Gson can build a
		// List of AppointmentBean rather than a list of untyped maps.
		Type listType = new TypeToken<List<AppointmentBean>>(){}.getType();
		List<AppointmentBean> beans = gson.fromJson(jsonObject, listType);
        // The container is cleared first so that repeated resumes do not pile up duplicate rows;
        // for example, two beans leave exactly two rows.
        llyt_list_time.removeAllViews();
        for(int i = 0;i < beans.size();i++){
            appointmentListItemLinearLayout =  new AppointmentListItemLinearLayout(this);
            // Each row gets the bean's state, timequa and date, plus the mode tag set in onResume.
            appointmentListItemLinearLayout.addRescoure(beans.get(i).getState(),beans.get(i).getTimequa(),beans.get(i).getDate(),tag);
            llyt_list_time.addView(appointmentListItemLinearLayout);
        }
    }
}
