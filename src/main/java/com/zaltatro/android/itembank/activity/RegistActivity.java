/*
 * Runs a two-step sign-up screen. Tapping tvGetCode checks the phone field, posts it to
 * Urls.GET_CODE and starts a 60-second countdown on that view. Tapping register checks the code
 * and both password fields, then posts to Urls.REGIST. The number only reaches userPhone when the
 * code request succeeds, and registration sends that copy rather than the current field text, so a
 * successful code request must come first. One shared Handler drives the countdown, and onDestroy
 * removes its pending runnable.
 */
package com.zaltatro.android.itembank.activity;

import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.zaltatro.android.dclib.net.BaseResult;
import com.zaltatro.android.dclib.net.HttpCallBack;
import com.zaltatro.android.dclib.utils.T;
import com.zaltatro.android.itembank.R;
import com.zaltatro.android.itembank.config.Urls;
import com.zaltatro.android.itembank.base.BaseActivity;
import com.zaltatro.android.itembank.utils.HttpUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class RegistActivity extends BaseActivity {

    @BindView(R.id.etPhone)
    EditText etPhone;
    @BindView(R.id.etCode)
    EditText etCode;
    @BindView(R.id.etPwd)
    EditText etPwd;
    @BindView(R.id.etConfirmPwd)
    EditText etConfirmPwd;
    @BindView(R.id.btnRegist)
    Button btnRegist;
    @BindView(R.id.tvPassword)
    TextView tvPassword;
    @BindView(R.id.tvGetCode)
    TextView tvGetCode;

    Handler handler = new Handler();
    /**
     * Latest phone text read by verification; userPhone below holds the number a code was
     * successfully requested for.
     */
    String phone;
    String returnCode;
    String userPhone;
    String code;
    String pwd;
    String confirmPwd;

    /**
     * Seconds left in the countdown; it runs down from 60 and goes back to 60 when it reaches
     * zero.
     */
    private int time = 60;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_regist;
    }

    @Override
    protected void initDataAndView() {
        setTitleVisible(true, false, false);
        tvTitle.setText("新用户注册");
    }

    @OnClick({R.id.btnRegist, R.id.ivTitleLeft, R.id.tvGetCode})
    public void click(View v) {
        switch (v.getId()) {
            case R.id.btnRegist:
                doRegist();
                break;
            case R.id.ivTitleLeft:
                onBackPressed();
                break;
            case R.id.tvGetCode:
                getCode();
                break;
            default:
                break;
        }
    }

    // 验证码倒计时，每秒更新一次按钮文字
    Runnable runnable = new Runnable() {
        // Each run either lowers time by one, shows it and reposts itself one second later, or, at
        // zero, restores the label, resets time and re-enables the view. Started at 60, the label
        // reads 59 after the first second and 0 after the sixtieth, and the 61st run restores the
        // text.
        public void run() {
            if (time == 0) {
                tvGetCode.setText("获取验证码");
                time = 60;
                tvGetCode.setEnabled(true);
            } else {
                time--;
                tvGetCode.setText(time + "");
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Uses the values that validateRegist has just stored in fields. On success the reply message
     * goes to T.show and the screen closes.
     */
    private void doRegist() {
        if (validateRegist()) {
            Map<String, String> params = new HashMap<>();
            params.put("userPhone", userPhone);
            params.put("userPwd", pwd);
            params.put("authCode", code);
            String url = Urls.REGIST;
            // The reply body is not read, so Void is the target type.
            Type type = new TypeToken<Void>() {
            }.getType();
            HttpUtils.doPost(url, params, type, new HttpCallBack(this, true) {
                @Override
                protected void onSuccess(int code, String msg, Object data) {
                    T.show(msg);
                    RegistActivity.this.finish();
                }
            });
        }
    }

    /**
     * Stops at the first failed check, in this order: a code was requested successfully (userPhone
     * non-empty), then code, password and confirmation are non-empty, then the two passwords are
     * exactly equal. Reading each field here also stores it for doRegist.
     */
    private boolean validateRegist() {
        if (isEmpty(userPhone)){
            T.show("请先获取验证码");
            return false;
        }
        code = getText(etCode);
        if (isEmpty(code)) {
            T.show("请输入验证码");
            return false;
        }
        pwd = getText(etPwd);
        if (isEmpty(pwd)) {
            T.show("请输入密码");
            return false;
        }
        confirmPwd = getText(etConfirmPwd);
        if (isEmpty(confirmPwd)) {
            T.show("请再次输入密码");
            return false;
        }
        if (!pwd.equals(confirmPwd)) {
            T.show("密码不一致");
            return false;
        }
        return true;
    }


    /**
     * The countdown starts and tvGetCode is disabled as soon as the request is sent, without
     * waiting for the reply, so the view stays disabled until the countdown ends whatever the
     * outcome.
     */
    private void getCode() {
        if (verification()) {
            Map<String, String> params = new HashMap<>();
            params.put("userPhone", phone);
            params.put("type", String.valueOf(0));
            String url = Urls.GET_CODE;
            Type type = new TypeToken<BaseResult>() {
            }.getType();
            HttpUtils.doPost(url, params, type, new HttpCallBack(this, true) {
                @Override
                protected void onSuccess(int code, String msg, Object data) {
                    T.show(msg);
                    // Only a successful reply records the number, and validateRegist requires it.
                    userPhone = phone;
                }
            });
            handler.postDelayed(runnable, 1000);
            tvGetCode.setEnabled(false);
        }
    }

    //验证手机号
    public boolean verification() {
        // Only emptiness and a length of exactly 11 characters are checked; the text is also kept
        // in phone for getCode.
        phone = getText(etPhone);
        if (isEmpty(phone)) {
            T.show("请输入手机号");
            return false;
        } else if (phone.length() != 11) {
            T.show("手机号不正确");
            return false;
        } else
            return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown stops with the screen.
        handler.removeCallbacks(runnable);
    }
}
