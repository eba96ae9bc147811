/*
 * Covers the wrong-question list, the learning analysis and the my-courses screens for one fixed
 * phone account. The @Before step logs in before every test but answers chapter 101 only once per
 * class run, guarded by the static `answered` flag, so each test sees three answers of which one
 * is right. Static helpers find pager pages by their position argument, read RecyclerView rows
 * through their child views, and drive the filter dialogs through pick().
 */
package com.zaltatro.android.itembank;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zaltatro.android.dclib.utils.SP;
import com.zaltatro.android.itembank.activity.LoginActivity;
import com.zaltatro.android.itembank.activity.MainActivity;
import com.zaltatro.android.itembank.activity.MyCuoTiActivity;
import com.zaltatro.android.itembank.activity.MyKeChengActivity;
import com.zaltatro.android.itembank.activity.MyKeChengDetailActivity;
import com.zaltatro.android.itembank.activity.PayActivity;
import com.zaltatro.android.itembank.activity.XueQingFenXiActivity;
import com.zaltatro.android.itembank.activity.RegistActivity;
import com.zaltatro.android.itembank.activity.ResultActivity;
import com.zaltatro.android.itembank.activity.SplashActivity;
import com.zaltatro.android.itembank.activity.ZuoTiActivity;
import com.zaltatro.android.itembank.data.bean.GlobalData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

/** My wrong questions, learning analysis, my courses; after answering chapter 101 (one right, two wrong). */
public class WrongQuestionsTest extends BackendTest {

