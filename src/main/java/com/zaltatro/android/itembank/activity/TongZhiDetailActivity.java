/*
 * Shows one notice page. The URL comes from the html extra, which TongZhiActivity sets from the
 * notice's url. It is passed to L.e and then loaded into a ProgressWebView with JavaScript on. The
 * back arrow finishes the screen.
 */
package com.zaltatro.android.itembank.activity;

import android.content.Intent;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.zaltatro.android.dclib.utils.L;
import com.zaltatro.android.dclib.widget.webview.ProgressWebView;
import com.zaltatro.android.itembank.R;
import com.zaltatro.android.itembank.base.BaseActivity;

public class TongZhiDetailActivity extends BaseActivity {

    @BindView(R.id.webView)
    ProgressWebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tongzhi_detail;
    }

    @Override
    protected void initDataAndView() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("html");
        L.e("url =" + url);
        setTitleVisible(true, false, false);
        tvTitle.setText("通知详情");

        // JavaScript is enabled before loadUrl, so it applies to the first load.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
    }

    @OnClick({R.id.viewTitleLeft})
    public void click(View v) {
        switch (v.getId()) {
            case R.id.viewTitleLeft:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean hasTitle() {
        return true;
    }
}
