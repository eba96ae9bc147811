/*
 * Checks the mine tab and the notice list against the shared backend, using logIn, rows and text
 * from WrongQuestionsTest. Tests log in with phone numbers of their own. Where data is needed, it
 * is set up only when backend.user returns null, so a rerun against the same static backend does
 * not rename the user or record a purchase twice. mine builds MainActivity and opens the mine tab.
 * List screens are built directly and polled with waitFor, because their data arrives from network
 * threads.
 */
package com.zaltatro.android.itembank;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zaltatro.android.itembank.activity.ChangePersonalMsgActivity;
import com.zaltatro.android.itembank.activity.HelpActivity;
import com.zaltatro.android.itembank.activity.MainActivity;
import com.zaltatro.android.itembank.activity.MyCuoTiActivity;
import com.zaltatro.android.itembank.activity.MyKeChengActivity;
import com.zaltatro.android.itembank.activity.PayActivity;
import com.zaltatro.android.itembank.activity.PersonalCenterActivity;
import com.zaltatro.android.itembank.activity.SettingActivity;
import com.zaltatro.android.itembank.activity.TongZhiActivity;
import com.zaltatro.android.itembank.activity.TongZhiDetailActivity;
import com.zaltatro.android.itembank.activity.XueQingFenXiActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.zaltatro.android.itembank.WrongQuestionsTest.logIn;
import static com.zaltatro.android.itembank.WrongQuestionsTest.rows;
import static com.zaltatro.android.itembank.WrongQuestionsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

/** The mine tab and the notices. */
public class MineTest extends BackendTest {

    static MainActivity mine() {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.menu_mine);
        return main;
    }

    @Test
    public void mineTabShowsUserRenewalAndMenu() {
        String phone = "13910100002";
        // Read before logIn, so the setup below runs only the first time this phone is seen.
        boolean fresh = backend.user(phone) == null;
        logIn(phone);
        if (fresh) {
            Activity c = start(ChangePersonalMsgActivity.class, new Intent().putExtra("type", "userName"));
            type(c, R.id.etValue, "小王");
            click(c, R.id.viewTitleRight);
            waitFor(c::isFinishing);
            // This recorded purchase is what the expiry notice and the pay intent checked below
            // depend on.
            backend.recordPurchase(phone, 2, 1, 5);
        }
        MainActivity m = mine();
        assertEquals("小王", text(m, R.id.tvName));
        // Polled because the notice text comes from a separate request that completes after the
        // tab is shown.
        waitFor(() -> text(m, R.id.tvTongZhi).equals("您订购的【质量员】课程5天后即将到期"));
        click(m, R.id.tvXuFei);
        // The renewal dialog is the latest dialog shown; its positive button must start
        // PayActivity with type 2 and zjid 2.
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("订购周期：一个月", ((TextView) d.getCustomView().findViewById(R.id.tvZhouQi)).getText().toString());
        d.getActionButton(DialogAction.POSITIVE).performClick();
        Intent pay = started(m, PayActivity.class);
        assertEquals(2, pay.getIntExtra("type", 0));
        assertEquals(2, pay.getIntExtra("zjid", 0));
        // ids and screens are parallel arrays: each click must start the activity at the same
        // index, and both the head image and the message text lead to PersonalCenterActivity.
        int[] ids = {R.id.viewCuoTi, R.id.viewKeCheng, R.id.viewXueQing, R.id.viewHelp, R.id.viewTongZhi,
                R.id.viewSetting, R.id.ivHead, R.id.tvMessage};
        Class<?>[] screens = {MyCuoTiActivity.class, MyKeChengActivity.class, XueQingFenXiActivity.class,
                HelpActivity.class, TongZhiActivity.class, SettingActivity.class, PersonalCenterActivity.class,
                PersonalCenterActivity.class};
        for (int i = 0; i < ids.length; i++) {
            click(m, ids[i]);
            // The raw Class cast is needed because screens holds Class<?>, which started's Class<?
            // extends Activity> parameter does not accept.
            started(m, (Class) screens[i]);
        }
        click(m, R.id.ivShare);
        // Share starts a chooser intent with no component, so started's class check cannot be used
        // and the action is compared instead.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(m).getNextStartedActivity().getAction());
    }

    @Test
    public void noRenewalWithoutExpiringCourse() {
        logIn("13910100003");
        MainActivity m = mine();
        // With no course about to expire, the notice shows the empty-state text and renewing gives
        // a toast instead of a dialog.
        waitFor(() -> text(m, R.id.tvTongZhi).equals("暂无购买课程或没有即将到期课程"));
        click(m, R.id.tvXuFei);
        assertEquals("您暂无要续费的课程", getTextOfLatestToast());
    }

    @Test
    public void noticesPagedAndOpened() {
        logIn("13910100003");
        TongZhiActivity a = start(TongZhiActivity.class);
        RecyclerView rv = a.findViewById(R.id.rvTongZhi);
        // The first load brings the adapter to 21 items; scrolling to position 20 brings it to 23,
        // and the view at position 22 then shows the load-complete text.
        waitFor(() -> rv.getAdapter().getItemCount() == 21);
        rv.scrollToPosition(20);
        waitFor(() -> rv.getAdapter().getItemCount() == 23);
        rv.scrollToPosition(22);
        waitFor(() -> rv.getLayoutManager().findViewByPosition(22) != null);
        assertEquals("数据加载完成", ((TextView) rv.getLayoutManager().findViewByPosition(22)).getText().toString());
        rv.scrollToPosition(0);
        // rows joins the title and time of each row with "|", so the first notice is matched on
        // its joined text.
        waitFor(() -> rows(a, R.id.rvTongZhi, R.id.tvTitle, R.id.tvTime).get(0).equals("题库更新：施工员新增题目|2024-06-02|"));
        // The detail link carries the notice page URL as the html extra, and the detail WebView
        // must load exactly that URL.
        rv.getChildAt(0).findViewById(R.id.tvDetail).performClick();
        Intent i = started(a, TongZhiDetailActivity.class);
        assertTrue(i.getStringExtra("html").endsWith("/notice1.html"));
        WebView web = start(TongZhiDetailActivity.class, i).findViewById(R.id.webView);
        assertEquals(i.getStringExtra("html"), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void listErrorsShown() {
        logIn("13910100003");
        // Reset so the waits below can only be satisfied by toasts from these screens.
        ShadowToast.reset();
        backend.fail("myErrors", 500);
        start(MyCuoTiActivity.class, new Intent().putExtra("title", "我的错题"));
        waitFor(() -> "服务器错误".equals(getTextOfLatestToast()));
        // After the error toast, the latest dialog must no longer be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        backend.fail("showInform", 404);
        start(TongZhiActivity.class);
        waitFor(() -> "请求的地址不存在".equals(getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