    /**
     * One fixed number for every test, so their expectations (two wrong questions, 33.3%) all rest
     * on the single answering pass.
     */
    static final String PHONE = "13910100001";
    /**
     * Static so it carries over between test methods; this relies on the backend keeping the
     * recorded answers for the whole class run.
     */
    static boolean answered;

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Registers the phone (once), then logs in and fetches global data as the app does. */
    static void logIn(String phone) {
        // Registration runs only when the backend has no user for the phone, so later calls skip
        // it.
        if (backend.user(phone) == null) {
            Activity reg = start(RegistActivity.class);
            type(reg, R.id.etPhone, phone);
            click(reg, R.id.tvGetCode);
            waitFor(() -> "验证码已发送".equals(getTextOfLatestToast()));
            type(reg, R.id.etCode, backend.lastCode(phone));
            type(reg, R.id.etPwd, "pw1234");
            type(reg, R.id.etConfirmPwd, "pw1234");
            click(reg, R.id.btnRegist);
            waitFor(reg::isFinishing);
        }
        // The splash is started before the login, and the wait below for global data in SP ensures
        // the filter dialogs built from that data can be opened.
        start(SplashActivity.class);
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.etAccount, phone);
        type(login, R.id.etPwd, "pw1234");
        click(login, R.id.btnLogin);
        started(login, MainActivity.class);
        waitFor(() -> SP.getObj("global", GlobalData.class) != null);
    }

    /** The view of page n (1-based) of a question pager. */
    static View page(FragmentActivity a, int n) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Pages are matched by the position argument each fragment carries; fragments without
            // arguments are skipped, and finding no match fails the test.
            if (f.getArguments() != null && f.getArguments().getInt("position") == n) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + n);
    }

    static void option(FragmentActivity a, int page, int i) {
        ((ViewGroup) page(a, page).findViewById(R.id.viewOptions)).getChildAt(i).performClick();
    }

    @Before
    public void answer() {
        logIn(PHONE);
        if (!answered) {
            backend.recordPurchase(PHONE, 1, 1, 30);
            ZuoTiActivity zuoTi = start(ZuoTiActivity.class, new Intent().putExtra("zjid", 101)
                    .putExtra("courseName", "施工员").putExtra("chapterName", "章节").putExtra("timuType", 3));
            // More than one fragment means the pager has created its question pages.
            waitFor(() -> zuoTi.getSupportFragmentManager().getFragments().size() > 1);
            // Option 0 is A on each page. Going by the expected results, the correct answers are A
            // on page 1, B on page 2 and ABCD on page 3, which gives one right answer and two
            // wrong ones.
            option(zuoTi, 1, 0); // A, right
            option(zuoTi, 2, 0); // A, wrong (B)
            // Two btnDown clicks move the pager on, so page 3 exists before its option is clicked.
            click(zuoTi, R.id.btnDown);
            click(zuoTi, R.id.btnDown);
            option(zuoTi, 3, 0); // A, wrong (ABCD)
            // Submitting from the title button asks for confirmation, and its positive button
            // hands the answers in and opens ResultActivity.
            click(zuoTi, R.id.tvTitleRight);
            ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
            started(zuoTi, ResultActivity.class);
            answered = true;
        }
    }

    /** The texts of the given views in each row of a list. */
    static List<String> rows(Activity a, int list, int... ids) {
        RecyclerView rv = a.findViewById(list);
        // Waiting until no layout is pending makes the child views match the adapter's latest
        // data.
        waitFor(() -> !rv.isLayoutRequested());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            for (int id : ids) {
                TextView t = rv.getChildAt(i).findViewById(id);
                // A missing id adds nothing, so rows that have none of the ids, such as the
                // footer, are dropped; each id present adds its text followed by |.
                row.append(t == null ? "" : t.getText() + "|");
            }
            if (row.length() > 0) {
                rows.add(row.toString());
            }
        }
        return rows;
    }

    static List<String> cuoTi(Activity a) {
        return rows(a, R.id.rvCuoTi, R.id.tvTiMuType, R.id.tvKeMu);
    }

    /** Opens a filter's dialog, picks an item and returns the dialog's items. */
    static String pick(Activity a, int id, int which) {
        click(a, id);
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        waitFor(() -> d.getRecyclerView().findViewHolderForAdapterPosition(which) != null);
        d.getRecyclerView().findViewHolderForAdapterPosition(which).itemView.performClick();
        // Returns the dialog's items as text, such as [全部, 判断题, 单选题, 多选题], so tests can check that
        // the filter options come from global data.
        return String.valueOf(d.getItems());
    }

    @Test
    public void wrongQuestionsListedAndOpened() {
        MyCuoTiActivity a = start(MyCuoTiActivity.class, new Intent().putExtra("title", "我的错题"));
        waitFor(() -> cuoTi(a).size() == 2);
        // The multiple-choice question must be listed before the single-choice one.
        assertEquals(Arrays.asList("多选题|科目：施工员|", "单选题|科目：施工员|"), cuoTi(a));
        // Row 1's time must use the yyyy-MM-dd HH:mm format.
        assertTrue(rows(a, R.id.rvCuoTi, R.id.tvTime).get(1).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d\\|"));
        ((RecyclerView) a.findViewById(R.id.rvCuoTi)).getChildAt(1).performClick();
        Intent i = started(a, ZuoTiActivity.class);
        // A question opened from this list uses timuType 4, and page 2 must show the correct
        // answer B against the chosen A.
        assertEquals(4, i.getIntExtra("timuType", 0));
        ZuoTiActivity z = start(ZuoTiActivity.class, i);
        assertEquals("正确答案是B,你的答案是A。回答错误", ((TextView) page(z, 2).findViewById(R.id.tvDaAn)).getText().toString());
    }

    @Test
    public void filtersFromGlobalDataAndPagingEnd() {
        MyCuoTiActivity a = start(MyCuoTiActivity.class, new Intent().putExtra("title", "我的错题"));
        waitFor(() -> cuoTi(a).size() == 2);
        // Item 2 of the type filter is single choice and leaves one row; item 2 of the subject
        // filter is a course with no answers and leaves none.
        assertEquals("[全部, 判断题, 单选题, 多选题]", pick(a, R.id.viewTiXing, 2));
        waitFor(() -> cuoTi(a).equals(Arrays.asList("单选题|科目：施工员|")));
        assertEquals("单选题", text(a, R.id.tvTiMuType));
        assertEquals("[全部, 施工员, 质量员, 安全员]", pick(a, R.id.viewKeMu, 2));
        waitFor(() -> cuoTi(a).isEmpty());
        assertEquals("质量员", text(a, R.id.tvKeMuType));
        pick(a, R.id.viewKeMu, 0);
        pick(a, R.id.viewTiXing, 0);
        waitFor(() -> cuoTi(a).size() == 2);
        RecyclerView rv = a.findViewById(R.id.rvCuoTi);
        // With both filters back at item 0, the last child of the list is a footer showing the
        // load-finished text.
        assertEquals("数据加载完成", ((TextView) rv.getChildAt(rv.getChildCount() - 1)).getText().toString());
    }

    @Test
    public void analysisCountsAnswers() {
        // The forced null-data answer is used by the first start only, which must show its msg as
        // a toast. The second start shows 3 questions and 1 of 3 right, rounded to 33.3%.
        backend.force("xueQingFenXi", 200, "{\"code\":0,\"msg\":\"暂无数据\",\"data\":null}");
        start(XueQingFenXiActivity.class);
        waitFor(() -> "暂无数据".equals(getTextOfLatestToast()));
        XueQingFenXiActivity a = start(XueQingFenXiActivity.class);
        waitFor(() -> text(a, R.id.tvAllTiMuNums).equals("共3道"));
        assertEquals("正确率33.3%", text(a, R.id.tvZhengQueLv));
        click(a, R.id.tvLookCuoTi);
        start(MyCuoTiActivity.class, started(a, MyCuoTiActivity.class));
        // Following the link to the wrong questions finishes the analysis screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void myCoursesWithStatsAndLinks() {
        MyKeChengActivity a = start(MyKeChengActivity.class);
        waitFor(() -> rows(a, R.id.rvKeCheng, R.id.tvCourseName).size() == 1);
        // The single course row shows the 30 days passed to recordPurchase and the same
        // three-answer statistics.
        assertEquals("施工员课程|还有30天到期|答题量3道|正确率33.3%|",
                rows(a, R.id.rvKeCheng, R.id.tvCourseName, R.id.tvDaoQiTime, R.id.tvAnswerNums, R.id.tvZhengQueLv).get(0));
        ((RecyclerView) a.findViewById(R.id.rvKeCheng)).getChildAt(0).performClick();
        MyKeChengDetailActivity d = start(MyKeChengDetailActivity.class, started(a, MyKeChengDetailActivity.class));
        assertEquals("还有30天到期", text(d, R.id.tvDaoQiTime));
        assertEquals("正确率33.3%", text(d, R.id.tvZhengQueLv));
        click(d, R.id.tvLookCuoTi);
        MyCuoTiActivity c = start(MyCuoTiActivity.class, started(d, MyCuoTiActivity.class));
        // Opened from the course detail, the wrong-question list is already filtered to that
        // course.
        assertEquals("施工员", text(c, R.id.tvKeMuType));
        waitFor(() -> cuoTi(c).size() == 2);
        click(d, R.id.btnXuFei);
        Intent pay = started(d, PayActivity.class);
        // Renewing from the detail opens PayActivity with type 3 and the course id 1 that was
        // passed to recordPurchase.
        assertEquals(3, pay.getIntExtra("type", 0));
        assertEquals(1, pay.getIntExtra("zjid", 0));
    }
}
