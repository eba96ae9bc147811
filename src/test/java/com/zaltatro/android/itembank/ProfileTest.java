/*
 * Drives the profile screens end to end against the test backend. Each test logs in through the
 * splash and login screens, then opens PersonalCenterActivity from the mine tab of MainActivity.
 * It checks what the six profile rows show, which editor each one opens, and where a saved value
 * ends up. ROWS, TEXTS and TYPES are indexed together, so position i is one field's row, its text
 * view and the type extra its editor receives. profile() sets the field `main` and mine() reads
 * it, so mine() only works after profile() has run in the same test.
 */
package com.zaltatro.android.itembank;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.okgo.OkGo;
import com.zaltatro.android.dclib.utils.SP;
import com.zaltatro.android.itembank.activity.ChangePersonalMsgActivity;
import com.zaltatro.android.itembank.activity.LoginActivity;
import com.zaltatro.android.itembank.activity.MainActivity;
import com.zaltatro.android.itembank.activity.PersonalCenterActivity;
import com.zaltatro.android.itembank.activity.SplashActivity;
import com.zaltatro.android.itembank.config.Urls;
import com.zaltatro.android.itembank.data.bean.GlobalData;
import com.zaltatro.android.itembank.data.bean.UserInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import okhttp3.FormBody;
import okhttp3.Request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The profile, its fields and the head picture. */
public class ProfileTest extends BackendTest {
    /**
     * Index i of ROWS, TEXTS and TYPES describes one field, so the three arrays must keep the same
     * length and order; the tests loop over all six positions.
     */
    private static final int[] ROWS = {R.id.viewName, R.id.viewEmail, R.id.viewPhone, R.id.viewQQ, R.id.viewShenFenZheng, R.id.viewAddress};
    private static final int[] TEXTS = {R.id.tvName, R.id.tvEmail, R.id.tvPhone, R.id.tvQQ, R.id.tvShenFenZheng, R.id.tvAddress};
    private static final String[] TYPES = {"userName", "userEmail", "userPhone", "userQQ", "userShenFen", "userAddress"};

    /**
     * Set by profile() and dereferenced by mine(), so it is null until a login has happened in the
     * current test.
     */
    private MainActivity main;

    @Test
    public void profileShowsTheUserAndEachFieldOpensItsEditor() {
        // The demo account has a name, email and phone but no QQ, ID number or address, which is
        // why the last three expected texts are empty strings.
        PersonalCenterActivity pc = profile("demo");
        String[] hints = {"修改昵称", "修改邮箱", "修改手机号", "修改QQ号", "修改身份证号", "修改收件地址"};
        String[] shown = {"演示用户", "demo@quizbank.example", "13800000000", "", "", ""};
        for (int i = 0; i < 6; i++) {
            assertEquals(shown[i], text(pc, TEXTS[i]));
            // Each row click must start the editor with the matching type extra. The editor is
            // then started from that same intent, so it prefills etValue and shows the field's
            // hint from the same data.
            click(pc, ROWS[i]);
            Intent edit = started(pc, ChangePersonalMsgActivity.class);
            assertEquals(TYPES[i], edit.getStringExtra("type"));
            ChangePersonalMsgActivity c = start(ChangePersonalMsgActivity.class, edit);
            assertEquals(shown[i], text(c, R.id.etValue));
            assertEquals(hints[i], text(c, R.id.tvHint));
        }
    }

    /** Each saved field reaches the stand-in under its type, shows at once, after reopening, and in MineFragment (name). */
    @Test
    public void savedFieldsReachTheBackendAndFollowEverywhere() {
        // A fresh account keeps these writes off the demo account that the first test reads.
        String account = newUser();
        PersonalCenterActivity pc = profile(account);
        String[] values = {"新名字", "me@quizbank.example", newPhone(), "10001", "110101199001011234", "北京"};
        for (int i = 0; i < 6; i++) {
            click(pc, ROWS[i]);
            ChangePersonalMsgActivity c = start(ChangePersonalMsgActivity.class, started(pc, ChangePersonalMsgActivity.class));
            // Clicking ivCha empties the field, which would otherwise be prefilled (the phone row
            // always is), so the save that follows must be refused with a toast while the editor
            // stays open.
            click(c, R.id.ivCha);
            click(c, R.id.viewTitleRight);
            assertEquals("请填写要修改的内容", ShadowToast.getTextOfLatestToast());
            type(c, R.id.etValue, values[i]);
            click(c, R.id.viewTitleRight);
            // Saving is asynchronous; waiting for the editor to finish ensures the backend has the
            // value before it and the still-open profile screen are checked.
            waitFor(c::isFinishing);
            assertEquals(values[i], backend.user(account).get(TYPES[i]));
            assertEquals(values[i], text(pc, TEXTS[i]));
        }
        // A new PersonalCenterActivity loads the profile afresh, which shows the values outlive
        // the instance that was edited.
        PersonalCenterActivity again = start(PersonalCenterActivity.class);
        for (int i = 0; i < 6; i++) {
            assertEquals(values[i], text(again, TEXTS[i]));
        }
        // mine() switches main to the mine tab, so this checks that the new name also reached its
        // fragment.
        assertEquals("新名字", text(mine(), R.id.tvName));
    }

