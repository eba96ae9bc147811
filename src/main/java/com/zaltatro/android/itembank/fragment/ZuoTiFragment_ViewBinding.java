package com.zaltatro.android.itembank.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.lzyzsd.circleprogress.CircleProgress;
import com.zaltatro.android.itembank.R;

/**
 * Fills ZuoTiFragment's view fields from the inflated layout and clears them again in unbind.
 */
public class ZuoTiFragment_ViewBinding implements Unbinder {
  private ZuoTiFragment target;

  @UiThread
  public ZuoTiFragment_ViewBinding(ZuoTiFragment target, View source) {
    this.target = target;

    // Every lookup is required: a missing id or a view of another type throws here rather than
    // leaving a null field.
    target.viewChapterName = Utils.findRequiredViewAsType(source, R.id.viewChapterName, "field 'viewChapterName'", LinearLayout.class);
    target.tvCurrent = Utils.findRequiredViewAsType(source, R.id.tvCurrent, "field 'tvCurrent'", TextView.class);
    target.tvChapterTitle = Utils.findRequiredViewAsType(source, R.id.tvChapterTitle, "field 'tvChapterTitle'", TextView.class);
    target.webViewCase = Utils.findRequiredViewAsType(source, R.id.webViewCase, "field 'webViewCase'", WebView.class);
    target.webViewTiMu = Utils.findRequiredViewAsType(source, R.id.webViewTiMu, "field 'webViewTiMu'", WebView.class);
    target.viewDaAn = Utils.findRequiredViewAsType(source, R.id.viewDaAn, "field 'viewDaAn'", LinearLayout.class);
    target.tvDaAn = Utils.findRequiredViewAsType(source, R.id.tvDaAn, "field 'tvDaAn'", TextView.class);
    target.optionsContainer = Utils.findRequiredViewAsType(source, R.id.viewOptions, "field 'optionsContainer'", LinearLayout.class);
    target.progressAnLi = Utils.findRequiredViewAsType(source, R.id.progressAnLi, "field 'progressAnLi'", CircleProgress.class);
    target.progressContent = Utils.findRequiredViewAsType(source, R.id.progressContent, "field 'progressContent'", CircleProgress.class);
    target.relAnLi = Utils.findRequiredViewAsType(source, R.id.relAnLi, "field 'relAnLi'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ZuoTiFragment target = this.target;
    // unbind may run only once per binding; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled so the fragment keeps no references to its views after they are
    // released.
    target.viewChapterName = null;
    target.tvCurrent = null;
    target.tvChapterTitle = null;
    target.webViewCase = null;
    target.webViewTiMu = null;
    target.viewDaAn = null;
    target.tvDaAn = null;
    target.optionsContainer = null;
    target.progressAnLi = null;
    target.progressContent = null;
    target.relAnLi = null;
  }
}
