/*
 * Shows the signed-in user's courses in a vertical list loaded from the server, and opens a detail
 * screen for the tapped course. initRecyclerView builds the adapter over myCourses, and
 * doFirstRequest later swaps in the server's list and hands it to the adapter. The activity stays
 * registered on the EventBus from initDataAndView until onDestroy, so a XuFeiEvent posted after a
 * renewal payment reloads the list.
 */
package com.zaltatro.android.itembank.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zaltatro.android.dclib.net.HttpCallBack;
import com.zaltatro.android.itembank.R;
import com.zaltatro.android.itembank.config.Urls;
import com.zaltatro.android.itembank.adapter.KeChengAdapter;
import com.zaltatro.android.itembank.base.BaseActivity;
import com.zaltatro.android.itembank.data.bean.Course;
import com.zaltatro.android.itembank.data.bean.CourseListResult;
import com.zaltatro.android.itembank.event.XuFeiEvent;
import com.zaltatro.android.itembank.utils.HttpUtils;
import com.zaltatro.android.itembank.widget.BaseRecyclerViewAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyKeChengActivity extends BaseActivity {

    @BindView(R.id.rvKeCheng)
    XRecyclerView rvKeCheng;

    KeChengAdapter adapter;
    /**
     * Backing list given to the adapter at construction; onSuccess replaces it with a new list
     * object, so the adapter only sees the fresh data through setDatas.
     */
    ArrayList<Course> myCourses = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ke_cheng;
    }

    @Override
    protected void initDataAndView() {
        // The guard stops a repeated initDataAndView from registering twice, which EventBus
        // rejects by throwing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setTitleVisible(true, false, false);
        tvTitle.setText("我的课程");

        initRecyclerView();
    }

    public void initRecyclerView() {
        rvKeCheng.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.VERTICAL, false));
        // Pull-to-refresh and load-more are both off; the request below sends no paging parameters
        // and loads the whole list at once.
        rvKeCheng.setPullRefreshEnabled(false);
        rvKeCheng.setLoadingMoreEnabled(false);
        adapter = new KeChengAdapter(this, myCourses, R.layout.item_ke_cheng);
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<Course>() {
            @Override
            public void onItemClick(Course data, int position) {
                Intent intent = new Intent(MyKeChengActivity.this, MyKeChengDetailActivity.class);
                // The tapped Course goes as a Serializable extra under "data", the key the detail
                // screen reads it back from.
                intent.putExtra("data", data);
                startActivity(intent);
            }
        });
        rvKeCheng.setAdapter(adapter);
    }

    @Override
    protected void doFirstRequest() {
        String url = Urls.MY_KE_CHENG;
        Type type = new TypeToken<CourseListResult>() {
        }.getType();
        // Posts with no parameters; the callback receives the body already parsed to
        // CourseListResult through the TypeToken type.
        HttpUtils.doPost(url, null, type, new HttpCallBack(this, true) {
            @Override
            protected void onSuccess(int code, String msg, Object data) {
                myCourses.clear();
                CourseListResult courseListResult = (CourseListResult) data;
                myCourses = courseListResult.getCourses();
                adapter.setDatas(myCourses);
            }
        });
    }

    @Override
    protected boolean hasTitle() {
        return true;
    }

    @OnClick({R.id.viewTitleLeft})
    public void click(View view) {
        switch (view.getId()) {

            case R.id.viewTitleLeft:
                finish();
                break;

            default:
                break;

        }
    }

    /**
     * A successful renewal payment posts XuFeiEvent, and rerunning the first request reloads the
     * course list with the new state.
     */
    @Subscribe
    public void keChengEvent(XuFeiEvent event) {
        doFirstRequest();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register in initDataAndView so the bus keeps no reference to a destroyed
        // activity.
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


}
