/*
 * Runs the splash screen against the test backend and follows it to the login screen, both after a
 * normal global-data answer and after failed ones. The first test also prints the visible texts of
 * the login screen to standard output and draws its decor view into target/screen.png.
 */
package com.zaltatro.android.itembank;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.android.dclib.utils.SP;
import com.zaltatro.android.itembank.activity.LoginActivity;
import com.zaltatro.android.itembank.activity.SplashActivity;
import com.zaltatro.android.itembank.data.bean.GlobalData;

import org.junit.Test;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The app's start; run alone it is the start command, printing the screen reached and saving it as target/screen.png. */
public class StartTest extends BackendTest {

    @Test
    public void splashSavesGlobalDataAndOpensLogin() throws Exception {
        SplashActivity splash = start(SplashActivity.class);
        // The splash writes global data and the question type list to SP; checking both first ties
        // the move to login to a finished fetch.
        waitFor(() -> SP.getObj("global", GlobalData.class) != null);
        assertFalse(SP.getString("tiMuTypeList").isEmpty());
        // Advancing the main looper by three seconds lets the splash's delayed move to login run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Activity login = start(LoginActivity.class, started(splash, LoginActivity.class));
        View root = login.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("Screen " + login.getClass().getSimpleName() + ":" + texts);
        // The bitmap takes the decor view's laid-out size, so the view must already be measured; a
        // zero width or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertNotNull(login.findViewById(R.id.btnLogin));
    }

    /** A failed getGlobal, or one answered without data, still leads on to the login screen. */
    @Test
    public void splashGoesOnWithoutGlobalData() {
        // Index 0 forces a 500 failure and index 1 a success body with no data field; both must
        // still lead to LoginActivity.
        String[] bodies = {"forced failure", "{\"code\":0,\"msg\":\"获取成功\"}"};
        for (int i = 0; i < 2; i++) {
            backend.force("getGlobal", i == 0 ? 500 : 200, bodies[i]);
            SplashActivity splash = start(SplashActivity.class);
            waitFor(() -> {
                // Each poll advances the main looper by one second so the delayed start of login
                // can happen while the test waits.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                return shadowOf(splash).peekNextStartedActivity() != null;
            });
            started(splash, LoginActivity.class);
        }
    }

    /**
     * Walks the view tree depth first and skips hidden subtrees. Each TextView adds its text on a
     * new indented line, or its hint in brackets when the text is empty and a hint exists.
     */
    private static void collectTexts(View view, StringBuilder texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            texts.append(text.length() > 0 ? "\n  " + text : "");
            CharSequence hint = ((TextView) view).getHint();
            texts.append(text.length() == 0 && hint != null ? "\n  [" + hint + "]" : "");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
