/*
 * Tests PayActivity and the question bank's purchase gate, with PayTask.answer choosing the status
 * the pay call returns. setUp logs in as PHONE, records a purchase only the first time that phone
 * appears, and registers the test on the default EventBus so that posted events land in events.
 * tearDown unregisters it and sets the answer back to 6001, the cancelled status, which later
 * tests start from. payOnce clicks pay, waits until the backend holds one more order, then waits
 * for a toast or for 300 ms. A 9000 answer finishes the activity and posts one event whose class
 * depends on the pay type.
 */
package com.zaltatro.android.itembank;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alipay.sdk.app.PayTask;
import com.zaltatro.android.itembank.activity.MainActivity;
import com.zaltatro.android.itembank.activity.PayActivity;
import com.zaltatro.android.itembank.activity.ZuoTiActivity;
import com.zaltatro.android.itembank.event.TiKuEvent;
import com.zaltatro.android.itembank.event.TongZhiEvent;
import com.zaltatro.android.itembank.event.XuFeiEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.zaltatro.android.itembank.WrongQuestionsTest.logIn;
import static com.zaltatro.android.itembank.WrongQuestionsTest.rows;
import static com.zaltatro.android.itembank.WrongQuestionsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

/** Pay and renew, and their rules; the question bank's access rule (state, paid position). */
public class PayTest extends BackendTest {

    static final String PHONE = "13910100004";
    /**
     * Filled by on while the test is registered; the tests expect it to stay empty unless a
     * payment succeeds.
     */
    final List<Object> events = new ArrayList<>();

    /**
     * Subscribing to Object makes this method receive every event type posted on the default bus.
     */
    @Subscribe
    public void on(Object event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        boolean fresh = backend.user(PHONE) == null;
        logIn(PHONE);
        if (fresh) {
            // Skipped for a known phone so that tests sharing the backend do not record the
            // purchase twice.
            backend.recordPurchase(PHONE, 1, 1, 30);
        }
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        PayTask.answer("6001");
        EventBus.getDefault().unregister(this);
    }

    static PayActivity pay(int type) {
        return start(PayActivity.class, new Intent().putExtra("zjid", 2).putExtra("courseName", "质量员")
                .putExtra("type", type).putExtra("position", 1));
    }

    static CheckBox cycle(PayActivity a, int i) {
        // Takes the i-th laid-out child of the cycle list, so it only reaches rows that have
        // views.
        return ((RecyclerView) a.findViewById(R.id.rvBuyCycle)).getChildAt(i).findViewById(R.id.cbBuyCycle);
    }

    /** Clicks pay and waits for the order and then for the toast (or a moment, for none). */
    static String payOnce(PayActivity a, String toast) {
        // The order count is taken before the click; waiting for it to grow shows that the click
        // created an order.
        int n = backend.orders().size();
        ShadowToast.reset();
        click(a, R.id.btnPay);
        waitFor(() -> backend.orders().size() > n);
        long end = System.currentTimeMillis() + 300;
        // A non-null toast argument waits for any toast; a null one waits 300 ms, so a returned
        // null shows that no toast came.
        waitFor(() -> toast != null ? getTextOfLatestToast() != null : System.currentTimeMillis() > end);
        return getTextOfLatestToast();
    }

    @Test
    public void payMakesOrderAndStaysUnpaid() {
        PayActivity a = pay(3);
        assertEquals("即将订购【质量员】所有课程", text(a, R.id.tvKeCheng));
        assertEquals(Arrays.asList("一个月|", "三个月|", "一年|"), rows(a, R.id.rvBuyCycle, R.id.cbBuyCycle));
        assertEquals("30.00", text(a, R.id.tvMoney));
        cycle(a, 1).performClick();
        // Choosing the second cycle changes the price from 30.00 to 80.00.
        assertEquals("80.00", text(a, R.id.tvMoney));
        assertEquals("支付已取消", payOnce(a, ""));
        // The newest order string must carry the chosen cycle and the buyer's phone.
        assertTrue(backend.orders().get(backend.orders().size() - 1).contains("&ocid=2&durationId=2&buyer=" + PHONE));
        assertFalse(a.isFinishing());
        // A cancelled payment keeps the screen open and posts no event.
        assertTrue(events.isEmpty());
    }

