package com.zaltatro.android.itembank.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zaltatro.android.itembank.R;

/**
 * Binds rvZiXun from the source view; unbind sets it back to null.
 */
public class ZiXunFragment_ViewBinding implements Unbinder {
  private ZiXunFragment target;

  @UiThread
  public ZiXunFragment_ViewBinding(ZiXunFragment target, View source) {
    this.target = target;

    target.rvZiXun = Utils.findRequiredViewAsType(source, R.id.rvZiXun, "field 'rvZiXun'", XRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ZiXunFragment target = this.target;
    // Unbinding is allowed once; target is cleared on the first call, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvZiXun = null;
  }
}
