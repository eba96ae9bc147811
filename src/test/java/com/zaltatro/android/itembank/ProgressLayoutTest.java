/*
 * Checks that ProgressLayout shows exactly one of three children at a time: the added content
 * child, a progress view or an error view. The layout holds its error and progress views at child
 * indexes 0 and 1 before the content is added, and the test depends on that order.
 */
package com.zaltatro.android.itembank;

import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.dclib.widget.layout.ProgressLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** A ProgressLayout whose content child has the id android.R.id.content shows one of content, progress, error. */
@RunWith(RobolectricTestRunner.class)
public class ProgressLayoutTest {

    @Test
    public void showsOneOfTheThree() {
        ProgressLayout layout = new ProgressLayout(RuntimeEnvironment.getApplication());
        View content = new TextView(layout.getContext());
        content.setId(android.R.id.content);
        layout.addView(content);
        View error = layout.getChildAt(0), progress = layout.getChildAt(1);
        layout.showProgress();
        assertEquals("GONE VISIBLE GONE", shown(content, progress, error));
        layout.showError();
        assertEquals("GONE GONE VISIBLE", shown(content, progress, error));
        layout.showContent();
        assertEquals("VISIBLE GONE GONE", shown(content, progress, error));
    }

    /**
     * Joins each view's visibility as VISIBLE, GONE or INVISIBLE with single spaces; content gone,
     * progress visible and error gone gives "GONE VISIBLE GONE".
     */
    private static String shown(View... views) {
        StringBuilder s = new StringBuilder();
        for (View v : views) {
            s.append(s.length() > 0 ? " " : "").append(v.getVisibility() == View.VISIBLE ? "VISIBLE" : v.getVisibility() == View.GONE ? "GONE" : "INVISIBLE");
        }
        return s.toString();
    }
}
