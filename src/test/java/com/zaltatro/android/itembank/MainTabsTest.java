/*
 * Walks the main tabs and the settings flows end to end against the shared backend. main logs in
 * as demo through LoginActivity and builds MainActivity from the intent that the login launched.
 * open clicks a view and builds whichever activity that click launched after checking its class,
 * so each screen gets its real intent. setting reaches SettingActivity through the mine tab.
 * changePassword changes demo's password and then changes it back, because the other tests read
 * that account's password.
 */
package com.zaltatro.android.itembank;

import android.app.Activity;

import com.zaltatro.android.dclib.utils.SP;
import com.zaltatro.android.itembank.activity.ChangePasswordActivity;
import com.zaltatro.android.itembank.activity.FeedBackActivity;
import com.zaltatro.android.itembank.activity.HelpActivity;
import com.zaltatro.android.itembank.activity.LoginActivity;
import com.zaltatro.android.itembank.activity.MainActivity;
import com.zaltatro.android.itembank.activity.SettingActivity;
import com.zaltatro.android.itembank.fragment.MineFragment;
import com.zaltatro.android.itembank.fragment.TiKuFragment;
import com.zaltatro.android.itembank.fragment.ZiXunFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

/** The main tabs, settings (change password, feedback, log out) and help. */
public class MainTabsTest extends BackendTest {

    private static MainActivity main() {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.etAccount, "demo");
        type(login, R.id.etPwd, backend.user("demo").get("userPwd"));
        click(login, R.id.btnLogin);
        return start(MainActivity.class, started(login, MainActivity.class));
    }

    private static <T extends Activity> T open(Activity from, int id, Class<T> cls) {
        click(from, id);
        return start(cls, started(from, cls));
    }

    private static SettingActivity setting(MainActivity main) {
        click(main, R.id.menu_mine);
        return open(main, R.id.viewSetting, SettingActivity.class);
    }

    /**
     * The toast follows a server answer that arrives on another thread, so it is polled rather
     * than asserted at once.
     */
    private static void waitToast(String text) {
        waitFor(() -> text.equals(getTextOfLatestToast()));
    }

    @Test
    public void bottomItemsShowTheirFragmentsAndBackTwiceLeaves() {
        MainActivity main = main();
        // items[i - 1] is clicked before shown[i] is checked, so shown[0] is the fragment on first
        // display and each later entry follows one click: tiku, then mine, then zixun.
        int[] items = {R.id.menu_tiku, R.id.menu_mine, R.id.menu_zixun};
        Class<?>[] shown = {ZiXunFragment.class, TiKuFragment.class, MineFragment.class, ZiXunFragment.class};
        for (int i = 0; i < shown.length; i++) {
            if (i > 0) {
                click(main, items[i - 1]);
            }
            assertEquals(shown[i], main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent).getClass());
        }
        // The first back press only shows the exit hint and keeps the activity; the second one
        // finishes it.
        main.onBackPressed();
        assertEquals("再按一次退出应用", getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void changePassword() {
        String old = backend.user("demo").get("userPwd");
        ChangePasswordActivity change = open(setting(main()), R.id.viewChangePassword, ChangePasswordActivity.class);
        // With the new password and its confirmation differing, the save fails on the device and
        // the toast is already there; once they match, the wrong old password must go to the
        // server, so its toast is awaited.
        type(change, R.id.etOldPassword, old + "x");
        type(change, R.id.etNewPassword, old + "1");
        type(change, R.id.etCongFuPassword, old + "2");
        click(change, R.id.btnSave);
        assertEquals("两次密码不一致", getTextOfLatestToast());
        type(change, R.id.etCongFuPassword, old + "1");
        click(change, R.id.btnSave);
        waitToast("原密码错误");
        type(change, R.id.etOldPassword, old);
        click(change, R.id.btnSave);
        // A successful save finishes the screen, and the backend record then holds the new
        // password.
        waitFor(change::isFinishing);
        assertEquals("密码修改成功", getTextOfLatestToast());
        assertEquals(old + "1", backend.user("demo").get("userPwd"));
        // The restore waits on the backend record itself, the value that the other tests read,
        // rather than on a toast.
        change = start(ChangePasswordActivity.class); // puts the shared demo account back
        type(change, R.id.etOldPassword, old + "1");
        type(change, R.id.etNewPassword, old);
        type(change, R.id.etCongFuPassword, old);
        click(change, R.id.btnSave);
        waitFor(() -> old.equals(backend.user("demo").get("userPwd")));
    }

    @Test
    public void feedbackReachesBackend() {
        FeedBackActivity feedback = open(setting(main()), R.id.viewYiJianFanKui, FeedBackActivity.class);
        // Empty content is rejected with a toast before anything is sent.
        click(feedback, R.id.btnSubmit);
        assertEquals("请输入反馈内容", getTextOfLatestToast());
        type(feedback, R.id.etContent, "题目太少");
        click(feedback, R.id.btnSubmit);
        waitFor(feedback::isFinishing);
        assertEquals("反馈成功", getTextOfLatestToast());
        // The backend's stored feedback proves that the text reached the server, not only that the
        // screen closed.
        assertTrue(backend.feedbacks().contains("题目太少"));
    }

    @Test
    public void logOutOpensLoginAndFinishesMain() {
        MainActivity main = main();
        SettingActivity setting = setting(main);
        // open asserts that the exit button launches LoginActivity; afterwards the login flag is
        // cleared and both the settings and main screens are finishing.
        open(setting, R.id.btnExit, LoginActivity.class);
        assertFalse(SP.getboolean("isLogin"));
        assertTrue(setting.isFinishing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void mineHelpOpensHelp() {
        MainActivity main = main();
        click(main, R.id.menu_mine);
        // The title text is read to confirm the help screen shows its own content, beyond its
        // class matching.
        assertEquals("帮助", open(main, R.id.viewHelp, HelpActivity.class).<android.widget.TextView>findViewById(R.id.tvTitle).getText().toString());
    }
}
