/*
 * Signs a user in. The account and password are checked for emptiness and posted. On success the
 * returned UserInfo, its token and a logged-in flag are stored through SP, a LoginEvent is posted,
 * MainActivity is started and this screen closes. The screen also links to registration and
 * password reset, and moves focus from the account field to the password field when the editor
 * action comes with a key-down event.
 */
package com.zaltatro.android.itembank.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.zaltatro.android.dclib.net.HttpCallBack;
import com.zaltatro.android.dclib.utils.SP;
import com.zaltatro.android.dclib.utils.T;
import com.zaltatro.android.itembank.R;
import com.zaltatro.android.itembank.config.Urls;
import com.zaltatro.android.itembank.base.BaseActivity;
import com.zaltatro.android.itembank.data.bean.UserInfo;
import com.zaltatro.android.itembank.event.LoginEvent;
import com.zaltatro.android.itembank.utils.HttpUtils;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity{

    private String account;
    private String pwd;
    @BindView(R.id.etAccount)
    EditText etAccount;
    @BindView(R.id.etPwd)
    EditText etPwd;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    String title;

    @Override
    protected void initDataAndView() {
        setTitleVisible(true, false, false);
        tvTitle.setText("登 录");

        etAccount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // the soft keyboard's action button delivers no key event
                if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Returning true consumes the action so the editor does nothing further with
                    // it.
                    etPwd.requestFocus();
                    return true;
                }
                return false;
            }
        });
    }

    @OnClick({R.id.ivTitleLeft, R.id.btnLogin, R.id.btnRegist, R.id.tvForgetPwd})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.ivTitleLeft:
                onBackPressed();
                break;
            case R.id.btnLogin:
                doLogin();
                break;
            case R.id.btnRegist:
                startActivity(RegistActivity.class);
                break;
            case R.id.tvForgetPwd:
                startActivity(ForgetPasswordActivity.class);
                break;
        }
    }


    private void doLogin() {
        if (validateLogin()) {
            Map<String, String> map = new HashMap<>();
            map.put("userAccount", account);
            map.put("userPwd", pwd);

            HttpUtils.doPost(Urls.LOGIN, map, new TypeToken<UserInfo>() {
            }.getType(), new HttpCallBack(this, true) {
                @Override
                protected void onSuccess(int code, String msg, Object data) {
                    T.show("登陆成功");
                    // The TypeToken passed to doPost is UserInfo, which is what makes this cast
                    // hold.
                    UserInfo userInfo = (UserInfo) data;

                    SP.putObj("userInfo", userInfo);
                    SP.put("token", userInfo.getToken());
                    SP.put("isLogin", true);
                    // MainActivity subscribes to LoginEvent and finishes itself, so any main
                    // screen already open closes. The one started next replaces it.
                    postEvent(new LoginEvent());

                    startActivity(MainActivity.class);
                    finish();
                }
            });
        }
    }

    /**
     * The password is read only after the account passes. Whichever field is empty first gets the
     * toast, and the result is true only when both hold text.
     */
    private boolean validateLogin() {
        boolean flag = false;

        account = getText(etAccount);
        if (isEmpty(account)) {
            T.show("请输入账号");
        } else {
            pwd = getText(etPwd);
            if (isEmpty(pwd)) {
                T.show("请输入密码");
            }else {
                flag = true;
            }
        }
        return flag;
    }
}
