/*
 * Startup screen, locked to portrait, that requests global data with no parameters. After the
 * reply or a failure it waits three seconds, then opens MainActivity or LoginActivity depending on
 * the isLogin value read through SP. A non-null reply is passed to SP.putObj whole, and its
 * question-type list is passed again under a key of its own.
 */
package com.zaltatro.android.itembank.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.google.gson.reflect.TypeToken;
import com.zaltatro.android.dclib.net.HttpCallBack;
import com.zaltatro.android.dclib.utils.SP;
import com.zaltatro.android.itembank.R;
import com.zaltatro.android.itembank.config.Urls;
import com.zaltatro.android.itembank.data.bean.GlobalData;
import com.zaltatro.android.itembank.utils.HttpUtils;

import java.lang.reflect.Type;

public class SplashActivity extends AppCompatActivity {

    private boolean requestComplete,timeComplete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_splash);

        String url = Urls.GLOBAL_DATA;
        Type type = new TypeToken<GlobalData>(){}.getType();
        HttpUtils.doPost(url, null, type, new HttpCallBack(this, false) {
            @Override
            protected void onSuccess(int code, String msg, Object data) {
                GlobalData global = (GlobalData)data;
                if (global != null) {
                    SP.putObj("global", global);
                    SP.putObj("tiMuTypeList", global.getTiMuTypeList());
                }
                // The three-second wait starts only after the request has finished, so the splash
                // lasts the request time plus three seconds.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // If the user left the splash during the wait, no next screen is opened.
                        if (isFinishing()) {
                            return;
                        }
                        boolean isLogin = SP.getboolean("isLogin");
                        if (isLogin){
                            startActivity(new Intent(SplashActivity.this,MainActivity.class));
                        }else{
                            startActivity(new Intent(SplashActivity.this,LoginActivity.class));
                        }
                        // Finishing takes the splash off the back stack, so back from the next
                        // screen does not return here.
                        SplashActivity.this.finish();
                    }
                }, 3000);
            }

            @Override
            public void onError(boolean isNeedNetToast, String errMsg) {
                super.onError(isNeedNetToast, errMsg);
                // Goes on as after a reply without data, keeping any global data saved before.
                onSuccess(1, errMsg, null);
            }
        });
    }

}
