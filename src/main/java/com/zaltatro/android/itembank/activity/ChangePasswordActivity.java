/*
 * Screen that lets the user change their password. A tap on the save button runs verification,
 * which reads the three fields and toasts the first problem found. Only when every check passes
 * does changePassword post the old and new password to the change-password URL. A successful reply
 * is toasted with the server's message and closes the screen, while the title bar's left control
 * just finishes.
 */
package com.zaltatro.android.itembank.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.zaltatro.android.dclib.net.HttpCallBack;
import com.zaltatro.android.dclib.utils.T;
import com.zaltatro.android.itembank.R;
import com.zaltatro.android.itembank.config.Urls;
import com.zaltatro.android.itembank.base.BaseActivity;
import com.zaltatro.android.itembank.utils.HttpUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class ChangePasswordActivity  extends BaseActivity {

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_change_password;
    }

    @BindView(R.id.etOldPassword)
    EditText etOldPassword;
    @BindView(R.id.etNewPassword)
    EditText etNewPassword;
    @BindView(R.id.etCongFuPassword)
    EditText etCongFuPassword;

    /**
     * Snapshots of the field text, filled by verification and read by changePassword; they are
     * current only right after verification runs.
     */
    String oldPassword;
    String newPassword;
    String twoNewPassword;
    /*
    oldpwd	和	旧密码	nvarchar
newpwd	和	新密码	nvarchar
     */


    @Override
    protected void initDataAndView()
    {
        setTitleVisible(true,false,false);
        tvTitle.setText("修改密码");
    }

    @Override
    protected boolean hasTitle()
    {
        return true;
    }

    @OnClick({R.id.viewTitleLeft,R.id.btnSave})
    public void click(View view)
    {
        switch (view.getId())
        {
            case R.id.viewTitleLeft:
                finish();
                break;

            case R.id.btnSave:

                changePassword();
                break;
        }
    }

    private void changePassword()
    {
        if(verification())
        {
            Map<String,String> params = new HashMap<>();
            // Only the old and new passwords are sent; the confirmation entry is only compared
            // locally.
            params.put("oldpwd",oldPassword);
            params.put("newpwd",newPassword);
            Type type = new TypeToken<String>(){}.getType();
            // Passing true makes the callback show a loading dialog, which its success and error
            // paths dismiss.
            HttpUtils.doPost(Urls.CHANGE_PASSWORD, params, type, new HttpCallBack(this, true) {
                @Override
                protected void onSuccess(int code, String msg, Object result)
                {
                    T.show(msg);
                    finish();
                }
            });
        }

    }

    public boolean verification()
    {
        boolean isOk = false;
        oldPassword = String.valueOf(etOldPassword.getText());
        newPassword = String.valueOf(etNewPassword.getText());
        twoNewPassword = String.valueOf(etCongFuPassword.getText());
        // Checks run in a fixed order, so with the old password empty and the new ones mismatched
        // only the first message appears; isOk becomes true only when all three are filled and
        // both new entries are equal.
        if(isEmpty(oldPassword))
        {
            T.show("请输入原密码");
        }else if(isEmpty(newPassword))
        {
            T.show("请输入新密码");
        }else if(isEmpty(twoNewPassword))
        {
            T.show("请再次输入新密码");
        }else if(!newPassword.equals(twoNewPassword))
        {
            T.show("两次密码不一致");
        }else
        {
            isOk = true;
        }

        return isOk;
    }
}