    /** The head picture: token, picker, Qiniu upload to the storage stand-in, updateUserPic, then the pictures and SP follow. */
    @Test
    public void headPictureGoesToStorageAndFollows() throws Exception {
        String account = newUser();
        PersonalCenterActivity pc = profile(account);
        // Tapping the head picture starts the image picker and shows a dialog; the result is only
        // delivered once that dialog has closed, so it cannot race the request behind it.
        click(pc, R.id.ivHeader);
        Intent picker = started(pc, ImageGridActivity.class);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // A 32x32 all-red PNG in the cache dir is the picked image. red() later tests pixel (1,1)
        // for this colour, and the file's bytes are compared with what storage returns.
        File png = new File(pc.getCacheDir(), "head.png");
        Bitmap b = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(png)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageItem item = new ImageItem();
        item.path = png.getPath();
        Intent picked = new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, new ArrayList<>(Arrays.asList(item)));
        // an upload that fails with no answer changes nothing; the next one goes through
        backend.fail("/", 401);
        shadowOf(pc).receiveResult(picker, ImagePicker.RESULT_CODE_ITEMS, picked);
        waitFor(() -> ShadowLog.getLogs().toString().contains("Upload Fail"));
        assertNull(backend.user(account).get("userPic"));
        // Delivering the same result a second time must succeed, which shows the failed attempt
        // left nothing that blocks a retry.
        shadowOf(pc).receiveResult(picker, ImagePicker.RESULT_CODE_ITEMS, picked);
        ImageView head = pc.findViewById(R.id.ivHeader), mineHead = mine().findViewById(R.id.ivHead);
        // Glide loads the images asynchronously; both the profile header and the mine tab's head
        // view must end up showing the red bitmap.
        waitFor(() -> red(head) && red(mineHead));
        String pic = backend.user(account).get("userPic");
        // The userInfo object saved in SP must carry the same URL that the backend recorded.
        assertEquals(pic, ((UserInfo) SP.getObj("userInfo", UserInfo.class)).getHeaderPic());
        // Downloading the recorded URL and comparing its bytes with the PNG shows the file was
        // stored unchanged, not re-encoded.
        byte[] stored = OkGo.client().newCall(new Request.Builder().url(pic).build()).execute().body().bytes();
        assertArrayEquals(Files.readAllBytes(png.toPath()), stored);
    }

    /**
     * True only when the view shows a Glide bitmap whose pixel (1,1) is red. getCurrent() unwraps
     * a state or transition drawable to the one on screen, and a missing drawable gives false.
     */
    private static boolean red(ImageView v) {
        Drawable d = v.getDrawable() == null ? null : v.getDrawable().getCurrent();
        return d instanceof GlideBitmapDrawable && ((GlideBitmapDrawable) d).getBitmap().getPixel(1, 1) == Color.RED;
    }

    /**
     * Searching from the window's decor view finds views anywhere in the activity's window.
     */
    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }

    /**
     * Selecting the mine item swaps the tab content. Waiting for ivHead ensures the fragment's
     * view exists before the realtabcontent container is returned.
     */
    private View mine() {
        ((BottomNavigationView) main.findViewById(R.id.bottom_navi_view)).setSelectedItemId(R.id.menu_mine);
        waitFor(() -> main.findViewById(R.id.ivHead) != null);
        return main.findViewById(R.id.realtabcontent);
    }

    /** Logs in as the app does (after the start's global data), then opens the profile from the mine tab. */
    private PersonalCenterActivity profile(String account) {
        // Global data must be in SP before logging in, the same order the app follows.
        start(SplashActivity.class);
        waitFor(() -> SP.getObj("global", GlobalData.class) != null);
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.etAccount, account);
        type(login, R.id.etPwd, "123456");
        click(login, R.id.btnLogin);
        main = start(MainActivity.class, started(login, MainActivity.class));
        // The profile is reached by tapping the head picture on the mine tab.
        click(mine(), R.id.ivHead);
        return start(PersonalCenterActivity.class, started(main, PersonalCenterActivity.class));
    }

    private static String newPhone() {
        // Produces 139 followed by eight digits: nextInt(89999999) gives 0 to 89999998, and adding
        // 10000000 gives 10000000 to 99999998, so 0 becomes 13910000000.
        return "139" + (10000000 + new Random().nextInt(89999999));
    }

    /** Registers a fresh account (its phone) at the stand-in, so that edits leave the demo account as it is. */
    private static String newUser() {
        String phone = newPhone();
        // Requests a code of type 0 for the phone, then registers with the code the backend last
        // issued for that number; the two posts must run in this order.
        post(Urls.GET_CODE, new FormBody.Builder().add("userPhone", phone).add("type", "0"));
        post(Urls.REGIST, new FormBody.Builder().add("userPhone", phone).add("userPwd", "123456").add("authCode", backend.lastCode(phone)));
        return phone;
    }

    private static void post(String url, FormBody.Builder form) {
        try {
            // Responses are closed without being checked, and any exception becomes an
            // AssertionError so that the calling test fails.
            OkGo.client().newCall(new Request.Builder().url(url).post(form.build()).build()).execute().close();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
