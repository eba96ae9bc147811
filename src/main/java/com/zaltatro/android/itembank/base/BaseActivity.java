/*
 * Base activity that fixes one startup order for every subclass. The order is: set the layout from
 * getLayoutId, bind ButterKnife views, lock portrait orientation, hide the support action bar,
 * look up the shared title-bar views when hasTitle is true, then call initDataAndView and finally
 * doFirstRequest. Subclasses fill in these hooks. The title-bar fields are set only when hasTitle
 * returns true, and setTitleVisible relies on them. The class also offers null-tolerant emptiness
 * checks, generic view lookup through $, trimmed text reading, launching an activity from a class
 * and posting to the default EventBus.
 */
package com.zaltatro.android.itembank.base;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zaltatro.android.itembank.R;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends AppCompatActivity {

    protected ImageView ivTitleLeft;
    protected ImageView ivTitleRight;
    protected TextView tvTitle;
    protected TextView tvTitleRight;
    protected View viewTitleLeft;
    private View viewTitleRight;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, since binding searches the views of this
        // layout.
        this.setContentView(getLayoutId());
        ButterKnife.bind(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {

            // isShowActionBar is private and returns false, so any present action bar is always
            // hidden.
            if (isShowActionBar()) {
                actionBar.show();
            } else {
                actionBar.hide();
            }
        }
        // Title views are looked up before initDataAndView so subclasses can use them there; when
        // hasTitle is false these fields stay null.
        if (hasTitle()) initTitleBar();
        initDataAndView();
        // Runs last, after views and data setup are in place.
        doFirstRequest();
    }

    protected void doFirstRequest() {

    }

    /**
     * 初始化
     */
    protected void initDataAndView() {

    }




    private void initTitleBar() {
        viewTitleLeft = $(R.id.viewTitleLeft);
        ivTitleLeft = $(R.id.ivTitleLeft);

        viewTitleRight = $(R.id.viewTitleRight);
        ivTitleRight = $(R.id.ivTitleRight);
        tvTitleRight = $(R.id.tvTitleRight);

        tvTitle = $(R.id.tvTitle);
    }

    /**
     * Needs initTitleBar to have run, or the null fields throw. The right container shows if
     * either right item does: (true, false, true) shows the left and right containers and the
     * text, and hides the icon.
     */
    protected void setTitleVisible(boolean leftVisible, boolean rightIconVisible, boolean rightTextVisible) {
        viewTitleLeft.setVisibility(leftVisible ? View.VISIBLE : View.GONE);
        viewTitleRight.setVisibility(rightIconVisible || rightTextVisible ? View.VISIBLE : View.GONE);
        ivTitleRight.setVisibility(rightIconVisible ? View.VISIBLE : View.GONE);
        tvTitleRight.setVisibility(rightTextVisible ? View.VISIBLE : View.GONE);
    }

    protected abstract int getLayoutId();

    private boolean isShowActionBar() {
        return false;
    }


    protected boolean hasTitle() {
        return true;
    }


    protected boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }


    protected boolean isEmpty(List list) {
        // Both null and size 0 count as empty.
        return list == null || list.size() == 0;
    }


    protected boolean isEmpty(Map map) {
        return map == null || map.size() == 0;
    }


    protected boolean isEmpty(Object[] objects){
        return objects==null||objects.length==0;
    }

    /**
     * Unchecked cast to whatever type the caller assigns to, so a wrong type fails with
     * ClassCastException at the assignment.
     */
    protected <T> T $(int resId) {
        return (T) ButterKnife.findById(this, resId);
    }

    protected <T> T $(View view, int resId) {
        return (T) ButterKnife.findById(view, resId);
    }


    protected String getText(TextView textView){
        // Surrounding spaces are dropped, so "  ab " returns "ab".
        return textView.getText().toString().trim();
    }


    protected void startActivity(Class cls){
        startActivity(new Intent(this,cls));
    }

    protected <T> void postEvent(T t){
        EventBus.getDefault().post(t);
    }
}
