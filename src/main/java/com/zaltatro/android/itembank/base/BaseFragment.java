/*
 * Base fragment with the activity's startup order, run inside onCreateView. It inflates
 * getLayoutId into rootView, binds ButterKnife to it, looks up title-bar views when hasTitle is
 * true, then calls initDataAndView and doFirstRequest. rootView is cached, so later onCreateView
 * calls return the same view without rerunning setup. Subclasses must state whether they have a
 * title.
 */
package com.zaltatro.android.itembank.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zaltatro.android.itembank.R;

public abstract class BaseFragment extends Fragment {

    protected ImageView ivTitleLeft;
    protected ImageView ivTitleRight;
    protected TextView tvTitle;
    protected TextView tvTitleRight;
    protected View viewTitleLeft;
    private View viewTitleRight;

    /**
     * Page size made available to subclasses.
     */
    protected static final int PAGE_SIZE = 30;
    protected View rootView;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Setup runs only on the first call per fragment instance; when the view is recreated, the
        // cached rootView is returned and the hooks are not run again.
        if (rootView == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            rootView = inflater.inflate(getLayoutId(), container, false);
            ButterKnife.bind(this, rootView);
            if (hasTitle()) initTitleBar();
            initDataAndView();
            doFirstRequest();
        }

        return rootView;
    }

    protected void doFirstRequest() {

    }

    /**
     * 初始化视图和数据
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
     * Same rules as the activity version: valid only after initTitleBar, that is when hasTitle
     * returned true.
     */
    protected void setTitleVisible(boolean leftVisible, boolean rightIconVisible, boolean rightTextVisible) {
        viewTitleLeft.setVisibility(leftVisible ? View.VISIBLE : View.GONE);
        viewTitleRight.setVisibility(rightIconVisible || rightTextVisible ? View.VISIBLE : View.GONE);
        ivTitleRight.setVisibility(rightIconVisible ? View.VISIBLE : View.GONE);
        tvTitleRight.setVisibility(rightTextVisible ? View.VISIBLE : View.GONE);
    }

    protected abstract int getLayoutId();



    protected abstract boolean hasTitle();



    /**
     * Searches inside rootView, so it only works once onCreateView has inflated it; before that
     * rootView is null.
     */
    protected <T> T $(int resId) {
        return (T) ButterKnife.findById(rootView, resId);
    }


    protected void startActivity(Class cls) {
        startActivity(new Intent(getContext(), cls));
    }


    protected boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }
}
