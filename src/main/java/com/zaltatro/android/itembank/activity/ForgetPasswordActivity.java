/*
 * Resets a forgotten password in two steps. First the phone number is posted to request a
 * verification code, and only a successful reply copies that number into userPhone. Then the code
 * and the new password, typed twice, are posted together with userPhone. Pressing get-code
 * disables that button and starts a 60-second countdown: the runnable reposts itself on the
 * handler every second and re-enables the button at zero. onDestroy removes any pending run.
 */
package com.zaltatro.android.itembank.activity;

import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.zaltatro.android.dclib.net.HttpCallBack;
import com.zaltatro.android.dclib.utils.T;
import com.zaltatro.android.itembank.R;
import com.zaltatro.android.itembank.config.Urls;
import com.zaltatro.android.itembank.base.BaseActivity;
import com.zaltatro.android.itembank.utils.HttpUtils;

import java.util.HashMap;
import java.util.Map;

public class ForgetPasswordActivity extends BaseActivity {

    @BindView(R.id.etPhone)
    EditText etPhone;
    @BindView(R.id.tvGetCode)
    TextView tvGetCode;
    @BindView(R.id.etCode)
    EditText etCode;
    @BindView(R.id.etChongFuPwd)
    EditText etChongFuPwd;
    @BindView(R.id.etPwd)
    EditText etNewPassword;
    /**
     * phone is the field text read by verification(). userPhone is set only when the code request
     * succeeds, so the reset is posted for the number the code was sent to, not whatever the phone
     * field holds later.
     */
    String phone;
    String code;
    String newPwd;
    String chongFuPwd;
    String userPhone;
    /**
     * Seconds left on the countdown. It goes back to 60 when it reaches zero, so the next press
     * starts a full minute again.
     */
    private int time = 60;
    /**
     * Created while the activity is constructed on the main thread, so the runnable that updates
     * tvGetCode runs on that thread.
     */
    Handler handler = new Handler();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_password;
    }

    @Override
    protected void initDataAndView() {
        setTitleVisible(true, false, false);
        tvTitle.setText("重置密码");
    }

    @Override
    protected boolean hasTitle() {
        return true;
    }

    @OnClick({R.id.viewTitleLeft, R.id.tvGetCode, R.id.btnChongZhiPassword})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.viewTitleLeft:
                finish();
                break;
            case R.id.tvGetCode://发送验证码
                getCode();
                break;
            case R.id.btnChongZhiPassword:
                //重置密码
                forgetPassword();
                break;
        }
    }


    private void forgetPassword() {
        if(verificationForgetPwd()) {
            Map<String, String> params = new HashMap<>();
            params.put("userPhone", userPhone);
            params.put("userPwd", newPwd);
            params.put("authCode", code);
            HttpUtils.doPost(Urls.FORGET_PWD, params, new TypeToken<String>() {
            }.getType(), new HttpCallBack(this, true) {
                @Override
                protected void onSuccess(int code, String msg, Object data) {
                    T.show(msg);
                    finish();
                }
            });
        }
    }

    /**
     * getCode() posts this runnable at once, so the label reads 59 immediately and then 58, 57 and
     * so on down to 0 after 59 more seconds. One second later the zero branch restores the label
     * and enables the button without reposting.
     */
    Runnable runnable = new Runnable() {

        @Override

        public void run() {

            if(time == 0) {

                time = 60;

                tvGetCode.setText("获取验证码");

                tvGetCode.setEnabled(true);

            }else {

                time--;

                tvGetCode.setText(String.valueOf(time));

                handler.postDelayed(runnable, 1000);

            }

        }

    };

    /**
     * Checks run in order (code, new password, repeat, match), and only the first failure shows a
     * toast. The phone field is not read here.
     */
    public boolean verificationForgetPwd() {
        boolean flag = false;

        code = String.valueOf(etCode.getText());
        newPwd = String.valueOf(etNewPassword.getText());
        chongFuPwd = String.valueOf(etChongFuPwd.getText());

        if (isEmpty(code)) {
            T.show("请输入验证码");
        } else if(isEmpty(newPwd)) {
            T.show("请输入新密码");
        } else if(isEmpty(chongFuPwd)) {
            T.show("请再次输入新密码");
        } else if (!newPwd.equals(chongFuPwd)) {
            T.show("两次密码不一致");
        } else{
            flag = true;
        }

        return flag;
    }

    /**
     * The countdown starts as soon as the request is sent, not when it succeeds, so the button
     * stays disabled for the full minute whatever the reply is.
     */
    public void getCode() {
        if(verification()) {
            Map<String, String> params = new HashMap<>();
            params.put("userPhone", phone);
            params.put("type", String.valueOf(1));
            HttpUtils.doPost(Urls.GET_CODE, params, new TypeToken<String>() {
            }.getType(), new HttpCallBack(this, true) {
                @Override
                protected void onSuccess(int code, String msg, Object data) {
                    T.show(msg);
                    userPhone = phone;
                }
            });
            //验证码60秒重新获取
            handler.post(runnable);

            tvGetCode.setEnabled(false);
        }
    }

    /**
     * Only checks for emptiness; the number's format is left to the server.
     */
    public boolean verification() {
        boolean flag = true;
        phone = String.valueOf(etPhone.getText());
        if (isEmpty(phone)) {
            T.show("请输入手机号");
            flag = false;
        }
        return flag;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown stops with the screen.
        handler.removeCallbacks(runnable);
    }
}
