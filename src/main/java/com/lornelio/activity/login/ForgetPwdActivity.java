/*
 * Runs a two-step password reset. First, a phone number that passes isMobileNO is posted to a
 * forgetPwd endpoint, and a success reply stores its "data" value in checkValue. Later, a submit
 * compares the typed code with checkValue and checks the password length before posting the phone
 * and new password to a findPwd endpoint. The text of tv_change picks which controller path both
 * steps use, and it is read again at each click, so toggling it between the two steps changes the
 * target. Every callback branch cancels its DialogLoading, and a successful reset closes this
 * screen and opens LoginActivity.
 */
package com.lornelio.activity.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lornelio.tools.DialogLoading;
import com.lornelio.tools.ShowError;
import com.lornelio.tools.TimeButton;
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPwdActivity extends Activity {
    /**
     * Typed verification code. It must equal checkValue exactly, so a stray leading or trailing
     * space makes the check fail.
     */
    @ViewInject(R.id.edtTxt_forget_pwd_check_msg)
    EditText edtTxt_forget_pwd_check_msg;

    /**
     * Countdown button whose onCreate and onDestroy are driven from this activity's lifecycle
     * methods.
     */
    @ViewInject(R.id.btn_forget_pwd_get_msg)
    TimeButton btn_forget_pwd_get_msg;

    /**
     * The phone number is read again when the reset is submitted, so a number edited after the
     * code arrived is the one posted with the new password.
     */
    @ViewInject(R.id.edtTxt_forget_pwd_phone)
    EditText edtTxt_forget_pwd_phone;

    /**
     * New password; accepted only when its length is 6 to 12 characters inclusive.
     */
    @ViewInject(R.id.edtTxt_forget_pwd_password)
    EditText edtTxt_forget_pwd_password;

    // Shows the mode to switch to: while it offers the counselor mode, the user mode is active
    @ViewInject(R.id.tv_change)
    TextView tv_change;


    /**
     * Toggles between the two label strings. Any text other than the first string, including
     * whatever the layout starts with, is replaced by the first string.
     */
    @OnClick(R.id.tv_change)
    public void ChangeClick(View view) {

        if (tv_change.getText().toString().equals("切换至咨询师忘记密码")) {

            tv_change.setText("切换至用户忘记密码");

        } else {
            tv_change.setText("切换至咨询师忘记密码");
        }
    }


    /**
     * Dispatches on exact label text: the first string routes to changPasswordU, and any other
     * text routes to changPasswordC.
     */
    @OnClick(R.id.tv_forget_pwd_send)
    public void ForgetSendClick(View view) {
        if (tv_change.getText().toString().equals("切换至咨询师忘记密码")) {
            changPasswordU();
        } else {
            changPasswordC();

        }


    }

    /**
     * Checks run in a fixed order: empty code, then code mismatch, then password length, and only
     * the first failing check shows a toast. If no code has been fetched, checkValue is null and
     * equals(null) is false, so any non-empty entry reports a wrong code. Example: "abc12" has
     * length 5 and is rejected, while a 12-character password passes.
     */
    private void changPasswordC() {
        if (edtTxt_forget_pwd_check_msg.getText().toString().equals("")) {
            Toast.makeText(ForgetPwdActivity.this, "请输入验证码", Toast.LENGTH_LONG).show();
        } else if (!edtTxt_forget_pwd_check_msg.getText().toString().equals(checkValue)) {
            Toast.makeText(ForgetPwdActivity.this, "验证码输入错误", Toast.LENGTH_LONG)
                    .show();
        } else if (edtTxt_forget_pwd_password.getText().toString().length() < 6
                || edtTxt_forget_pwd_password.getText().toString().length() > 12) {
            Toast.makeText(ForgetPwdActivity.this, "输入密码请在6到12之间",
                    Toast.LENGTH_LONG).show();
        } else {
            final Dialog dialog = new DialogLoading(this);
            dialog.show();

            HttpUtils http = new HttpUtils();

            RequestParams params = new RequestParams();
            params.addBodyParameter("phone", edtTxt_forget_pwd_phone.getText()
                    .toString());
            params.addBodyParameter("pwd", edtTxt_forget_pwd_password.getText()
                    .toString());
            // The phone and password go as POST body parameters. The callbacks run later, after
            // this method has returned.
            http.send(HttpRequest.HttpMethod.POST,
                    "http://203.0.113.10:8080/appCounselorController/findPwd.htm",
                    params, new RequestCallBack<String>() {

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            ShowError.showFailureError(ForgetPwdActivity.this,
                                    msg, error);
                            dialog.cancel();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> arg0) {
                            ShowError.showSuccessError(ForgetPwdActivity.this,
                                    arg0.result);
                            try {
                                JSONObject jsonObject = new JSONObject(
                                        arg0.result);
                                // Only the string "0" counts as success, and any other status is
                                // treated as a failure message from the server.
                                if (jsonObject.getString("status").equals("0")) {
                                    Toast.makeText(ForgetPwdActivity.this, "请记住您的密码，再次登陆",
                                            Toast.LENGTH_SHORT).show();
                                    dialog.cancel();
                                    // finish() only marks the activity for closing, so the
                                    // startActivity call below still runs and the login screen
                                    // replaces this one.
                                    finish();
                                    startActivity(new Intent(
                                            ForgetPwdActivity.this,
                                            LoginActivity.class));
                                    return;
                                }
                                // Shows the server's "data" text. If that key is missing,
                                // getString throws, and the catch below cancels the dialog without
                                // showing a toast.
                                Toast.makeText(ForgetPwdActivity.this,
                                        jsonObject.getString("data"),
                                        Toast.LENGTH_SHORT).show();
                                dialog.cancel();
                                return;
                            } catch (JSONException e) {
                                e.printStackTrace();
                                dialog.cancel();
                            }
                        }
                    });
        }


    }

    /**
     * Performs the same validation and reply handling as changPasswordC, differing only in the
     * controller segment of the endpoint path.
     */
    private void changPasswordU() {
        if (edtTxt_forget_pwd_check_msg.getText().toString().equals("")) {
            Toast.makeText(ForgetPwdActivity.this, "请输入验证码", Toast.LENGTH_LONG).show();
        } else if (!edtTxt_forget_pwd_check_msg.getText().toString().equals(checkValue)) {
            Toast.makeText(ForgetPwdActivity.this, "验证码输入错误", Toast.LENGTH_LONG)
                    .show();
        } else if (edtTxt_forget_pwd_password.getText().toString().length() < 6
                || edtTxt_forget_pwd_password.getText().toString().length() > 12) {
            Toast.makeText(ForgetPwdActivity.this, "输入密码请在6到12之间",
                    Toast.LENGTH_LONG).show();
        } else {
            final Dialog dialog = new DialogLoading(this);
            dialog.show();

            HttpUtils http = new HttpUtils();

            RequestParams params = new RequestParams();
            params.addBodyParameter("phone", edtTxt_forget_pwd_phone.getText()
                    .toString());
            params.addBodyParameter("pwd", edtTxt_forget_pwd_password.getText()
                    .toString());
            http.send(HttpRequest.HttpMethod.POST,
                    "http://203.0.113.10:8080/appuserController/findPwd.htm",
                    params, new RequestCallBack<String>() {

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            ShowError.showFailureError(ForgetPwdActivity.this,
                                    msg, error);
                            dialog.cancel();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> arg0) {
                            ShowError.showSuccessError(ForgetPwdActivity.this,
                                    arg0.result);
                            try {
                                JSONObject jsonObject = new JSONObject(
                                        arg0.result);
                                if (jsonObject.getString("status").equals("0")) {
                                    Toast.makeText(ForgetPwdActivity.this, "请记住您的密码，再次登陆",
                                            Toast.LENGTH_SHORT).show();
                                    dialog.cancel();
                                    finish();
                                    startActivity(new Intent(
                                            ForgetPwdActivity.this,
                                            LoginActivity.class));
                                    return;
                                }
                                Toast.makeText(ForgetPwdActivity.this,
                                        jsonObject.getString("data"),
                                        Toast.LENGTH_SHORT).show();
                                dialog.cancel();
                                return;
                            } catch (JSONException e) {
                                e.printStackTrace();
                                dialog.cancel();
                            }
                        }
                    });
        }
    }

    /**
     * Code returned by the last successful forgetPwd reply. It is null until then, and each
     * success overwrites it. It is shared by both modes, so a code fetched in one mode also passes
     * the check in the other.
     */
    private String checkValue;

    /**
     * Closes the screen without sending anything.
     */
    @OnClick(R.id.ll_tn_close)
    public void RegisteredCloseClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        ViewUtils.inject(this);
        // Kept so that onTouchEvent can hide the soft keyboard.
        manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Passes the saved state to the countdown button, which must happen after injection has
        // assigned the field.
        btn_forget_pwd_get_msg.onCreate(savedInstanceState);
        btn_forget_pwd_get_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pressed background is applied before validation, so it changes even when the
                // number is rejected.
                btn_forget_pwd_get_msg
                        .setBackgroundResource(R.drawable.get_btn_pressed);
                String phoneValue = edtTxt_forget_pwd_phone.getText()
                        .toString();

                // The number must be a full 11-digit match. Otherwise no request is sent and only
                // a toast is shown.
                if (isMobileNO(phoneValue)) {
                    if (tv_change.getText().toString().equals("切换至咨询师忘记密码")) {
                        sendMessageU();
                    } else {
                        sendMessageC();
                    }
                } else {
                    Toast.makeText(ForgetPwdActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT)
                            .show();
                    Log.i("123", "phoneValue true");
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        // The button is torn down before the activity's own destruction runs.
        btn_forget_pwd_get_msg.onDestroy();
        super.onDestroy();
    }

    /**
     * Posts only the phone number. On status "0" it stores "data" as checkValue and cancels the
     * dialog with no toast. Any other status shows "data" as the message.
     */
    private void sendMessageU() {
        final Dialog dialog = new DialogLoading(this);
        dialog.show();

        HttpUtils http = new HttpUtils();

        RequestParams params = new RequestParams();
        params.addBodyParameter("phone", edtTxt_forget_pwd_phone.getText()
                .toString());
        http.send(HttpRequest.HttpMethod.POST,
                "http://203.0.113.10:8080/appuserController/forgetPwd.htm", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        ShowError.showFailureError(ForgetPwdActivity.this, msg,
                                error);
                        dialog.cancel();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        ShowError.showSuccessError(ForgetPwdActivity.this,
                                arg0.result);
                        try {
                            JSONObject jsonObject = new JSONObject(arg0.result);

                            if (jsonObject.getString("status").equals("0")) {
                                checkValue = jsonObject.getString("data");
                                dialog.cancel();
                                return;
                            }
                            Toast.makeText(ForgetPwdActivity.this,
                                    jsonObject.getString("data"),
                                    Toast.LENGTH_SHORT).show();
                            dialog.cancel();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            dialog.cancel();
                        }
                    }
                });
    }

    /**
     * Does the same as sendMessageU but targets the other controller path. The value it stores in
     * checkValue is checked the same way on submit.
     */
    private void sendMessageC() {
        final Dialog dialog = new DialogLoading(this);
            dialog.show();

        HttpUtils http = new HttpUtils();

        RequestParams params = new RequestParams();
            params.addBodyParameter("phone", edtTxt_forget_pwd_phone.getText().toString());
        http.send(HttpRequest.HttpMethod.POST,
                "http://203.0.113.10:8080/appCounselorController/forgetPwd.htm"
                , params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        ShowError.showFailureError(ForgetPwdActivity.this, msg,
                                error);
                        dialog.cancel();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        ShowError.showSuccessError(ForgetPwdActivity.this,
                                arg0.result);
                        try {
                            JSONObject jsonObject = new JSONObject(arg0.result);
                            if (jsonObject.getString("status").equals("0")) {
                                checkValue = jsonObject.getString("data");
                                dialog.cancel();
                                return;
                            }
                            Toast.makeText(ForgetPwdActivity.this,
                                    jsonObject.getString("data"),
                                    Toast.LENGTH_SHORT).show();
                            dialog.cancel();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            dialog.cancel();
                        }
                    }
                });
    }

    /**
     * Accepts 11 digits that start with 13, 14, 15, 17 or 18. Example: "13812345678" matches as
     * "138" plus eight digits. "16012345678" fails on its prefix, and "1381234567" fails because
     * it has only ten digits. matches() requires the whole string to fit, so extra characters are
     * rejected.
     */
    public boolean isMobileNO(String mobiles) {

        Pattern p = Pattern
                .compile("^((13[0-9])|(14[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    /**
     * Assigned in onCreate. It is null until then.
     */
    private InputMethodManager manager;

    /**
     * The activity receives only the touches that no child view consumed, so tapping empty space
     * hides the keyboard.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            // 隐藏软键盘

            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with the forced flag.
                manager.hideSoftInputFromWindow(
                        getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }

        }

        // The keyboard handling does not consume the event, and the default handling still decides
        // the return value.
        return super.onTouchEvent(event);
    }


}
