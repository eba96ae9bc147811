/*
 * Screen that edits one profile field of the stored user. The starting intent supplies type,
 * naming the field, and value, its current text, and changeUserMsgContent turns type into a
 * numeric changeType and a hint. Saving posts the new text keyed by type. On success it writes the
 * text into the cached UserInfo, persists that through SP, and posts a ChangeUserMsgEvent on the
 * default EventBus before finishing.
 */
package com.zaltatro.android.itembank.activity;

import android.content.Intent;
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
import com.zaltatro.android.itembank.event.ChangeUserMsgEvent;
import com.zaltatro.android.itembank.utils.HttpUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ChangePersonalMsgActivity extends BaseActivity {

    @BindView(R.id.etValue)
    EditText etValue;
    @BindView(R.id.tvHint)
    TextView tvHint;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_personal_msg;
    }
    /**
     * Cached user read from SP at start and rewritten by saveUserInfo after a successful save.
     */
    UserInfo userInfo;
    String token;
    String type;
    String value;
    int changeType;



    @Override
    protected void initDataAndView() {

        // userInfo and token come from values stored earlier in SP; getObj returns null when
        // nothing is stored under the key.
        userInfo = SP.getObj("userInfo",UserInfo.class);
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        value = intent.getStringExtra("value");
        token = SP.getString("token");
        setTitleVisible(true,false,true);
        tvTitle.setText("修改资料");
        tvTitleRight.setText("保存");
        etValue.setText(value);
        // Runs after the intent is read, since the mapping depends on type.
        changeUserMsgContent();

    }

    public void changeUserMsgContent()
    {
        // Maps each known type to changeType 1 to 5; for example, "userPhone" gives 3 with the
        // phone hint. Any other type string falls through to 6, the address.
        if(type.equals("userName"))
        {
            changeType = 1;
            tvHint.setText("修改昵称");
        }else  if(type.equals("userEmail")) {
            changeType = 2;
            tvHint.setText("修改邮箱");
        }else  if(type.equals("userPhone"))
        {
            changeType = 3;
            tvHint.setText("修改手机号");
        }else if(type.equals("userQQ"))
        {
            changeType = 4;
            tvHint.setText("修改QQ号");
        }else if(type.equals("userShenFen"))
        {
            changeType = 5;
            tvHint.setText("修改身份证号");

        }else
        {
            changeType = 6;
            tvHint.setText("修改收件地址");

        }

    }

    @Override
    protected boolean hasTitle()
    {
        return true;
    }

    @OnClick({R.id.viewTitleLeft,R.id.viewTitleRight,R.id.ivCha})
    public void click(View view)
    {
        switch (view.getId())
        {
            case R.id.viewTitleLeft:
                finish();
                break;

            case R.id.ivCha:
                etValue.setText("");
                break;

            case R.id.viewTitleRight:
                saveUserMsg();
                break;
        }
    }

    public void saveUserInfo(String value)
    {

        // Follows the same type chain as changeUserMsgContent, so an unknown type updates the
        // address here too; the two chains must be changed together.
        if(type.equals("userName"))
        {
            userInfo.setName(value);
        }else  if(type.equals("userEmail")) {
            userInfo.setEmail(value);
        }else  if(type.equals("userPhone"))
        {
            userInfo.setPhone(value);

        }else if(type.equals("userQQ"))
        {
            userInfo.setQQ(value);

        }else if(type.equals("userShenFen"))
        {
            userInfo.setCardNo(value);
        }else
        {
            userInfo.setAddress(value);
        }

        SP.putObj("userInfo",userInfo);


    }

    public void saveUserMsg()
    {
        if(verification())
        {
            Map<String,String> params = new HashMap<>();
            // The key is the type string itself, for example {"userQQ": value}. This line uses the
            // String field type, because the local Type declared on the next line shadows it only
            // from there on.
            params.put(type,value);
            Type type = new TypeToken<String>(){}.getType();
            HttpUtils.doPost(Urls.CHANGE_USER_MSG, params, type, new HttpCallBack(this, true) {

                @Override
                protected void onSuccess(int code, String msg, Object result)
                {

                 T.show("修改成功");
                    // Re-reads the field when the reply arrives instead of using value, so the
                    // stored and broadcast text is whatever the field holds at that moment.
                    String saveValue = String.valueOf(etValue.getText());

                    saveUserInfo(saveValue);
                 // Subscribers receive changeType (1 to 6) and the new text.
                 ChangeUserMsgEvent changeUserMsgEvent = new ChangeUserMsgEvent();
                    changeUserMsgEvent.setType(changeType);
                    changeUserMsgEvent.setContent(saveValue);
                    EventBus.getDefault().post(changeUserMsgEvent);
                 finish();
                }
            });
        }
    }

    public boolean verification()
    {
        // Stores the raw text in value for saveUserMsg; only an empty string is rejected, so
        // whitespace passes.
        value = String.valueOf(etValue.getText());
        if(value.isEmpty())
        {
            T.show("请填写要修改的内容");
            return false;
        }else
        {
            return true;
        }
    }

}
