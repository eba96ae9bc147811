/*
 * Shows a web page passed in by the launching intent and lets the user share it. initDataAndView
 * reads the url, title and picture extras into fields and loads the url in a JavaScript-enabled
 * web view. The share icon in the title bar later hands those same fields to showShare, which
 * fills a one-key share panel.
 */
package com.zaltatro.android.itembank.activity;

import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.zaltatro.android.dclib.utils.L;
import com.zaltatro.android.dclib.widget.webview.ProgressWebView;
import com.zaltatro.android.itembank.R;
import com.zaltatro.android.itembank.base.BaseActivity;

public class ZiXunDetailActivity extends BaseActivity {
    @BindView(R.id.webView)
    ProgressWebView webView;

    private String url;
    String picUrl,title;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_zi_xun_detail;
    }

    @Override
    protected void initDataAndView() {
        setTitleVisible(true,true,false);
        tvTitle.setText("资讯动态");
        ivTitleRight.setImageResource(R.drawable.ic_share);
        ShareSDK.initSDK(this);
        url = getIntent().getStringExtra("url");
        // The share picture address is read from the extra keyed "html"; like url and title, it is
        // null when the extra is absent.
        picUrl= getIntent().getStringExtra("html");
        title= getIntent().getStringExtra("title");
        L.e("picUrl ="+picUrl);
        L.e(url);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
    }

    @OnClick({R.id.ivTitleLeft, R.id.ivTitleRight})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.ivTitleLeft:
                onBackPressed();
                break;

            case R.id.ivTitleRight:
                showShare(getString(R.string.app_name),title,url,picUrl);
                break;
            default:
                break;
        }
    }


    /**
     * The parameters shadow the fields of the same names; the SDK is initialised again here,
     * before the panel is built, as well as at start-up.
     */
    private void showShare(String appName,String title,String url, String picUrl) {
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle(appName);
        // titleUrl是标题的网络链接
        oks.setTitleUrl(url);
        // text是分享文本
        oks.setText(title);
        // 网络图片
        oks.setImageUrl(picUrl);
        // One url fills titleUrl, url and siteUrl, so each share target links to the page shown.
        oks.setUrl(url);
        // comment是对这条分享的评论
        oks.setComment(title);
        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(url);
        // 启动分享GUI
        oks.show(this);
    }
}
