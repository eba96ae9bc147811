/*
 * Builds on BaseActivity: getLayoutId names the layout to inflate, and initDataAndView shows the
 * title bar and sets its text. The left title icon goes back.
 */
package com.zaltatro.android.itembank.activity;

import android.view.View;

import butterknife.OnClick;

import com.zaltatro.android.itembank.R;
import com.zaltatro.android.itembank.base.BaseActivity;

/**
 * Help screen; its text is in the layout.
 */
public class HelpActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_help;
    }

    @Override
    protected void initDataAndView() {
        setTitleVisible(true, false, false);
        tvTitle.setText("帮助");
    }

    /**
     * ButterKnife binds this handler, so it must not be private; ivTitleLeft is its only bound id,
     * so the default branch never runs.
     */
    @OnClick({R.id.ivTitleLeft})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.ivTitleLeft:
                onBackPressed();
                break;
            default:
                break;
        }
    }
}
