/*
 * Screen that sends free-text feedback. Submit reads the text box and either toasts a prompt when
 * it is empty or posts the text under the key feedContent to the feedback URL with a loading
 * dialog. On success it toasts a confirmation and finishes. The title bar's left control goes back
 * through onBackPressed.
 */
package com.zaltatro.android.itembank.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.zaltatro.android.dclib.net.HttpCallBack;
import com.zaltatro.android.dclib.utils.T;
import com.zaltatro.android.itembank.R;
import com.zaltatro.android.itembank.config.Urls;
import com.zaltatro.android.itembank.base.BaseActivity;
import com.zaltatro.android.itembank.utils.HttpUtils;

import java.util.HashMap;
import java.util.Map;

public class FeedBackActivity extends BaseActivity {

    @BindView(R.id.etContent)
    EditText etContent;

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_yijian_fankui;
    }

    @Override
    protected void initDataAndView() {

        setTitleVisible(true,false,false);
        tvTitle.setText("意见反馈");

    }

    @OnClick({R.id.viewTitleLeft,R.id.btnSubmit})
    public void click(View view)
    {
        switch(view.getId())
        {
            case R.id.btnSubmit:
                String feedContent = getText(etContent);

                // Nothing is posted when the text is judged empty; the prompt is toasted instead.
                if(isEmpty(feedContent))
                {
                    T.show("请输入反馈内容");
                }else
                {
                    Map<String,String> map = new HashMap<>();
                    map.put("feedContent",feedContent);
                    // No response Type is passed, and the reply's data is not read in the success
                    // callback.
                    HttpUtils.doPost(Urls.FEED_BACK, map, null, new HttpCallBack(this, true) {
                        @Override
                        protected void onSuccess(int code, String msg, Object result)
                        {
                            T.show("反馈成功");
                            finish();
                        }
                    });
                }
                break;
            case R.id.viewTitleLeft:
                onBackPressed();
                break;
        }
    }

    @Override
    protected boolean hasTitle()
    {
        return true;
    }
}
