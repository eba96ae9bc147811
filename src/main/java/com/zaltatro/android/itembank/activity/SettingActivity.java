/*
 * Settings menu that opens the change-password or feedback screens, or logs out. Logging out
 * starts LoginActivity, passes isLogin=false to SP.put, the key SplashActivity reads through
 * SP.getboolean to choose its next screen, posts a LoginEvent on the default EventBus, and closes
 * this screen.
 */
package com.zaltatro.android.itembank.activity;

import android.view.View;

import butterknife.OnClick;

import com.zaltatro.android.dclib.utils.SP;
import com.zaltatro.android.itembank.R;
import com.zaltatro.android.itembank.base.BaseActivity;
import com.zaltatro.android.itembank.event.LoginEvent;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends BaseActivity {


    @Override
    protected boolean hasTitle() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initDataAndView() {
        setTitleVisible(true,false,false);
        tvTitle.setText("设置");
    }

    @OnClick({R.id.viewChangePassword,R.id.viewYiJianFanKui,R.id.btnExit,R.id.viewTitleLeft})
    public  void click(View v){
        // Only the four bound ids reach this switch, so it has no default branch.
        switch (v.getId()){
            case R.id.viewChangePassword:
                startActivity(ChangePasswordActivity.class);
                break;
            case R.id.viewYiJianFanKui:
                startActivity(FeedBackActivity.class);
                break;
            case R.id.viewTitleLeft:
                finish();
                break;
            case R.id.btnExit:
                startActivity(LoginActivity.class);
                SP.put("isLogin",false);
                EventBus.getDefault().post(new LoginEvent());
                finish();
                break;

        }
    }
}
