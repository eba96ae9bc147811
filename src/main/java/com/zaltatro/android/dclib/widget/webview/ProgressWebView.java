/*
 * Adds a horizontal ProgressBar as a child of the WebView itself and drives it from a
 * WebChromeClient's onProgressChanged. Everything is set up in the two-argument constructor, which
 * the one-argument one delegates to. A plain WebViewClient is installed so that links open inside
 * this view rather than handing off to an outside browser.
 */
package com.zaltatro.android.dclib.widget.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * A WebView with a thin progress bar along its top; the bar follows the page's progress and
 * hides once the page is loaded.
 */
public class ProgressWebView extends WebView
{
    private ProgressBar progressBar;

    public ProgressWebView(Context context)
    {
        // Delegating with null attrs gives a view built in code the same bar and clients as one
        // inflated from XML.
        this(context, null);
    }

    public ProgressWebView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // 3 dp in pixels, e.g. 9 px at density 3.0; the cast drops any fraction.
        int height = (int) (3 * context.getResources().getDisplayMetrics().density);
        progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        addView(progressBar);
        setWebViewClient(new WebViewClient());
        // A later setWebChromeClient call from outside replaces this client, and the bar then
        // stops updating.
        setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                // After the bar is hidden at 100, the next load's first progress below 100 shows
                // it again.
                if (newProgress == 100)
                {
                    progressBar.setVisibility(GONE);
                } else
                {
                    progressBar.setVisibility(VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }
}