    @Test
    public void buyCycleSelection() {
        PayActivity a = pay(2);
        assertEquals("true false false", checks(a));
        cycle(a, 2).performClick();
        assertEquals("false false true", checks(a));
        cycle(a, 2).performClick();
        // Clicking the already checked cycle leaves it checked, so one cycle stays selected, and
        // the price follows it to 268.00.
        assertEquals("false false true", checks(a));
        assertEquals("268.00", text(a, R.id.tvMoney));
    }

    static String checks(PayActivity a) {
        rows(a, R.id.rvBuyCycle);
        return cycle(a, 0).isChecked() + " " + cycle(a, 1).isChecked() + " " + cycle(a, 2).isChecked();
    }

    @Test
    public void payResultStatuses() {
        PayActivity a = pay(3);
        String[][] cases = {{"5000", "请勿重复支付"}, {"4000", "支付失败"}, {"6002", "网络连接出错，请检查网络连接"},
                {"6001", "支付已取消"}, {"1234", "支付出错啦"}, {"8000", null}, {"6004", null}};
        for (String[] c : cases) {
            PayTask.answer(c[0]);
            assertEquals(c[0], c[1], payOnce(a, c[1]));
            assertFalse(a.isFinishing());
        }
        assertTrue(events.isEmpty());
        PayTask.answer("9000");
        // Types 1 to 3 must post TiKuEvent, TongZhiEvent and XuFeiEvent in that order; each
        // success posts exactly one event, removed as it is checked.
        Class<?>[] posted = {TiKuEvent.class, TongZhiEvent.class, XuFeiEvent.class};
        for (int type = 1; type <= 3; type++) {
            PayActivity p = pay(type);
            assertEquals("付款成功", payOnce(p, ""));
            assertTrue(p.isFinishing());
            assertEquals(posted[type - 1], events.remove(0).getClass());
        }
        assertTrue(events.isEmpty());
    }

    @Test
    public void questionBankAccessRule() {
        MainActivity m = start(MainActivity.class);
        click(m, R.id.menu_tiku);
        RecyclerView courses = m.findViewById(R.id.rvSubject), chapters = m.findViewById(R.id.rvChapter);
        // Once the three courses are listed, the second chapter opens questions at zjid 101
        // without any dialog.
        waitFor(() -> rows(m, R.id.rvSubject, R.id.tvCourse).size() == 3);
        chapters.getChildAt(1).performClick();
        assertEquals(101, started(m, ZuoTiActivity.class).getIntExtra("zjid", 0));
        // The second course is unpaid: tapping it shows the not-purchased dialog, and its add view
        // only toasts.
        courses.getChildAt(1).findViewById(R.id.container).performClick();
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("您未购买此类题目，无法做题", d.getContentView().getText().toString());
        click(chapters, R.id.viewAdd);
        assertEquals("您未购买", getTextOfLatestToast());
        d.getActionButton(DialogAction.POSITIVE).performClick();
        Intent i = started(m, PayActivity.class);
        assertEquals(1, i.getIntExtra("type", 0));
        PayTask.answer("9000");
        // After a successful type-1 payment, tapping the second course shows no new dialog, so the
        // latest dialog stays the same.
        payOnce(start(PayActivity.class, i), "");
        Dialog last = ShadowDialog.getLatestDialog();
        courses.getChildAt(1).findViewById(R.id.container).performClick();
        assertEquals(last, ShadowDialog.getLatestDialog());
        rows(m, R.id.rvChapter);
        click(chapters, R.id.viewAdd);
        i = started(m, ZuoTiActivity.class);
        assertEquals(2, i.getIntExtra("zjid", 0));
        start(ZuoTiActivity.class, i);
        // Opening questions for zjid 2 still ends in the not-purchased toast, this time from
        // ZuoTiActivity.
        waitFor(() -> "您未购买此类题目，无法做题".equals(getTextOfLatestToast()));
        last = ShadowDialog.getLatestDialog();
        courses.getChildAt(2).findViewById(R.id.container).performClick();
        // The third course is unpaid, so tapping it must show a new dialog.
        assertFalse(last.equals(ShadowDialog.getLatestDialog()));
    }
}
