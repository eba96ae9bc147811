/*
 * Exercises the question-bank tab of MainActivity: the course list, its chapters, and what tapping
 * them does depending on whether the logged-in account bought the course. logIn() registers a
 * fresh account and must run before tiKu(), which opens MainActivity on that tab. tiKu() expects
 * three courses from the backend, so a test that forces another getTiMu answer opens the tab
 * itself.
 */
package com.zaltatro.android.itembank;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zaltatro.android.itembank.activity.LoginActivity;
import com.zaltatro.android.itembank.activity.MainActivity;
import com.zaltatro.android.itembank.activity.PayActivity;
import com.zaltatro.android.itembank.activity.RegistActivity;
import com.zaltatro.android.itembank.activity.ZuoTiActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class QuestionBankTest extends BackendTest {

    /** Registers a new account and logs in with it, as a user would, so purchases and answers stay its own. */
    static String logIn() {
        // %08d pads nextInt(100000000) to eight digits, so the phone always has eleven characters;
        // 42 gives 13900000042.
        String phone = String.format("139%08d", new Random().nextInt(100000000));
        RegistActivity regist = start(RegistActivity.class);
        type(regist, R.id.etPhone, phone);
        click(regist, R.id.tvGetCode);
        // The backend only has the code once the toast appears, so this wait must come before
        // lastCode().
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        type(regist, R.id.etCode, backend.lastCode(phone));
        type(regist, R.id.etPwd, "123456");
        type(regist, R.id.etConfirmPwd, "123456");
        click(regist, R.id.btnRegist);
        // Registration finishes the activity on success, so the login only starts after the
        // account exists.
        waitFor(regist::isFinishing);
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.etAccount, phone);
        type(login, R.id.etPwd, "123456");
        click(login, R.id.btnLogin);
        // Only checks that logging in moved on to MainActivity; callers start MainActivity
        // themselves.
        started(login, MainActivity.class);
        return phone;
    }

    /** MainActivity on the question-bank tab, once the courses are in. */
    static MainActivity tiKu() {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.menu_tiku);
        // Blocks until the adapter holds the backend's three courses.
        waitFor(() -> ((RecyclerView) main.findViewById(R.id.rvSubject)).getAdapter().getItemCount() == 3);
        return main;
    }

    /**
     * findViewHolderForAdapterPosition returns null for rows that are not laid out, so the
     * position must be on screen.
     */
    private static String text(RecyclerView rv, int position, int id) {
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void noCoursesShowAnEmptyList() {
        // An empty courses array must give an empty list. Waiting for the loading dialog to close
        // ensures the answer was handled before the rows are counted.
        backend.force("getTiMu", 200, "{\"code\":0,\"msg\":\"获取成功\",\"data\":{\"courses\":[]}}");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.menu_tiku);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.rvSubject)).getAdapter().getItemCount());
    }

    @Test
    public void courseNotBoughtOffersPurchase() {
        logIn();
        MainActivity main = tiKu();
        RecyclerView courses = main.findViewById(R.id.rvSubject), chapters = main.findViewById(R.id.rvChapter);
        assertEquals("施工员", text(courses, 0, R.id.tvCourse));
        assertEquals("施工技术基础", text(chapters, 1, R.id.tvChapterName));
        // On a course that has not been bought, viewAdd only shows a toast and tapping a chapter
        // starts nothing.
        click(main, R.id.viewAdd);
        assertEquals("您未购买", ShadowToast.getTextOfLatestToast());
        chapters.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        // Tapping the second course offers a purchase in a dialog. Its positive button must open
        // PayActivity with type 1, zjid 2 and that course's name.
        courses.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.container).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Intent pay = started(main, PayActivity.class);
        assertEquals(1, pay.getIntExtra("type", -1));
        assertEquals(2, pay.getIntExtra("zjid", -1));
        assertEquals("质量员", pay.getStringExtra("courseName"));
    }

    @Test
    public void boughtCourseOpensItsQuestions() {
        // Records a purchase of course 2, the same id PayActivity received above, for the new
        // account before the tab loads, so the tab treats that course as bought.
        backend.recordPurchase(logIn(), 2, 1, 30);
        MainActivity main = tiKu();
        RecyclerView courses = main.findViewById(R.id.rvSubject), chapters = main.findViewById(R.id.rvChapter);
        courses.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.container).performClick();
        // Selecting the second course reloads the chapters asynchronously; waiting for row 1
        // avoids reading the first course's chapters.
        waitFor(() -> chapters.findViewHolderForAdapterPosition(1) != null);
        assertEquals("质量控制基础", text(chapters, 1, R.id.tvChapterName));
        click(main, R.id.viewAdd);
        // The three entries open ZuoTiActivity with timuType 1 from viewAdd, timuType 2 with the
        // course id from viewZhenTi, and timuType 3 with the chapter's own id 202 from a chapter
        // row.
        assertEquals(1, started(main, ZuoTiActivity.class).getIntExtra("timuType", -1));
        click(main, R.id.viewZhenTi);
        Intent zhenTi = started(main, ZuoTiActivity.class);
        assertEquals(2, zhenTi.getIntExtra("timuType", -1));
        assertEquals(2, zhenTi.getIntExtra("zjid", -1));
        chapters.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent chapter = started(main, ZuoTiActivity.class);
        assertEquals(3, chapter.getIntExtra("timuType", -1));
        assertEquals(202, chapter.getIntExtra("zjid", -1));
    }
}
