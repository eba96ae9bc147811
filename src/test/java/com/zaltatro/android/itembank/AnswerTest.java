/*
 * Robolectric tests of the answering flow: ZuoTiActivity loads questions into a ViewPager of
 * ZuoTiFragment pages, and option clicks grade each TiMu. The up and down buttons move between
 * pages, submitting opens ResultActivity, and a question can be reopened from its report. The file
 * also tests TiMu's own conversions and the CuoTiDetailActivity pager. Screens are opened either
 * directly with the zjid, courseName, chapterName and timuType extras, or by clicking through the
 * question-bank tab. Pages are found by their position argument rather than by pager index. A
 * question's grading is read from the TiMu in the page's arguments, which the clicks update.
 */
package com.zaltatro.android.itembank;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zaltatro.android.itembank.activity.CuoTiDetailActivity;
import com.zaltatro.android.itembank.activity.MainActivity;
import com.zaltatro.android.itembank.activity.ResultActivity;
import com.zaltatro.android.itembank.activity.ZuoTiActivity;
import com.zaltatro.android.itembank.config.TiMuTypeEnum;
import com.zaltatro.android.itembank.data.bean.TiMu;
import com.zaltatro.android.itembank.data.bean.TiMuRequestBean;
import com.zaltatro.android.itembank.fragment.ZuoTiFragment;
import com.zaltatro.android.itembank.widget.OptionLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AnswerTest extends BackendTest {

    /** ZuoTiActivity as TiKuFragment starts it, once its questions are in the pager. */
    private static ZuoTiActivity open(int mode, int id) {
        // zjid and timuType vary between tests; the course and chapter names are always the same.
        ZuoTiActivity a = start(ZuoTiActivity.class, new Intent().putExtra("zjid", id)
                .putExtra("courseName", "施工员").putExtra("chapterName", "施工技术基础").putExtra("timuType", mode));
        ViewPager pager = a.findViewById(R.id.viewPager);
        // An adapter appearing on the pager marks the questions as loaded.
        waitFor(() -> pager.getAdapter() != null);
        return a;
    }

    /** ZuoTiActivity as the question-bank tab starts it for chapter n of the first course. */
    private static ZuoTiActivity chapter(int n) {
        MainActivity main = QuestionBankTest.tiKu();
        ((RecyclerView) main.findViewById(R.id.rvChapter)).findViewHolderForAdapterPosition(n).itemView.performClick();
        ZuoTiActivity a = start(ZuoTiActivity.class, started(main, ZuoTiActivity.class));
        waitFor(() -> ((ViewPager) a.findViewById(R.id.viewPager)).getAdapter() != null);
        return a;
    }

    private static void assertButtons(ZuoTiActivity a, int item, int up, int down) {
        // Checks the current pager item together with the VISIBLE or GONE state of the up and down
        // buttons.
        assertEquals(item, ((ViewPager) a.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals(up, a.findViewById(R.id.btnUp).getVisibility());
        assertEquals(down, a.findViewById(R.id.btnDown).getVisibility());
    }

    private static int pages(ZuoTiActivity a) {
        return ((ViewPager) a.findViewById(R.id.viewPager)).getAdapter().getCount();
    }

    /** The question page shown as number n. */
    private static Fragment page(FragmentActivity a, int n) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // The position argument counts from 1, so page(a, 1) is pager item 0.
            if (f instanceof ZuoTiFragment && f.getArguments().getInt("position") == n) {
                return f;
            }
        }
        // Having no matching page fails the test with this message instead of returning null.
        throw new AssertionError("no page " + n);
    }

    /** Clicks these options (letters) of page n, and returns its question. */
    private static TiMu pick(FragmentActivity a, int n, String letters) {
        Fragment f = page(a, n);
        for (char c : letters.toCharArray()) {
            ((ViewGroup) f.getView().findViewById(R.id.viewOptions)).getChildAt(c - 'A').performClick();
        }
        // The clicks change this same TiMu, so its fields show the grading just done.
        return (TiMu) f.getArguments().getSerializable("timu");
    }

    private static Intent submit(ZuoTiActivity a) {
        // tvTitleRight asks for confirmation; the dialog's positive button submits, and the Intent
        // that starts ResultActivity is returned.
        click(a, R.id.tvTitleRight);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        return started(a, ResultActivity.class);
    }

    @Test
    public void answeringLoadsAnswersMovesAndSubmits() {
        String phone = QuestionBankTest.logIn();
        start(ZuoTiActivity.class, new Intent().putExtra("zjid", 1).putExtra("timuType", 1));
        // Without a purchase the screen refuses to start answering; recordPurchase for the
        // logged-in phone lifts that refusal.
        waitFor(() -> "您未购买此类题目，无法做题".equals(ShadowToast.getTextOfLatestToast()));
        backend.recordPurchase(phone, 1, 1, 30);
        // getAllRubric is made to reply with code 0 and no questions, so the screen reports that
        // nothing new exists; the later opens still get three pages.
        backend.force("getAllRubric", 200, "{\"code\":0,\"msg\":\"获取成功\"}");
        start(ZuoTiActivity.class, new Intent().putExtra("zjid", 1).putExtra("timuType", 1));
        waitFor(() -> "该章节下没有新增题目".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, pages(open(1, 1)));
        assertEquals(3, pages(open(2, 1)));
        ZuoTiActivity a = open(3, 101);
        assertEquals(3, pages(a));
        // Submitting with nothing answered is refused with a toast.
        click(a, R.id.tvTitleRight);
        assertEquals("您还未答题", ShadowToast.getTextOfLatestToast());
        // Grading is redone on every click, so only the state after the last letter counts, e.g.
        // D, C, B then A on page 3.
        assertEquals("对", pick(a, 1, "BA").getIsCorrect());
        click(a, R.id.btnDown);
        assertEquals("对", pick(a, 2, "AB").getIsCorrect());
        click(a, R.id.btnDown);
        // On the last page the down button is GONE.
        assertEquals(View.GONE, a.findViewById(R.id.btnDown).getVisibility());
        assertEquals("对", pick(a, 3, "DCBA").getIsCorrect());
        // Going up from item 2 lands on item 1.
        click(a, R.id.btnUp);
        assertEquals(1, ((ViewPager) a.findViewById(R.id.viewPager)).getCurrentItem());
        submit(a);
    }

    @Test
    public void swipesAndButtonsStepFromTheQuestionShown() {
        // logIn returns the phone, which recordPurchase needs.
        backend.recordPurchase(QuestionBankTest.logIn(), 1, 1, 30);
        ZuoTiActivity a = chapter(1);
        pick(a, 1, "A");
        assertButtons(a, 0, View.GONE, View.VISIBLE);
        // A swipe on the pager, not a button, moves to item 1, and the buttons must still follow
        // the page now shown.
        drag(a.findViewById(R.id.viewPager), 280, 100, 40, 100);
        assertButtons(a, 1, View.VISIBLE, View.VISIBLE);
        click(a, R.id.btnDown);
        assertButtons(a, 2, View.VISIBLE, View.GONE);
        click(a, R.id.btnUp);
        assertButtons(a, 1, View.VISIBLE, View.VISIBLE);
        // Row 2 of the report reopens the questions at item 2, where up is shown and down is
        // hidden.
        ResultActivity r = start(ResultActivity.class, submit(a));
        ((RecyclerView) r.findViewById(R.id.rvRecycler)).findViewHolderForAdapterPosition(2).itemView.performClick();
        ZuoTiActivity last = start(ZuoTiActivity.class, started(r, ZuoTiActivity.class));
        assertButtons(last, 2, View.VISIBLE, View.GONE);
        click(last, R.id.btnUp);
        assertButtons(last, 1, View.VISIBLE, View.VISIBLE);
    }

    @Test
    public void caseCircleHidesOnceTheCaseHasLoaded() {
        backend.recordPurchase(QuestionBankTest.logIn(), 1, 1, 30);
        // Page 1 of chapter 2 has a case in webViewCase; progress 100 sent to that WebView's
        // chrome client must hide progressAnLi.
        View p = page(chapter(2), 1).getView();
        WebView anLi = p.findViewById(R.id.webViewCase);
        shadowOf(anLi).getWebChromeClient().onProgressChanged(anLi, 100);
        assertEquals(View.GONE, p.findViewById(R.id.progressAnLi).getVisibility());
    }

    @Test
    public void reportCountsAnswersAndOpensOne() {
        backend.recordPurchase(QuestionBankTest.logIn(), 1, 1, 30);
        ZuoTiActivity a = open(3, 101);
        // Pages 1 and 2 are answered B and page 3 is left blank; with page 1's answer being A, two
        // of the three count as wrong.
        pick(a, 1, "B");
        pick(a, 2, "B");
        ResultActivity r = start(ResultActivity.class, submit(a));
        assertEquals("共3道", ((TextView) r.findViewById(R.id.tvAllTiMuNums)).getText().toString());
        assertEquals("答错2道", ((TextView) r.findViewById(R.id.tvZhengQueLv)).getText().toString());
        // One right out of three must read 33.3; the 0.01 tolerance would reject an unrounded
        // 33.33, so the value is expected rounded to one decimal.
        assertEquals(33.3f, (float) ReflectionHelpers.getField(r.findViewById(R.id.donut_progress), "progress"), 0.01f);
        ((RecyclerView) r.findViewById(R.id.rvRecycler)).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent cell = started(r, ZuoTiActivity.class);
        // A question reopened from the report carries timuType 5, and row 0 opens at item 0.
        assertEquals(5, cell.getIntExtra("timuType", -1));
        ZuoTiActivity seen = start(ZuoTiActivity.class, cell);
        assertEquals(0, ((ViewPager) seen.findViewById(R.id.viewPager)).getCurrentItem());
        View p = page(seen, 1).getView();
        // The summary quotes the correct answer A and the stored B in brackets, and option B,
        // child 1, is still checked.
        assertEquals("正确答案是A,你的答案是[B]。回答错误", ((TextView) p.findViewById(R.id.tvDaAn)).getText().toString());
        assertTrue(((OptionLayout) ((ViewGroup) p.findViewById(R.id.viewOptions)).getChildAt(1)).isChecked());
    }

    /** A wrong question whose stored answer came as null shows its summary, the answer shown coloured; the page keeps '%' and '#'. */
    @Test
    public void summaryWithoutAStoredAnswerAndPageAsWritten() {
        TiMu t = new TiMu();
        t.setDaAn("A");
        t.setIsCorrect("错");
        t.setMyDaAn(null);
        t.setContent("100%<a href=\"#x\">#1</a>");
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ZuoTiFragment.newInstance(1, 1, t, "", 4)).commitNow();
        View p = page(host, 1).getView();
        Spanned s = (Spanned) ((TextView) p.findViewById(R.id.tvDaAn)).getText();
        // A null stored answer shows as empty brackets, not as the word null.
        assertEquals("正确答案是A,你的答案是[]。回答错误", s.toString());
        // The brackets sit at indices 12 and 13, so the colour span over them ends at 14; the span
        // is expected even when nothing is inside.
        assertEquals(14, s.getSpanEnd(s.getSpans(12, 14, ForegroundColorSpan.class)[0]));
        assertTrue(shadowOf((WebView) p.findViewById(R.id.webViewTiMu)).getLastLoadDataWithBaseURL().data.contains(t.getContent()));
    }

    @Test
    public void requestBeanSortsTheAnswerAndCountsNoneAsWrong() {
        TiMu t = new TiMu();
        t.setTimuTypeId(3);
        t.setIsCorrect("对");
        // The selections C then A are sent sorted, as AC.
        t.mySelectList.addAll(Arrays.asList("C", "A"));
        TiMuRequestBean b = t.toTiMuRequestBean();
        assertEquals("AC", b.getWdDaAn());
        assertEquals("对", b.getIsCorrect());
        // With nothing selected the answer goes out as "-1" and is graded 错, whatever isCorrect
        // held before.
        t.mySelectList.clear();
        b = t.toTiMuRequestBean();
        assertEquals("-1", b.getWdDaAn());
        assertEquals("错", b.getIsCorrect());
        // Type id 3 maps to MULTI, 2 to SINGLE, 1 to JUGDE, and any other value, e.g. 4, to null.
        assertEquals(TiMuTypeEnum.MULTI, t.getTiMuType());
        t.setTimuTypeId(2);
        assertEquals(TiMuTypeEnum.SINGLE, t.getTiMuType());
        t.setTimuTypeId(1);
        assertEquals(TiMuTypeEnum.JUGDE, t.getTiMuType());
        t.setTimuTypeId(4);
        assertNull(t.getTiMuType());
    }

    @Test
    public void singleReplacesMultiTogglesAndIsGradedWhole() {
        TiMu single = new TiMu(), multi = new TiMu();
        single.setTimuTypeId(2);
        single.setDaAn("B");
        multi.setTimuTypeId(3);
        multi.setDaAn("AC");
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        // The single question, answer B, is page 1 and the multi question, answer AC, is page 2.
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ZuoTiFragment.newInstance(1, 2, single, "", 3))
                .add(android.R.id.content, ZuoTiFragment.newInstance(2, 2, multi, "", 3)).commitNow();
        // On the single question a click replaces the selection, and clicking B again keeps one B
        // rather than clearing it.
        assertEquals("错", pick(host, 1, "A").getIsCorrect());
        assertEquals("对", pick(host, 1, "BB").getIsCorrect());
        assertEquals(Arrays.asList("B"), single.mySelectList);
        // On the multi question each click toggles a letter, and only the exact set counts: C,A
        // gives AC, right; B makes ABC, wrong; B again gives AC, right; A,B gives BC, wrong; C,B
        // leaves nothing selected, wrong.
        assertEquals("对", pick(host, 2, "CA").getIsCorrect());
        assertEquals("错", pick(host, 2, "B").getIsCorrect());
        assertEquals("对", pick(host, 2, "B").getIsCorrect());
        assertEquals("错", pick(host, 2, "AB").getIsCorrect());
        assertEquals("错", pick(host, 2, "CB").getIsCorrect());
        assertTrue(multi.mySelectList.isEmpty());
    }

    @Test
    public void wrongQuestionPagerPagesUpAndDown() {
        // An empty Intent opens the wrong-question pager at item 0, and each move toasts 错题
        // followed by the index.
        CuoTiDetailActivity a = start(CuoTiDetailActivity.class, new Intent());
        assertEquals("错题0", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.findViewById(R.id.upYiTi).getVisibility());
        click(a, R.id.downYiTi);
        assertEquals("错题1", ShadowToast.getTextOfLatestToast());
        click(a, R.id.upYiTi);
        assertEquals("错题0", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.findViewById(R.id.upYiTi).getVisibility());
        // Ten items, 0 to 9: up is hidden at 0 and down at 9, and only one fragment is left in the
        // manager after the moves.
        for (int i = 0; i < 9; i++) {
            click(a, R.id.downYiTi);
        }
        assertEquals("错题9", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.findViewById(R.id.downYiTi).getVisibility());
        assertEquals(1, a.getSupportFragmentManager().getFragments().size());
    }
}
