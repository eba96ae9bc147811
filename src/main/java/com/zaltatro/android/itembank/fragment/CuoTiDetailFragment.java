/*
 * Fragment that receives one string through its arguments bundle and, once its views are set up,
 * passes that string to T.show. newInstance stores the string, and initDataAndView reads it back
 * under the same "data" key. The bound XRecyclerView is never given an adapter here.
 */
package com.zaltatro.android.itembank.fragment;

import android.os.Bundle;

import butterknife.BindView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zaltatro.android.dclib.utils.T;
import com.zaltatro.android.itembank.R;
import com.zaltatro.android.itembank.base.BaseFragment;

public class CuoTiDetailFragment extends BaseFragment {
    @BindView(R.id.rvCuoTiDetail)
    XRecyclerView rvCuoTiDetail;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cuo_ti_detail;
    }

    @Override
    protected boolean hasTitle() {
        return false;
    }

    /**
     * Put into the arguments bundle rather than a field, so the value is still there when the
     * system recreates the fragment.
     */
    public static CuoTiDetailFragment newInstance(String data) {
        CuoTiDetailFragment fragment = new CuoTiDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("data", data);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initDataAndView() {
        // getArguments() is non-null only when the fragment came from newInstance, so create it
        // that way.
        String data = (String) getArguments().get("data");
        T.show(data);
    }
}
