/*
 * Question-bank page with a course list and, below it, the chapters of the selected course.
 * doFirstRequest loads courses from TIKU_HOME, checks the first one and builds the chapter
 * adapter. Tapping a course either switches the chapters or, for an unpaid course, offers a dialog
 * that opens PayActivity. A TiKuEvent stores payState, payPosition and payId. The course listener
 * reads these values, and so do the three practice entries (viewAdd, viewZhenTi and the chapter
 * items), before anything opens ZuoTiActivity. All handlers share courses, index and
 * currentCourse.
 */
package com.zaltatro.android.itembank.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zaltatro.android.dclib.net.HttpCallBack;
import com.zaltatro.android.dclib.utils.L;
import com.zaltatro.android.dclib.utils.T;
import com.zaltatro.android.itembank.R;
import com.zaltatro.android.itembank.config.Constants;
import com.zaltatro.android.itembank.config.Urls;
import com.zaltatro.android.itembank.activity.PayActivity;
import com.zaltatro.android.itembank.activity.ZuoTiActivity;
import com.zaltatro.android.itembank.adapter.ChapterAdapter;
import com.zaltatro.android.itembank.adapter.CourseAdapter;
import com.zaltatro.android.itembank.base.BaseFragment;
import com.zaltatro.android.itembank.data.bean.Chapter;
import com.zaltatro.android.itembank.data.bean.Course;
import com.zaltatro.android.itembank.data.bean.CourseListResult;
import com.zaltatro.android.itembank.event.TiKuEvent;
import com.zaltatro.android.itembank.utils.HttpUtils;
import com.zaltatro.android.itembank.widget.BaseRecyclerViewAdapter;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TiKuFragment extends BaseFragment {
    @BindView(R.id.rvSubject)
    RecyclerView rvCourse;
    @BindView(R.id.rvChapter)
    XRecyclerView rvChapter;
    CourseAdapter courseAdapter;
    ChapterAdapter chapterAdapter;
    private Context context;
    View headerView;
    View viewAdd, viewZhenTi;
    /**
     * Course whose chapters are shown; null until the first response arrives, and every
     * ZuoTiActivity launch reads it.
     */
    Course currentCourse;
    /**
     * Position of the last tapped course; it starts at 0, which matches the course checked in
     * doFirstRequest.
     */
    int index = 0;
    /**
     * Starts empty for the adapter, then is replaced by the response's own list in doFirstRequest.
     */
    ArrayList<Course> courses = new ArrayList<>();
    /**
     * Written only by tiKuEvent; all three stay 0 until the first event arrives.
     */
    private int payPosition, payId, payState;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_tiku;
    }

    @Override
    protected boolean hasTitle() {
        return true;
    }

    public static TiKuFragment newInstance() {
        return new TiKuFragment();
    }

    @Override
    protected void initDataAndView() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Cached so that adapters, intents and the HTTP callback built later can use it.
        context = getContext();
        setTitleVisible(false, false, false);
        tvTitle.setText("题库");
        rvCourse.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // The adapter starts with the empty list; doFirstRequest gives it the real one through
        // setDatas.
        courseAdapter = new CourseAdapter(context, courses, R.layout.item_course);
        rvCourse.setAdapter(courseAdapter);
        courseAdapter.setOnCheckedChangeListener(new CourseAdapter.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final Course course, final int position) {
                // index changes before the payment check. The header and chapter handlers
                // therefore judge the newly tapped course even when the purchase dialog appears
                // and the chapters stay those of the previous course.
                index = position;
                L.e("支付状态 = " + course.getState());
                // State 0 leads to the purchase check, state 1 switches chapters directly, and any
                // other value does nothing.
                if (course.getState() == 0) {
                    // An unpaid course still opens when the last TiKuEvent reported payState 1 for
                    // this same position. Example: after an event with position 2 and payState 1,
                    // tapping position 2 switches chapters.
                    if (payPosition == index && payState == 1) {
                        // 更改课程
                        changeCourse(course);
                    } else {
                        new MaterialDialog.Builder(getContext())
                                .title("提示")
                                .content("您未购买此类题目，无法做题")
                                .negativeText("取消")
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    }
                                })
                                .positiveText("我要购买")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        Intent intent = new Intent(getContext(), PayActivity.class);
                                        intent.putExtra("zjid", course.getId());
                                        intent.putExtra("courseName", course.getName());
                                        intent.putExtra("type", Constants.TIKU);
                                        // The list position travels with the course id; the check
                                        // above compares index with the position that a TiKuEvent
                                        // delivers.
                                        intent.putExtra("position", position);
                                        startActivity(intent);
                                    }
                                })
                                .show();
                    }
                } else if (course.getState() == 1) {
                    changeCourse(course);
                }
            }
        });
        // Header holding the viewAdd and viewZhenTi entries, shown above the chapters. It is
        // inflated without a parent, so its width is set to MATCH_PARENT by hand.
        headerView = LayoutInflater.from(context).inflate(R.layout.header_chapters, null, false);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        headerView.setLayoutParams(params);
        viewAdd = headerView.findViewById(R.id.viewAdd);
        viewZhenTi = headerView.findViewById(R.id.viewZhenTi);
        viewAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For an unpaid course, entry is allowed only if the course at payPosition has the
                // id from the last TiKuEvent; paid courses go straight through. Example:
                // payPosition 2 and payId 15, with courses.get(2) having id 15, opens
                // ZuoTiActivity.
                if (courses.get(index).getState() == 0) {
                    Course course = courses.get(payPosition);
                    int id = course.getId();
                    if (id == payId) {
                        Intent intent = new Intent(context, ZuoTiActivity.class);
                        // Uses currentCourse, whose chapters are shown. This can differ from
                        // courses.get(index) when the last tap raised the purchase dialog.
                        intent.putExtra("zjid", currentCourse.getId());
                        intent.putExtra("courseName", currentCourse.getName());
                        // timuType XINZENG is the viewAdd entry, ZHENTI is viewZhenTi and ZHANGJIE
                        // is a single chapter.
                        intent.putExtra("timuType", Constants.XINZENG);
                        startActivity(intent);
                    } else {
                        T.show("您未购买");
                    }
                } else {
                    Intent intent = new Intent(context, ZuoTiActivity.class);
                    intent.putExtra("zjid", currentCourse.getId());
                    intent.putExtra("courseName", currentCourse.getName());
                    intent.putExtra("timuType", Constants.XINZENG);
                    startActivity(intent);
                }
            }
        });
        // Same gate as viewAdd; only timuType ZHENTI differs.
        viewZhenTi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (courses.get(index).getState() == 0) {
                    Course course = courses.get(payPosition);
                    int id = course.getId();
                    if (id == payId) {
                        Intent intent = new Intent(context, ZuoTiActivity.class);
                        intent.putExtra("zjid", currentCourse.getId());
                        intent.putExtra("courseName", currentCourse.getName());
                        intent.putExtra("timuType", Constants.ZHENTI);
                        startActivity(intent);
                    } else {
                        T.show("您未购买");
                    }
                } else {
                    Intent intent = new Intent(context, ZuoTiActivity.class);
                    intent.putExtra("zjid", currentCourse.getId());
                    intent.putExtra("courseName", currentCourse.getName());
                    intent.putExtra("timuType", Constants.ZHENTI);
                    startActivity(intent);
                }
            }
        });
        rvChapter.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // Paging and pull-to-refresh are off because each course brings its whole chapter list.
        rvChapter.setLoadingMoreEnabled(false);
        rvChapter.setPullRefreshEnabled(false);
        rvChapter.addHeaderView(headerView);
    }

    @Override
    protected void doFirstRequest() {
        HttpUtils.doPost(Urls.TIKU_HOME, null,
                new TypeToken<CourseListResult>() {
                }.getType(), new HttpCallBack(context, true) {
            @Override
            protected void onSuccess(int code, String msg, Object data) {
                courses.clear();
                CourseListResult courseListResult = (CourseListResult) data;
                // From here, courses refers to the response's list, and setDatas hands that same
                // list to the adapter.
                courses = courseListResult.getCourses();
                // With no course there is no chapter list to show.
                if (courses.isEmpty()) {
                    return;
                }
                // The first course is marked checked and becomes current, matching index's initial
                // 0.
                courses.get(0).checked = true;
                currentCourse = courses.get(0);
                courseAdapter.setDatas(courses);
                setChapterAdapter();
            }
        });
    }

    /**
     * Builds a new ChapterAdapter for currentCourse on every call, which is how changeCourse swaps
     * the list. currentCourse must be set before the call.
     */
    private void setChapterAdapter() {
        chapterAdapter = new ChapterAdapter(context, currentCourse.getChapters(), R.layout.item_chapter);
        chapterAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<Chapter>() {

            @Override
            public void onItemClick(Chapter data, int position) {
                // Same purchase gate as the header entries, so a chapter tap on an unpaid course
                // needs a matching TiKuEvent.
                if (courses.get(index).getState() == 0) {
                    Course course = courses.get(payPosition);
                    int id = course.getId();
                    if (id == payId) {
                        Intent intent = new Intent(context, ZuoTiActivity.class);
                        intent.putExtra("zjid", currentCourse.getId());
                        intent.putExtra("courseName", currentCourse.getName());
                        // This second "zjid" replaces the course id put two lines above, so
                        // ZuoTiActivity receives the chapter id under that key.
                        intent.putExtra("zjid", data.getId());
                        intent.putExtra("chapterName", data.getName());
                        intent.putExtra("timuType", Constants.ZHANGJIE);
                        startActivity(intent);
                    } else {
                        T.show("您未购买");
                    }
                } else {
                    // Paid course: opens the chapter without checking the TiKuEvent fields.
                    Intent intent = new Intent(context, ZuoTiActivity.class);
                    intent.putExtra("zjid", currentCourse.getId());
                    intent.putExtra("courseName", currentCourse.getName());
                    intent.putExtra("zjid", data.getId());
                    intent.putExtra("chapterName", data.getName());
                    intent.putExtra("timuType", Constants.ZHANGJIE);
                    startActivity(intent);
                }
            }
        });
        rvChapter.setAdapter(chapterAdapter);
    }

    /**
     * 更改课程
     */
    private void changeCourse(Course course) {
        // Only currentCourse changes; index was already set by the listener.
        currentCourse = course;
        setChapterAdapter();
    }

    @Subscribe
    public void tiKuEvent(TiKuEvent tiKuEvent) {
        // Only stores the payment result and refreshes nothing. It takes effect on the next
        // course, header or chapter tap.
        payState = tiKuEvent.getPayState();
        payPosition = tiKuEvent.getPosition();
        payId = tiKuEvent.getCourseId();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so that no TiKuEvent reaches this fragment after it is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
