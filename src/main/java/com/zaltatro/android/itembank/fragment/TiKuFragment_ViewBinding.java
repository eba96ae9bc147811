package com.zaltatro.android.itembank.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zaltatro.android.itembank.R;

/**
 * Binds the fragment's two list views from the source view and clears them again on unbind.
 */
public class TiKuFragment_ViewBinding implements Unbinder {
  private TiKuFragment target;

  @UiThread
  public TiKuFragment_ViewBinding(TiKuFragment target, View source) {
    this.target = target;

    // The course list field is looked up under the rvSubject id, not an id named after the field.
    target.rvCourse = Utils.findRequiredViewAsType(source, R.id.rvSubject, "field 'rvCourse'", RecyclerView.class);
    target.rvChapter = Utils.findRequiredViewAsType(source, R.id.rvChapter, "field 'rvChapter'", XRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TiKuFragment target = this.target;
    // Unbinding is allowed once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvCourse = null;
    target.rvChapter = null;
  }
}
