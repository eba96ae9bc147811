/*
 * Shows the learner's overall figures. doFirstRequest posts to Urls.XUE_QING_FEN_XI with no
 * parameters. A non-null reply fills the total question count, the accuracy text and the donut
 * progress, while a null one only passes the reply message to T.show. The look-at-mistakes link
 * opens MyCuoTiActivity with a title extra.
 */
package com.zaltatro.android.itembank.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.google.gson.reflect.TypeToken;
import com.zaltatro.android.dclib.net.HttpCallBack;
import com.zaltatro.android.dclib.utils.L;
import com.zaltatro.android.dclib.utils.T;
import com.zaltatro.android.itembank.R;
import com.zaltatro.android.itembank.config.Urls;
import com.zaltatro.android.itembank.base.BaseActivity;
import com.zaltatro.android.itembank.data.bean.XueQingFenXiResult;
import com.zaltatro.android.itembank.utils.HttpUtils;

import java.lang.reflect.Type;

public class XueQingFenXiActivity extends BaseActivity {

    @BindView(R.id.tvAllTiMuNums)
    TextView tvAllTiMuNums;
    @BindView(R.id.tvZhengQueLv)
    TextView tvZhengQueLv;
    @BindView(R.id.donut_progress)
    DonutProgress donutProgress;
    XueQingFenXiResult xueQingFenXiResult;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_xueqing_fenxi;
    }

    @Override
    protected void initDataAndView() {
        setTitleVisible(true,false,false);
        tvTitle.setText("学情分析");
    }

    @Override
    protected void doFirstRequest() {
        String url = Urls.XUE_QING_FEN_XI;
        Type type = new TypeToken<XueQingFenXiResult>(){}.getType();
        HttpUtils.doPost(url, null, type, new HttpCallBack(this,true) {
            @Override
            protected void onSuccess(int code, String msg, Object data) {
                // Returning early leaves the views as the layout set them.
                if (data == null) {
                    T.show(msg);
                    return;
                }
                xueQingFenXiResult = (XueQingFenXiResult)data;
                L.e("allNums = "+xueQingFenXiResult.getNums());
                L.e("zhengQueLv = "+xueQingFenXiResult.getAccuracy());
                tvAllTiMuNums.setText(String.valueOf("共"+ xueQingFenXiResult.getNums()+"道"));
                // Accuracy is used as a percentage with no scaling, so 85 is shown as "正确率85%" and
                // the same value goes to the donut.
                tvZhengQueLv.setText(String.valueOf("正确率"+xueQingFenXiResult.getAccuracy()+"%"));
                donutProgress.setProgress(xueQingFenXiResult.getAccuracy());
            }
        });
    }

    @OnClick({R.id.tvLookCuoTi,R.id.viewTitleLeft})
    public void  click(View v){
        switch (v.getId()){
            case R.id.tvLookCuoTi:
                Intent intent = new Intent(XueQingFenXiActivity.this,MyCuoTiActivity.class);
                intent.putExtra("title","学情分析");
                startActivity(intent);
                // Finishing here means back from the mistakes list skips this screen.
                finish();
                break;
            case R.id.viewTitleLeft:
                finish();
                break;

        }
    }

    @Override
    protected boolean hasTitle() {
        return true;
    }
}
