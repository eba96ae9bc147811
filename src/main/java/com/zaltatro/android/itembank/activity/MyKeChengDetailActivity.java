/*
 * Displays one course handed over by the course list: its name, days left before expiry, answer
 * count and correct rate, the rate also drawn as a donut. Two buttons lead on, one to the course's
 * wrong answers and one to PayActivity for renewal, both keyed by the course id. While open it
 * listens for XuFeiEvent and closes itself after a successful renewal, returning the user to the
 * list, which reloads on the same event.
 */
package com.zaltatro.android.itembank.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.zaltatro.android.dclib.utils.L;
import com.zaltatro.android.itembank.R;
import com.zaltatro.android.itembank.config.Constants;
import com.zaltatro.android.itembank.base.BaseActivity;
import com.zaltatro.android.itembank.data.bean.Course;
import com.zaltatro.android.itembank.event.XuFeiEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyKeChengDetailActivity extends BaseActivity {

    @BindView(R.id.tvCourseName)
    TextView tvCourseName;
    @BindView(R.id.tvDaoQiTime)
    TextView tvDaoQiTime;
    @BindView(R.id.donut_progress)
    DonutProgress donutProgress;
    @BindView(R.id.tvAllTiMuNums)
    TextView tvAllTiMuNums;
    @BindView(R.id.tvZhengQueLv)
    TextView tvZhengQueLv;

    /**
     * Set once from the intent; every handler below reads it, so it must be non-null after
     * initDataAndView.
     */
    Course course;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_kecheng_detail;
    }

    @Override
    protected void initDataAndView() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setTitleVisible(true, false, false);
        tvTitle.setText("我的课程");

        // Reads the Course that MyKeChengActivity put under "data"; bindData dereferences it at
        // once, so this screen must be started with that extra.
        course = (Course) getIntent().getSerializableExtra("data");
        bindData();
    }

    public void bindData() {
        tvCourseName.setText(String.valueOf(course.getName() + "课程"));
        tvDaoQiTime.setText(String.valueOf("还有" + course.getExpireTime() + "天到期"));
        // The same correct rate feeds the donut and the text, e.g. a rate of 85 draws the donut at
        // 85 and the label ends in 85%.
        donutProgress.setProgress(course.getCorrectRate());
        tvAllTiMuNums.setText(String.valueOf("共" + course.getAnswerCount() + "道"));
        tvZhengQueLv.setText(String.valueOf("正确率" + course.getCorrectRate() + "%"));
    }

    @Override
    protected boolean hasTitle() {
        return true;
    }

    @OnClick({R.id.viewTitleLeft, R.id.tvLookCuoTi, R.id.btnXuFei})
    public void click(View view) {
        Intent intent;
        switch (view.getId()) {

            case R.id.viewTitleLeft:
                finish();
                break;
            case R.id.tvLookCuoTi:
                intent = new Intent(this, MyCuoTiActivity.class);
                intent.putExtra("title", "我的课程");
                intent.putExtra("courseName", course.getName());
                // The course id travels under "zjid", the same key PayActivity reads its course id
                // from.
                intent.putExtra("zjid", course.getId());
                L.e("Course id = " + course.getId());
                startActivity(intent);
                break;

            case R.id.btnXuFei:
                intent = new Intent(this, PayActivity.class);
                intent.putExtra("zjid", course.getId());
                intent.putExtra("courseName", course.getName());
                // PayActivity posts XuFeiEvent for any type other than TIKU or TONGZHI, which is
                // what closes this screen and refreshes the list after payment.
                intent.putExtra("type", Constants.XUFEI);
                startActivity(intent);
                break;

            default:
                break;

        }
    }

    @Subscribe
    public void keChengDetailEvent(XuFeiEvent event) {
        // Closing here on a successful renewal sends the user back to the list instead of leaving
        // stale values on this screen.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
