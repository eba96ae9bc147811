/*
 * Robolectric tests that drive the login, registration and password-reset screens through
 * BackendTest's start, type and click helpers and its backend. Results are checked through toasts,
 * the Intents the screens launch, and values read back through SP. The helpers build on each
 * other: fill opens a form from LoginActivity and completes it with the code the backend recorded
 * for that phone. register submits that form and waits for the screen to finish, and logIn submits
 * credentials. Replies that need the backend are awaited with waitFor, while checks made before
 * any request, such as empty fields, are asserted at once.
 */
package com.zaltatro.android.itembank;

import android.app.Activity;
import android.widget.TextView;

import com.zaltatro.android.dclib.utils.SP;
import com.zaltatro.android.itembank.activity.ForgetPasswordActivity;
import com.zaltatro.android.itembank.activity.LoginActivity;
import com.zaltatro.android.itembank.activity.MainActivity;
import com.zaltatro.android.itembank.activity.RegistActivity;
import com.zaltatro.android.itembank.data.bean.UserInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

/** Register, log in, forgot password; their validations and the code countdown. */
public class AccountTest extends BackendTest {

    /**
     * Waits until the latest toast has exactly this text; used for messages that only appear after
     * a backend reply.
     */
    private static void waitToast(String text) {
        waitFor(() -> text.equals(getTextOfLatestToast()));
    }

    /**
     * Returns the login screen so the caller can check what it started or whether it finished.
     */
    private static LoginActivity logIn(String account, String pwd) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.etAccount, account);
        type(login, R.id.etPwd, pwd);
        click(login, R.id.btnLogin);
        return login;
    }

    /** Opens the screen from LoginActivity, fetches a code for the phone and types phone, code and password twice. */
    private static Activity fill(Class<? extends Activity> cls, int opener, String phone, String pwd) {
        LoginActivity login = start(LoginActivity.class);
        click(login, opener);
        // started yields the Intent LoginActivity fired for cls, so the form opens the way the
        // login screen's button opens it.
        Activity a = start(cls, started(login, cls));
        type(a, R.id.etPhone, phone);
        // Clearing toasts first keeps waitToast from matching a 验证码已发送 toast left over from an
        // earlier fetch.
        ShadowToast.reset();
        click(a, R.id.tvGetCode);
        waitToast("验证码已发送");
        // The code is read from the backend for this phone, so the form carries the code that was
        // actually sent.
        type(a, R.id.etCode, backend.lastCode(phone));
        type(a, R.id.etPwd, pwd);
        // The two screens give their repeat-password field different ids.
        type(a, cls == RegistActivity.class ? R.id.etConfirmPwd : R.id.etChongFuPwd, pwd);
        return a;
    }

    private static void register(String phone, String pwd) {
        Activity reg = fill(RegistActivity.class, R.id.btnRegist, phone, pwd);
        click(reg, R.id.btnRegist);
        // The screen finishing is the success signal; the toast is only checked after that.
        waitFor(reg::isFinishing);
        assertEquals("注册成功", getTextOfLatestToast());
    }

    @Test
    public void registerThenLogIn() {
        register("13911112222", "pw1111");
        started(logIn("13911112222", "pw1111"), MainActivity.class);
    }

    @Test
    public void logInSavesUserAndOpensMain() {
        // The demo account's password is taken from the backend's record rather than written into
        // the test.
        LoginActivity login = logIn("demo", backend.user("demo").get("userPwd"));
        started(login, MainActivity.class);
        assertTrue(login.isFinishing());
        // A successful login must leave the user object, a non-empty token and the isLogin flag
        // readable through SP.
        assertEquals("演示用户", SP.<UserInfo>getObj("userInfo", UserInfo.class).getName());
        assertFalse(SP.getString("token").isEmpty());
        assertTrue(SP.getboolean("isLogin"));
    }

    @Test
    public void forgotPasswordResetsIt() {
        register("13922223333", "old111");
        Activity forget = fill(ForgetPasswordActivity.class, R.id.tvForgetPwd, "13922223333", "new222");
        click(forget, R.id.btnChongZhiPassword);
        waitFor(forget::isFinishing);
        assertEquals("密码重置成功", getTextOfLatestToast());
        // After the reset, the old password must be refused and the new one accepted.
        logIn("13922223333", "old111");
        waitToast("账号或密码错误");
        started(logIn("13922223333", "new222"), MainActivity.class);
    }

    @Test
    public void loginAndRegisterValidations() {
        // An empty account or password is caught before any request, so those toasts are asserted
        // at once; a wrong password needs the backend, hence waitToast.
        logIn("", "x");
        assertEquals("请输入账号", getTextOfLatestToast());
        logIn("demo", "");
        assertEquals("请输入密码", getTextOfLatestToast());
        logIn("demo", "wrong");
        waitToast("账号或密码错误");

        RegistActivity reg = start(RegistActivity.class);
        // The phone checks run when the code is requested: first an empty field, then a
        // seven-digit number rejected as malformed.
        click(reg, R.id.tvGetCode);
        assertEquals("请输入手机号", getTextOfLatestToast());
        type(reg, R.id.etPhone, "1391111");
        click(reg, R.id.tvGetCode);
        assertEquals("手机号不正确", getTextOfLatestToast());
        // Registering before any code was requested is refused by itself.
        click(reg, R.id.btnRegist);
        assertEquals("请先获取验证码", getTextOfLatestToast());
        // From here the form is valid except for the one field changed next: an empty code, then
        // mismatched passwords, then a wrong code that only the backend can detect.
        reg = (RegistActivity) fill(RegistActivity.class, R.id.btnRegist, "13933334444", "pw1");
        type(reg, R.id.etCode, "");
        click(reg, R.id.btnRegist);
        assertEquals("请输入验证码", getTextOfLatestToast());
        type(reg, R.id.etCode, "x");
        type(reg, R.id.etConfirmPwd, "pw2");
        click(reg, R.id.btnRegist);
        assertEquals("密码不一致", getTextOfLatestToast());
        type(reg, R.id.etConfirmPwd, "pw1");
        click(reg, R.id.btnRegist);
        waitToast("验证码错误");
        // A failed registration leaves the screen open.
        assertFalse(reg.isFinishing());
    }

    @Test
    public void getCodeCountsDown() {
        RegistActivity reg = start(RegistActivity.class);
        type(reg, R.id.etPhone, "13955556666");
        click(reg, R.id.tvGetCode);
        waitToast("验证码已发送");
        TextView code = reg.findViewById(R.id.tvGetCode);
        // Once a code is sent the button is disabled and counts down on the main looper, one step
        // per idled second: 59 after 1 s, 0 after 60 s, then restored and enabled after 61 s.
        assertFalse(code.isEnabled());
        for (int left = 59; left >= 0; left--) {
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(String.valueOf(left), code.getText().toString());
        }
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("获取验证码", code.getText().toString());
        assertTrue(code.isEnabled());
    }
}
