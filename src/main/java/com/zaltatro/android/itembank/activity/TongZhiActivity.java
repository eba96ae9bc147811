/*
 * Lists notices in a paged pull-to-refresh list. Refresh resets pageCurrent to 1 and load-more
 * increments it; both call showTongZhi, which posts pageSize and pageCurrent and then replaces the
 * adapter data on page 1 or appends to it otherwise. The page number in the reply overwrites
 * pageCurrent, and load-more is switched off once that number reaches the reported page count.
 * doFirstRequest triggers the list's own refresh, so the first page loads through the same path.
 */
package com.zaltatro.android.itembank.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zaltatro.android.dclib.net.HttpCallBack;
import com.zaltatro.android.dclib.utils.T;
import com.zaltatro.android.itembank.R;
import com.zaltatro.android.itembank.config.Urls;
import com.zaltatro.android.itembank.adapter.TongZhiAdapter;
import com.zaltatro.android.itembank.base.BaseActivity;
import com.zaltatro.android.itembank.data.bean.TongZhi;
import com.zaltatro.android.itembank.data.bean.TongZhiDetailData;
import com.zaltatro.android.itembank.utils.HttpUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TongZhiActivity extends BaseActivity {

    @BindView(R.id.rvTongZhi)
    XRecyclerView rvTongZhi;
    TongZhiAdapter adapter;

    /**
     * Only the adapter's starting list; later pages go straight to the adapter, and this field is
     * reassigned to the last page received.
     */
    ArrayList<TongZhiDetailData> listdates = new ArrayList<>();
    int pageSize = 20;
    /**
     * 1-based page to request next; onRefresh, onLoadMore, a reply with data and onError all
     * change it.
     */
    int pageCurrent = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tong_zhi;
    }

    @Override
    protected void initDataAndView() {
        setTitleVisible(true, false, false);
        tvTitle.setText("通知");

        initRecyclerView();
    }

    public void initRecyclerView() {
        rvTongZhi.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvTongZhi.setLoadingMoreEnabled(true);
        rvTongZhi.setPullRefreshEnabled(true);
        rvTongZhi.setFootViewText("数据加载中...","数据加载完成");
        adapter = new TongZhiAdapter(this, listdates, R.layout.item_tong_zhi);
        rvTongZhi.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                pageCurrent = 1;
                showTongZhi();
            }

            @Override
            public void onLoadMore() {
                pageCurrent++;
                showTongZhi();
            }
        });
        // A notice's url travels as the html extra, which TongZhiDetailActivity loads.
        adapter.setOnLookDetailClick(new TongZhiAdapter.onLookDetailClick() {
            @Override
            public void lookDetailClick(TongZhiDetailData data, final int position) {
                Intent intent = new Intent(TongZhiActivity.this, TongZhiDetailActivity.class);
                intent.putExtra("html", data.getUrl());
                startActivity(intent);
            }
        });
        rvTongZhi.setAdapter(adapter);
    }

    @Override
    protected void doFirstRequest() {
        // Going through refresh runs onRefresh, so pageCurrent is 1 for the first request.
        rvTongZhi.refresh();
    }

    public void showTongZhi() {
        Map<String, String> params = new HashMap<>();
        params.put("pageSize", String.valueOf(pageSize));
        params.put("pageCurrent", String.valueOf(pageCurrent));
        String url = Urls.SHOW_TONG_ZHI;
        Type type = new TypeToken<TongZhi>() {
        }.getType();
        HttpUtils.doPost(url, params, type, new HttpCallBack(this, true) {
            @Override
            protected void onSuccess(int code, String msg, Object data) {
                // With no data, both loading indicators are still stopped and pageCurrent is left
                // as it is.
                if (data == null) {
                    T.show(msg);
                    rvTongZhi.refreshComplete();
                    rvTongZhi.loadMoreComplete();
                } else {
                    rvTongZhi.refreshComplete();
                    rvTongZhi.loadMoreComplete();
                    TongZhi tongZhi = (TongZhi) data;
                    listdates = (ArrayList<TongZhiDetailData>) tongZhi.getListdates();
                    // The server's page number replaces the local one, so a reply saying page 3
                    // appends and sets the next load-more to request page 4.
                    pageCurrent = tongZhi.getPageCurrent();
                    int pageNums = tongZhi.getPageNums();
                    if (pageCurrent == 1) {
                        adapter.setDatas(listdates);
                    } else {
                        adapter.addDatas(listdates);
                    }
                    // For example, page 3 of 3 turns load-more off, and so does a reply with
                    // pageNums 0.
                    if (pageCurrent >= pageNums) {
                        rvTongZhi.setNoMore(true);
                    }
                }
            }

            @Override
            public void onError(boolean show, String errMsg) {
                super.onError(show, errMsg);
                // A failed page is asked for again by the next load-more.
                if (pageCurrent > 1) {
                    pageCurrent--;
                }
                // Both are stopped because the code does not track whether a refresh or a
                // load-more started the request.
                rvTongZhi.refreshComplete();
                rvTongZhi.loadMoreComplete();
            }
        });
    }

    @OnClick({R.id.viewTitleLeft})
    public void click(View v) {
        switch (v.getId()) {
            case R.id.viewTitleLeft:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean hasTitle() {
        return true;
    }
}
