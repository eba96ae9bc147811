package com.zaltatro.android.itembank.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zaltatro.android.itembank.R;

public class CuoTiDetailFragment_ViewBinding implements Unbinder {
  private CuoTiDetailFragment target;

  @UiThread
  public CuoTiDetailFragment_ViewBinding(CuoTiDetailFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the layout has no rvCuoTiDetail view or that view is not an
    // XRecyclerView.
    target.rvCuoTiDetail = Utils.findRequiredViewAsType(source, R.id.rvCuoTiDetail, "field 'rvCuoTiDetail'", XRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CuoTiDetailFragment target = this.target;
    // target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvCuoTiDetail = null;
  }
}
