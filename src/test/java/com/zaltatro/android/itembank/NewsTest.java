/*
 * Exercises the news tab's list: paging to its end, asking again after a failed page,
 * pull-to-refresh from a row or the banner, and the banner and item links to the detail page.
 * Progress is measured with rows, which leaves out two adapter items, and with requests, which
 * counts "pageCurrent=N" entries in the Robolectric log. These tests therefore depend on the app
 * logging each page request. drag sends a real touch gesture, so the list's own scroll and refresh
 * handling runs.
 */
package com.zaltatro.android.itembank;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.zaltatro.android.itembank.activity.MainActivity;
import com.zaltatro.android.itembank.activity.ZiXunDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewsTest extends BackendTest {

    /** Rows of the news list, without the banner header and the load-more footer. */
    private static int rows(RecyclerView rv) {
        // With the two extra items left out, 30 rows means an adapter count of 32.
        return rv.getAdapter().getItemCount() - 2;
    }

    @Test
    public void newsPagesToTheEndAndItemsOpenTheirSharablePage() {
        MainActivity main = start(MainActivity.class);
        RecyclerView rv = main.findViewById(R.id.rvZiXun);
        waitFor(() -> rows(rv) >= 30);
        ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        // The banner's ViewPager is the first child of the banner view; it holds 3 pages, and its
        // first page opens news1.html.
        assertEquals(3, banner.getAdapter().getCount());
        waitFor(() -> banner.getChildCount() > 0);
        banner.getChildAt(0).performClick();
        assertTrue(started(main, ZiXunDetailActivity.class).getStringExtra("url").endsWith("/news1.html"));
        // The item at adapter position 2 opens news2.html; its URL is kept for the detail and
        // share checks below.
        rv.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent item = started(main, ZiXunDetailActivity.class);
        String url = item.getStringExtra("url");
        assertTrue(url.endsWith("/news2.html"));

        // the end of page 1 asks for page 2 of 2, which is appended; then the list ends, asking no more
        rv.scrollToPosition(31);
        // Page 2 adds two rows, 30 to 32, so the adapter holds 34 items and its last position, 33,
        // shows the load-complete text.
        waitFor(() -> rows(rv) == 32);
        rv.scrollToPosition(33);
        waitFor(() -> rv.findViewHolderForAdapterPosition(33) != null);
        assertEquals("数据加载完成", ((TextView) rv.findViewHolderForAdapterPosition(33).itemView).getText().toString());
        String log = ShadowLog.getLogs().toString();
        // The log shows that page 2 was asked for and page 3 never was.
        assertTrue(log.contains("pageCurrent=2") && !log.contains("pageCurrent=3"));

        ZiXunDetailActivity detail = start(ZiXunDetailActivity.class, item);
        assertEquals(url, shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl());
        click(detail, R.id.ivTitleRight);
        Intent share = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains(url));
    }

    private static int requests(int page) {
        // Splitting with limit -1 keeps trailing empty pieces, so the number of pieces minus one
        // is the number of matches; "[,}]" ends the number so that page 1 does not also match
        // "pageCurrent=12".
        return ShadowLog.getLogs().toString().split("pageCurrent=" + page + "[,}]", -1).length - 1;
    }

    @Test
    public void firstPageAsksForMoreOnlyOnceItsEndShows() {
        MainActivity main = start(MainActivity.class);
        RecyclerView rv = main.findViewById(R.id.rvZiXun);
        waitFor(() -> rows(rv) >= 30);
        // An extra idle lets any pending load fire; none must while the end of the first page is
        // off screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, requests(2));
        assertEquals(30, rows(rv));
    }

    @Test
    public void aFailedPageIsAskedForAgain() {
        MainActivity main = start(MainActivity.class);
        RecyclerView rv = main.findViewById(R.id.rvZiXun);
        waitFor(() -> rows(rv) >= 30);
        // The page-2 request made by this scroll fails with the server-error toast; the drag then
        // makes the list ask again, and 32 rows, two page-2 requests and no page-3 request are
        // asserted.
        backend.fail("ShowMessage", 500);
        rv.scrollToPosition(31);
        waitFor(() -> "服务器错误".equals(ShadowToast.getTextOfLatestToast()));
        drag(rv, 100, 300, 100, 100);
        waitFor(() -> rows(rv) == 32);
        assertEquals(2, requests(2));
        assertEquals(0, requests(3));
    }

    @Test
    public void pullingDownFromTheTopOnARowOrTheBannerRefreshes() {
        MainActivity main = start(MainActivity.class);
        RecyclerView rv = main.findViewById(R.id.rvZiXun);
        waitFor(() -> rows(rv) >= 30);
        // The pull is 90 dp in pixels, e.g. 180 px at density 2.
        float pull = 90 * rv.getResources().getDisplayMetrics().density;
        // Child 1 is a list row and child 0 the banner; each drag starting 20 px below that
        // child's top must add exactly one page-1 request.
        for (int child = 1; child >= 0; child--) {
            View v = rv.getChildAt(child);
            int before = requests(1);
            drag(rv, 100, v.getTop() + 20, 100, v.getTop() + 20 + pull);
            waitFor(() -> requests(1) == before + 1);
        }
    }
}
